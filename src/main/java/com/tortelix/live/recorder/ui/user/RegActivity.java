/*
 * Registers a new account from four text fields and then logs straight in with the same
 * credentials. Text watchers on every field call btnClickAble, which enables the send-code link
 * and the register button only when the field lengths are right. Sending a code calls
 * sendVerifyCode, and a reply with a body starts a one-minute countdown that keeps the link
 * disabled. Registering hashes the password and calls registerNewUser; on success this chains into
 * asyncLogin, which saves the token and user data to PrefAppStore, posts LOGIN_EVENT on RxBus and
 * finishes. The counter field is shared with onDestroy so the countdown stops with the activity.
 */
package com.tortelix.live.recorder.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EncryptUtils;
import com.hwangjr.rxbus.RxBus;
import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.event.LoginEvent;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.CustomProgress;
import com.tortelix.live.recorder.widget.LoadingDialog;
import com.tortelix.live.recorder.widget.XxbToast;

import retrofit2.Call;
import retrofit2.Response;

public class RegActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000). startCounter ticks once per second over
     * this span, so the link counts down from about 60 before it is re-enabled.
     */
    private static final int TIME_OUT_MILLS = 1 * 60 * 1000;

    /**
     * Upper bound for the nickname as measured by getRegExpLength, where characters outside
     * 0x00–0xff count double, so 30 single-byte characters or 15 wider ones fill it.
     */
    private static final int MAX_LENGTH = 30;

    private EditText et_mobile_no;
    private EditText et_password;
    private EditText et_verify_code;
    private EditText et_nick_name;
    private Button bt_reg;
    private TextView tv_send_code;

    /**
     * Copies of the field values taken in onClick; after a register click, password holds the
     * lowercase MD5 hex rather than the typed text.
     */
    private String verifyCode;
    private String mobile;
    private String password;
    private String nickName;
    private CountDownTimer counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reg);
        // initViews must run first, because initData writes to et_mobile_no and tv_send_code,
        // which stay null until they are found.
        initViews();
        initData();
    }

    private void initData() {
        try {
            // Pre-fills the number passed in the launching intent under the key "mobile"; any
            // exception here is swallowed and leaves the form blank.
            String mobile = getIntent().getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                et_mobile_no.setText(mobile);
                // setText has already fired the mobile watcher, so btnClickAble has run; this line
                // then enables the send link whatever length the number has.
                tv_send_code.setEnabled(true);
            }
        } catch (Exception ex) {

        }
    }

    private void initViews() {
        et_mobile_no = (EditText) findViewById(R.id.et_mobile_no);
        et_password = (EditText) findViewById(R.id.et_password);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);

        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        bt_reg = (Button) findViewById(R.id.bt_reg);

        tv_send_code.setOnClickListener(this);
        bt_reg.setOnClickListener(this);

        et_nick_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the weighted length passes 30, the text is cut to one character fewer and
                // the cursor moves to the end. setText re-enters this watcher, which checks the
                // shorter text again. Example: 30 ASCII characters plus one more gives 31 > 30, so
                // the last one is dropped.
                if (getRegExpLength(s.toString()) > MAX_LENGTH) {
                    et_nick_name.setText(s.toString().substring(0, et_nick_name.getText().toString().length() - 1));
                    et_nick_name.setSelection(et_nick_name.getText().toString().length());
                }
                // Runs after any cut, so the register button reflects the final nickname.
                btnClickAble();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_mobile_no.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClickAble();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a space typed at the end of the password. Only the last character is
                // checked, so spaces inside the text remain; the delete re-triggers the watcher
                // with the shorter text.
                if (s.length() > 0) {
                    int index = s.length() - 1;
                    if (s.charAt(index) == ' ') s.delete(index, index + 1);
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 计算字符串长度，非单字节字符（如汉字、中文标点）按两个字符计
     *
     * @param validateStr
     * @return 长度
     */
    public int getRegExpLength(String validateStr) {
        // Each character outside 0x00–0xff becomes two asterisks before counting, so "ab中" becomes
        // "ab**" and measures 4.
        return validateStr.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * Recomputes both enabled states from scratch on every edit. The send link needs exactly 11
     * characters in the mobile field. Register needs a 4-character code, an 11-character mobile, a
     * password of 6 or more characters and a non-empty nickname. These are raw lengths, checked
     * before the trims done in onClick.
     */
    private void btnClickAble() {
        if (et_mobile_no.getText().length() == 11) {
            tv_send_code.setEnabled(true);
        } else {
            tv_send_code.setEnabled(false);
        }

        if (et_verify_code.getText().length() == 4
                && et_mobile_no.getText().length() == 11
                && et_password.getText().length() > 5 && et_nick_name.getText().length() > 0) {
            bt_reg.setEnabled(true);
        } else {
            bt_reg.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                // The value is trimmed here, so surrounding spaces can make an 11-character field
                // shorter and send it into an error branch. Every error branch shows the same
                // message.
                mobile = et_mobile_no.getText().toString().trim();
                if (mobile.length() == 11) {
                    sendVerifyCode(mobile);
                } else if (TextUtils.isEmpty(mobile)) {
                    XxbToast.showShortToast(getString(R.string.phone_error_str));
                } else if (mobile.length() < 11) {
                    XxbToast.showShortToast(getString(R.string.phone_error_str));
                } else if (mobile.length() > 11) {
                    XxbToast.showShortToast(getString(R.string.phone_error_str));
                }
                break;
            case R.id.bt_reg:
                // The code is taken untrimmed while the other fields are trimmed. The password is
                // MD5-hashed and lowercased before it is sent, and the same hash is reused for the
                // automatic login.
                verifyCode = et_verify_code.getText().toString();
                mobile = et_mobile_no.getText().toString().trim();
                password = et_password.getText().toString().trim();
                nickName = et_nick_name.getText().toString().trim();
                password = EncryptUtils.encryptMD5ToString(password).toLowerCase();
                registerNewUser(mobile, nickName, verifyCode, password);
                break;
        }
    }

    private void sendVerifyCode(final String phoneNum) {
        NodeApiService apiService = App.apiService(NodeApiService.class);
        // A response without a body is ignored silently. Only a body starts the countdown and
        // moves focus to the code field; failures go to BaseCallBack's own handling.
        apiService.sendVerifyCode(phoneNum).enqueue(new BaseCallBack<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response == null || response.body() == null)
                    return;
                startCounter();
                et_verify_code.requestFocus();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return RegActivity.this;
            }
        });
    }

    private void registerNewUser(final String mobile, String nickName, String vCode, final String password) {
        // Both callbacks dismiss this dialog before doing anything else, so it is closed whichever
        // way the request ends.
        final LoadingDialog loadingDialog = CustomProgress.show(this, getString(R.string.wait_ing_str), false, null);
        NodeApiService apiService = App.apiService(NodeApiService.class);
        // Arguments go out as mobile, nickname, password, code, which differs from this method's
        // own parameter order.
        apiService.register(mobile, nickName, password, vCode).enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                loadingDialog.dismiss();
                if (response == null || response.body() == null)
                    return;
                // Logs in with the freshly registered hash, so the user is signed in without a
                // separate login step.
                asyncLogin(mobile, password);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                loadingDialog.dismiss();
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return RegActivity.this;
            }
        });
    }

    private void asyncLogin(final String userPhone, final String userPassword) {
        final LoadingDialog loadingDialog = CustomProgress.show(this, getString(R.string.wait_ing_str), false, null);
        NodeApiService apiService = App.apiService(NodeApiService.class);
        apiService.login(userPhone, userPassword).enqueue(new BaseCallBack<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                loadingDialog.dismiss();
                if (response == null || response.body() == null)
                    return;
                // The secondary token is written only when none is stored yet, so it keeps the
                // first token ever saved, while the main token below is replaced on every login.
                if (TextUtils.isEmpty(PrefAppStore.getAppToken2(RegActivity.this))) {
                    PrefAppStore.setAppToken2(RegActivity.this, response.body().data.token);
                }
                PrefAppStore.setAppToken(RegActivity.this, response.body().data.token);
                PrefAppStore.setIsLogin(RegActivity.this, true);
                PrefAppStore.setUserInfo(RegActivity.this, response.body().data);
                // Stores the current password field text keyed by phone, whereas the
                // recent-password entry below receives the hashed value passed in.
                PrefAppStore.setCustomKeyValue(RegActivity.this, userPhone, et_password.getText().toString().trim());
                PrefAppStore.setRecentUserPhone(RegActivity.this, userPhone);
                PrefAppStore.setRecentUserPassword(RegActivity.this, userPassword);
                // Subscribers to the LOGIN_EVENT tag are notified before this screen closes.
                RxBus.get().post("LOGIN_EVENT", new LoginEvent());
                finish();
            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable t) {
                loadingDialog.dismiss();
                super.onFailure(call, t);
            }

            @Override
            public Context getDialogContext() {
                return RegActivity.this;
            }
        });
    }

    private void startCounter() {
        // Disables the link before the timer starts so it cannot be pressed during the countdown;
        // the timer is kept in counter so onDestroy can cancel it.
        tv_send_code.setEnabled(false);
        counter = new CountDownTimer(TIME_OUT_MILLS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 42350 ms remaining displays 42.
                tv_send_code.setText(getString(R.string.resend_verify_code_str, millisUntilFinished / 1000));
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {
                tv_send_code.setText(getString(R.string.send_verify_code_str));
                tv_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks that would otherwise keep updating the views after the activity is
        // gone.
        if (counter != null) counter.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity returning RESULT_OK closes this screen, whatever the request code.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }
}
