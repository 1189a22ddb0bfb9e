/*
 * Handles sign-in with a phone number and password, and sign-in through social accounts, then
 * records the session in PrefAppStore and announces it on RxBus. onCreate binds the views, shows
 * the social block for the device language and sets the initial login button state. Text watchers
 * keep that state current and refill the password remembered for each phone. A password login
 * hashes the password, calls NodeApiService.login and, on success, saves the tokens, the user info
 * and optionally the typed password before finishing. Social buttons start
 * UMShareAPI.getPlatformInfo with the shared umUserInfoistener, whose onComplete maps each
 * platform's fields onto asyncLoginBy3rd.
 */
package com.tortelix.live.recorder.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.LoginBy3rdResp;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.event.LoginEvent;
import com.tortelix.live.recorder.mo.UserMo;
import com.tortelix.live.recorder.util.CommonUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.view.DelBtnEditText;
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.LoadingDialog;
import com.tortelix.live.recorder.widget.XxbToast;
import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the password login button and the five social buttons; every
 * other view gets an anonymous listener in initViews.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tv_forget;
    private TextView tv_reg;
    private TextView tv_remember_password;
    private CheckBox cb_remember_password;
    private DelBtnEditText et_phone;
    private TextView tv_cancel;
    private DelBtnEditText et_pwd;
    private Button btn_login;
    /**
     * Holds the last submitted phone, trimmed; onClick sets it before validation.
     */
    private String mobile;
    /**
     * Holds the trimmed typed password until validation passes, then the lowercase MD5 hex string
     * that asyncLogin sends.
     */
    private String password;
    private View forget_line;
    private View reg_line;

    private static int RC_SIGN_IN = 1;
    private TextView bt_login_facebook;
    /**
     * Shared by the umUserInfoistener callbacks and onDestroy. It is created when an authorization
     * starts and dismissed on complete, error, cancel or destroy. It stays null until the first
     * social login starts.
     */
    CustomProgress progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);//全屏点击无效

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        initGoogle();
        // Only changes the visibility and label text of its own views, so it does not depend on
        // the fields that initViews binds.
        isChaina();
        initViews();
        // Needed here because initViews fills in the remembered phone and password before
        // attaching the watchers, so those setText calls never reach loginBtnClickAble.
        loginBtnClickAble();
        // Assigned after the views are bound; only click handlers, listener callbacks and
        // onActivityResult read it, and they run after onCreate returns.
        mShareAPI = UMShareAPI.get(this);
    }

    private void initGoogle() {
    }

    private void isChaina() {
        // When isZh is true, ll_CN is shown with a Chinese label; otherwise ll_english is shown
        // with an English label. Exactly one of the two blocks is visible.
        boolean CN = CommonUtil.isZh(this);

        LinearLayout ll_CN = (LinearLayout) findViewById(R.id.ll_CN);

        LinearLayout ll_english = (LinearLayout) findViewById(R.id.ll_english);

        TextView tv_use_social = (TextView) findViewById(R.id.tv_use_social);

        System.out.println("CN" + CN);
        System.out.println("CN" + CN);
        System.out.println("CN" + CN);

        if (CN) {
            tv_use_social.setText("其他登录方式");
            ll_CN.setVisibility(View.VISIBLE);
            ll_english.setVisibility(View.GONE);
        } else {
            tv_use_social.setText("Ohther Log in Method");
            ll_CN.setVisibility(View.GONE);
            ll_english.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);
        et_phone = (DelBtnEditText) findViewById(R.id.et_phone);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_pwd = (DelBtnEditText) findViewById(R.id.et_pwd);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        reg_line = findViewById(R.id.view_reg_line);
        // Posted so it runs after the first layout pass; run directly here, getWidth would still
        // return 0 and the underline would collapse.
        tv_reg.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reg_line.getLayoutParams();// 取控件当前的布局参数
                layoutParams.width = tv_reg.getWidth();// 下划线宽度与文字宽度一致
                reg_line.setLayoutParams(layoutParams); // 使设置好的布局参数应用到下划线
            }
        });
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_remember_password = (TextView) findViewById(R.id.tv_remember_password);

        //设值上次记住的手机号和密码
        et_phone.setText(PrefAppStore.getRecentUserPhone(this));
        // Puts the cursor after the restored phone number; an 11-digit number puts it at index 11.
        et_phone.setSelection(et_phone.getText().toString().length());
        // Looks up the password remembered under this exact phone string; asyncLogin writes it
        // there when the remember box is checked and blanks it otherwise.
        et_pwd.setText(PrefAppStore.getCustomKeyValue(this, et_phone.getText().toString()));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each phone edit re-evaluates the button, then overwrites the password field with
                // the value stored for the new phone text. Setting et_pwd fires its own watcher,
                // which evaluates the button again with the replaced password.
                loginBtnClickAble();
                //设值该手机号记住的密码
                String prefPassword = PrefAppStore.getCustomKeyValue(LoginActivity.this, et_phone.getText().toString());
                et_pwd.setText(prefPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginBtnClickAble();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only changes the label colour; asyncLogin reads the checkbox state when deciding whether
        // to store the password.
        cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tv_remember_password.setTextColor(getResources().getColor(R.color.c1));
                } else {
                    tv_remember_password.setTextColor(getResources().getColor(R.color.b5));
                }
            }
        });

        // A tap on the label toggles the checkbox, which in turn fires the colour listener above.
        tv_remember_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_remember_password.isChecked()) {
                    cb_remember_password.setChecked(false);
                } else {
                    cb_remember_password.setChecked(true);
                }
            }
        });

        btn_login.setOnClickListener(this);

        findViewById(R.id.ll_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both registration and forgot-password navigation finish this activity, so it is
                // removed from the back stack.
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, RegActivity.class));
                LoginActivity.this.finish();
            }
        });

        tv_forget = (TextView) findViewById(R.id.tv_forget);
        findViewById(R.id.ll_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, ForgetAndModifyPwdActivity.class));
                LoginActivity.this.finish();
            }
        });
        forget_line = findViewById(R.id.view_forget_line);
        // Same post-layout sizing as the registration underline, applied to the forgot-password
        // link.
        tv_forget.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) forget_line.getLayoutParams();// 取控件当前的布局参数
                layoutParams.width = tv_forget.getWidth();// 下划线宽度与文字宽度一致
                forget_line.setLayoutParams(layoutParams); // 使设置好的布局参数应用到下划线
            }
        });

        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        bt_login_facebook = (TextView) findViewById(R.id.btn_login_facebook);
        bt_login_facebook.setOnClickListener(this);
        findViewById(R.id.btn_login_twitter).setOnClickListener(this);


    }

    /**
     * Only the phone is checked, through CommonUtil.isMobile; a rejected number shows
     * phone_error_str and returns false. Password length is already gated by loginBtnClickAble.
     */
    private boolean checkValid(String userphone, String userpassword) {
        if (!CommonUtil.isMobile(userphone)) {
            XxbToast.showShortToast(getString(R.string.phone_error_str));
            return false;
        } else {
            return true;
        }
    }

    private void loginBtnClickAble() {
        // Enabled only for exactly 11 phone characters and 6 to 16 password characters. Lengths 11
        // and 6 enable it; 11 and 17, or 10 and 8, disable it. The lengths are of the raw text,
        // before onClick trims it.
        if (et_phone.getText().length() == 11 && et_pwd.getText().length() > 5 && et_pwd.getText().length() < 17) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                mobile = et_phone.getText().toString().trim();
                password = et_pwd.getText().toString().trim();
                if (checkValid(mobile, password)) {
                    // The server receives the lowercase hex MD5 of the trimmed password, never the
                    // typed text; the field keeps what was typed.
                    password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
                    asyncLogin(mobile, password);
                }
                break;
            case R.id.btn_login_weixin://微信登录
                // Only WEIXIN checks isInstall first; the other platforms go straight to
                // getPlatformInfo.
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    loginWeixin();
                } else {
                    XxbToast.showShortToast(getString(R.string.weixin_client));
                }
                break;
            case R.id.btn_login_qq://QQ登录
                loginQQ();
                break;
            case R.id.btn_login_weibo://新浪微博登录
                loginSinaWeibo();
                break;
            case R.id.btn_login_twitter://推特登录
                logintwitter();
                break;
            case R.id.btn_login_facebook://facebook登录
                loginFacebook();
                break;
        }
    }


    private void signIn() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives UMShareAPI the same bundle the framework saves into, so its state is written
        // alongside the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a social-login progress dialog that is still showing when the activity is
        // destroyed; null means no social login was started.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * One listener serves all five social buttons. onComplete tells the platforms apart by the
     * SHARE_MEDIA argument and passes asyncLoginBy3rd a login type for each platform.
     */
    private UMAuthListener umUserInfoistener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Skips the dialog when the activity is already finishing, so no dialog is attached to
            // a closing window.
            if (!isFinishing()) {
                progressDialog = CustomProgress.show(LoginActivity.this, "", true, null);
            }
        }

        @Override
        public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null data map ends the callback quietly: the dialog is gone, but no toast appears
            // and no login request is made.
            if (data != null) {
                try {
                    if (platform == com.umeng.socialize.bean.SHARE_MEDIA.QQ) {
                        // openid is required: a missing key throws on toString and lands in the
                        // outer catch, which shows authorization_failed. The other three fields
                        // default to empty strings.
                        String openid = data.get("openid").toString();//openId
                        String screen_name = null;//用户名
                        String profile_image_url = null;//图标路径
                        String access_token = null;//access_token
                        screen_name = "";
                        profile_image_url = "";
                        access_token = "";
                        // The fields are read in order, so the first missing key stops the rest.
                        // If profile_image_url is absent, screen_name keeps its value while
                        // profile_image_url and access_token stay empty. QQ logs in with type 3.
                        try {
                            screen_name = data.get("screen_name").toString();
                            profile_image_url = data.get("profile_image_url").toString();
                            access_token = data.get("access_token").toString();
                        } catch (Exception e) {

                        }
                        asyncLoginBy3rd(openid, 3, screen_name, profile_image_url, access_token);
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        // WEIXIN needs all four keys; any missing one sends control to the outer
                        // catch. It uses login type 2.
                        String openid = data.get("openid").toString();//openId
                        String screen_name = data.get("screen_name").toString();//用户名
                        String profile_image_url = data.get("profile_image_url").toString();//图标路径
                        String access_token = data.get("access_token").toString();//access_token
                        asyncLoginBy3rd(openid, 2, screen_name, profile_image_url, access_token);
                    } else if (platform == SHARE_MEDIA.SINA) {
                        // SINA reads its id from uid rather than openid and uses login type 4.
                        String screen_name = data.get("screen_name").toString();//用户名
                        String profile_image_url = data.get("profile_image_url").toString();//图标路径
                        String openids = data.get("uid").toString();//openId
                        String access_token = data.get("access_token").toString();//access_token
                        asyncLoginBy3rd(openids, 4, screen_name, profile_image_url, access_token);
                    } else if (platform == SHARE_MEDIA.FACEBOOK) {
                        // FACEBOOK reads first_name, profilePictureUri, id and accessToken, each
                        // required, and uses login type 8.
                        String screen_name = data.get("first_name").toString();//用户名
                        Log.e("fackbook_nickname", "----->" + screen_name);
                        System.out.println("fackbook_nickname:-------------->" + screen_name);
                        String profile_image_url = data.get("profilePictureUri").toString();//图标路径
                        Log.e("headimgurl", "----->" + profile_image_url);
                        System.out.println("headimgurl:-------------->" + profile_image_url);
                        String openids = data.get("id").toString();//openId
                        Log.e("facebookuid", "----->" + openids);
                        String access_token = data.get("accessToken").toString();//access_token

                        System.out.println("facebookuid:-------------->" + openids);
                        asyncLoginBy3rd(openids, 8, screen_name, profile_image_url, access_token);
                    } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.TWITTER) {
                        // TWITTER substitutes a fixed literal when iconurl is missing; name, uid
                        // and access_token are required. It uses login type 9.
                        String screen_name = data.get("name").toString();//用户名
                        System.out.println("nickname:-------------->" + screen_name);
                        String profile_image_url = data.get("iconurl");//图标路径

                        if (profile_image_url == null) {
                            profile_image_url = "aa";
                        }
                        System.out.println("headimgurl:-------------->" + profile_image_url);
                        String uid = data.get("uid").toString();//openId
                        System.out.println("uid:-------------->" + uid);
                        String access_token = data.get("access_token").toString();//access_token
                        asyncLoginBy3rd(uid, 9, screen_name, profile_image_url, access_token);
                    } else if (platform == SHARE_MEDIA.GOOGLEPLUS) {
                        // GOOGLEPLUS data is only printed; no login request is sent.
                        System.out.println("data" + data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XxbToast.showShortToast(LoginActivity.this.getString(R.string.authorization_failed));
                }
            }
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int action, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            XxbToast.showShortToast(LoginActivity.this.getString(R.string.authorization_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            XxbToast.showShortToast(LoginActivity.this.getString(R.string.cancel));
        }
    };

    /**
     * Each login helper only starts the authorization; its results arrive through
     * umUserInfoistener.
     */
    private void loginSinaWeibo() {
        mShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.SINA, umUserInfoistener);
    }

    private void loginWeixin() {
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umUserInfoistener);
    }

    private void loginQQ() {
        mShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.QQ, umUserInfoistener);
    }

    private UMShareAPI mShareAPI;

    private void loginFacebook() {
        mShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.FACEBOOK, umUserInfoistener);
        Log.e("facebook", "facebook登录点击");
    }

    private void logintwitter() {
        mShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.TWITTER, umUserInfoistener);
    }

    /**
     * Sends the platform id, login type, nickname, avatar URL and token to userLoginByOpenId.
     * Success is stored as in asyncLogin, but no phone or password is saved. BaseCallBack handles
     * failures and takes its dialog context from getDialogContext.
     */
    private void asyncLoginBy3rd(String openId, int loginType, String nickname, String headimgurl, String accessToken) {
        App.apiService(NodeApiService.class).userLoginByOpenId(nickname, loginType, openId, headimgurl, accessToken).enqueue(new BaseCallBack<LoginBy3rdResp>() {
            @Override
            public void onResponse(Call<LoginBy3rdResp> call, Response<LoginBy3rdResp> response) {
                super.onResponse(call, response);
                if (response != null && response.body() != null) {
                    UserMo userInfo = response.body().data;
                    if (userInfo != null) {
                        // AppToken2 is written only when empty, so it keeps the first token ever
                        // stored, while AppToken is overwritten on every login.
                        if (StringUtils.isEmpty(PrefAppStore.getAppToken2(LoginActivity.this))) {
                            PrefAppStore.setAppToken2(LoginActivity.this, userInfo.token);
                        }
                        PrefAppStore.setAppToken(LoginActivity.this, userInfo.token);
                        PrefAppStore.setIsLogin(LoginActivity.this, true);
                        PrefAppStore.setUserInfo(LoginActivity.this, userInfo);
                    }
                    // Posted, followed by finish, whenever a body arrives, even when its data is
                    // null and nothing was stored. Unlike asyncLogin, this path sets no RESULT_OK.
                    RxBus.get().post("LOGIN_EVENT", new LoginEvent());
                    LoginActivity.this.finish();

                }
            }

            @Override
            public void onFailure(Call<LoginBy3rdResp> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return LoginActivity.this;
            }
        });
    }

    /**
     * The loading dialog is created before the request, and each callback dismisses it first, on
     * both the response and the failure path.
     */
    private void asyncLogin(final String userPhone, final String userPassword) {
        final LoadingDialog loadingDialog = CustomProgress.show(this, getString(R.string.wait_ing_str), false, null);
        App.apiService(NodeApiService.class).login(userPhone, userPassword).enqueue(new BaseCallBack<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                loadingDialog.dismiss();
                // A present body is assumed to carry non-null data. A null body leaves the
                // activity open, and this code shows no message.
                if (response != null && response.body() != null) {
                    if (TextUtils.isEmpty(PrefAppStore.getAppToken2(LoginActivity.this))) {
                        PrefAppStore.setAppToken2(LoginActivity.this, response.body().data.token);
                    }
                    PrefAppStore.setAppToken(LoginActivity.this, response.body().data.token);
                    PrefAppStore.setIsLogin(LoginActivity.this, true);
                    PrefAppStore.setUserInfo(LoginActivity.this, response.body().data);
                    // Saved so that initViews fills this phone in on the next launch.
                    PrefAppStore.setRecentUserPhone(LoginActivity.this, userPhone);

                    // Stores the field's raw text, not the MD5 value sent to the server, under the
                    // phone key so initViews and the phone watcher can refill it. When unchecked,
                    // both entries are set to empty strings.
                    if (cb_remember_password.isChecked()) {
                        PrefAppStore.setCustomKeyValue(LoginActivity.this, userPhone, et_pwd.getText().toString());
                        PrefAppStore.setRecentUserPassword(LoginActivity.this, et_pwd.getText().toString());
                    } else {
                        PrefAppStore.setCustomKeyValue(LoginActivity.this, userPhone, "");
                        PrefAppStore.setRecentUserPassword(LoginActivity.this, "");
                    }
                    // Set before finish so that a caller which started this activity for a result
                    // receives RESULT_OK.
                    LoginActivity.this.setResult(Activity.RESULT_OK);
                    RxBus.get().post("LOGIN_EVENT", new LoginEvent());
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable t) {
                loadingDialog.dismiss();
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return LoginActivity.this;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, whatever its codes, before the 88/-88 case is
        // checked.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // For request code 88 with result code -88, the returned mobile replaces the phone field
        // and any password remembered for it is cleared.
        if (resultCode == -88 && requestCode == 88) {
            //填入返回的手机号，并清除其记住的密码
            try {
                // A null intent throws here, and the empty catch leaves the fields untouched.
                String mobile = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    // setText fires the phone watcher, which refills et_pwd from the store;
                    // clearing et_pwd afterwards is what leaves it empty.
                    et_phone.setText(mobile);
                    et_pwd.setText("");
                    PrefAppStore.setCustomKeyValue(this, mobile, "");
                    PrefAppStore.setRecentUserPassword(this, "");
                    et_pwd.requestFocus();
                }
            } catch (Exception e) {
            }
        } else if (requestCode == RC_SIGN_IN) {
        }
    }


}
