/*
 * Shows the signed-in user's avatar, nickname and signature for editing, saves changes to the
 * server and handles logout. Views come from ButterKnife in onCreate and listeners are attached in
 * initView. On every resume, initData reloads the cached user from PrefAppStore into mUserMo and
 * the fields. Saving sends the nickname and signature, then updates mUserMo and the cache and
 * closes. Tapping the avatar opens CropImageActivity, and a RESULT_OK from it refetches the user
 * and redraws. Logout posts LOGIN_OUT_EVENT, wipes stored login data and finishes with RESULT_OK.
 */
package com.tortelix.live.recorder.ui.user;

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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.ApiManager;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.api.resp.UserInfoResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.event.LoginOutEvent;
import com.tortelix.live.recorder.mo.UserMo;
import com.tortelix.live.recorder.ui.crop.CropImageActivity;
import com.tortelix.live.recorder.util.ImageLoaderUtil;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.CircleImageView;
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.XxbToast;
import com.hwangjr.rxbus.RxBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description :我的信息
 */
public class UserInfoActivity extends FragmentActivity {

    /**
     * Request code that ties a crop result back to refreshUserInfo in onActivityResult.
     */
    private static final int UPDATE_USER_ICON_REQUESTCODE = 1;

    /**
     * Same weighted nickname bound that getRegExpLength measures: 30 single-byte characters or 15
     * wider ones.
     */
    private static final int MAX_LENGTH = 30;

    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.civ_user_icon)
    CircleImageView civUserIcon;
    @Bind(R.id.et_nick_name)
    EditText etNickName;
    @Bind(R.id.et_signature_txt)
    EditText etSignatureTxt;
    @Bind(R.id.bt_login_out)
    Button btLoginOut;

    /**
     * Cached user loaded by initData; it is null when nothing is stored, and its fields are
     * changed in place after a successful save.
     */
    private UserMo mUserMo;

    private int nameSizeLength;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_info);
        // Binding must come before initView, which attaches a watcher to etNickName.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                RxBus.get().post("LOGIN_OUT_EVENT", new LoginOutEvent());
                // The event is posted first; then the stored session is wiped and the screen
                // closes with RESULT_OK.
                clearLoginInfo();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交信息
                updateUserMo();
            }
        });
        findViewById(R.id.civ_user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新头像
                updateUserIcon();
            }
        });
        findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于页面
                startActivity(new Intent(UserInfoActivity.this, AboutActivity.class));
            }
        });
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops the last character once the weighted length exceeds 30. setText re-enters
                // this watcher, so an over-long text keeps shrinking until it fits.
                if(getRegExpLength(s.toString()) > MAX_LENGTH){
                    etNickName.setText(s.toString().substring(0,etNickName.getText().toString().length()-1));
                    etNickName.setSelection(etNickName.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 计算字符串长度，非单字节字符（如汉字、中文标点）按两个字符计
     * @param validateStr
     * @return 长度
     */
    public int getRegExpLength(String validateStr){
        // Each character outside 0x00–0xff counts as two, so "ab中" becomes "ab**" and measures 4.
        return validateStr.replaceAll("[^\\x00-\\xff]", "**").length();
    }
    /**
     * 更新头像
     */
    private void updateUserIcon() {
        // Passes the current avatar URL to the crop screen; the result returns through
        // onActivityResult under UPDATE_USER_ICON_REQUESTCODE.
        startActivityForResult(CropImageActivity.getIntent(this, mUserMo.avatar_url),
                UPDATE_USER_ICON_REQUESTCODE);
    }

    /**
     * 保存用户信息
     */
    private void updateUserMo() {
        final String nickName = etNickName.getText().toString();
        final String signature = etSignatureTxt.getText().toString();
        // An empty nickname blocks the request and only shows a prompt; the signature may be
        // empty.
        if (!TextUtils.isEmpty(nickName)) {
            final CustomProgress loadingDialog = CustomProgress.show(this, "",
                    true, null);
            NodeApiService apiService = App.apiService(NodeApiService.class);
            apiService.userUpdateInfo(nickName, signature).enqueue(new BaseCallBack<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call,
                                       Response<BaseResponse> response) {
                    loadingDialog.dismiss();
                    if (response == null || response.body() == null)
                        return;
                    // The cached copy changes only after the server replies with a body, so a
                    // reply without a body leaves the local values unchanged.
                    mUserMo.nickname = nickName;
                    mUserMo.signature = signature;
                    PrefAppStore.setUserInfo(UserInfoActivity.this, mUserMo);
                    XxbToast.showShortToast(getString(
                            R.string.update_success));
                    finish();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                }

                @Override
                public Context getDialogContext() {
                    return UserInfoActivity.this;
                }
            });

        } else {
            XxbToast.showShortToast(getString(R.string.input_nick_name_str));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up user data written while another screen was on top.
        initData();
    }

    private void initData() {
        mUserMo = PrefAppStore.getUserInfo(this);
        if (mUserMo != null) {
            ImageLoaderUtil.loadImage(civUserIcon,
                    mUserMo.avatar_url, R.drawable.default_icon);
            if (!TextUtils.isEmpty(mUserMo.nickname)) {
                etNickName.setText(mUserMo.nickname);
                // Moves the cursor to the end of the restored text.
                etNickName.setSelection(etNickName.getText().toString().length());
            }
            if (!TextUtils.isEmpty(mUserMo.signature)) {
                etSignatureTxt.setText(mUserMo.signature);
                etSignatureTxt.setSelection(mUserMo.signature.length());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the crop request triggers a refetch; cancelled or other
        // requests do nothing.
        if (requestCode == UPDATE_USER_ICON_REQUESTCODE
                && resultCode == RESULT_OK) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        final CustomProgress loadingDialog = CustomProgress.show(this,
                getString(R.string.wait_ing_str), true, null);
        loadingDialog.show();
        NodeApiService apiService = App.apiService(NodeApiService.class);
        apiService.userInfo().enqueue(new BaseCallBack<UserInfoResp>() {
            @Override
            public void onResponse(Call<UserInfoResp> call,
                                   Response<UserInfoResp> response) {
                // Calls the base onResponse before its own handling, then stores the fetched user
                // and reruns initData so the new avatar and texts are shown.
                super.onResponse(call, response);
                loadingDialog.dismiss();
                if (response == null || response.body() == null) return;
                PrefAppStore.setUserInfo(getDialogContext(), response.body().data);
                initData();
            }

            @Override
            public void onFailure(Call<UserInfoResp> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
            }

            @Override
            public Context getDialogContext() {
                return UserInfoActivity.this;
            }
        });
    }

    /**
     * 清除登录信息
     */
    public void clearLoginInfo() {
        try {
            // Clears the token, login flag, cached user and cookies; the secondary token and
            // recent phone and password saved at login are left untouched. Any exception is
            // swallowed, so the result and finish below always run.
            PrefAppStore.setAppToken(this, "");
            PrefAppStore.setIsLogin(this, false);
            PrefAppStore.setUserInfo(this, null);
            ApiManager.cleanCookie();
        } catch (Exception ex) {
        }
        setResult(RESULT_OK);
        finish();
    }
}
