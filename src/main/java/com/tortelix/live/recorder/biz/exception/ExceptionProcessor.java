/*
 * Turns a failed request's exception into user feedback: showExceptionToast reads the code from a
 * ResultException and shows either a short toast with a matching string or, for the
 * logged-in-elsewhere code, a blocking re-login dialog. That dialog's button calls clearLoginInfo,
 * which wipes the stored token, login flag, user info and cookies, and then opens LoginActivity.
 * Every method is static and keeps no state of its own; the login state it resets is held through
 * PrefAppStore and ApiManager.
 */
package com.tortelix.live.recorder.biz.exception;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.ApiManager;
import com.tortelix.live.recorder.ui.user.LoginActivity;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.XxbToast;

public class ExceptionProcessor {


    /**
     * 根据异常显示错误提示文字（包括对话框）
     */
    public static void showExceptionToast(final Context context, Exception exception) {
        // Null inputs are ignored rather than reported.
        if (context == null || exception == null) {
            return;
        }
        // Only ResultException carries a code; any other exception type falls through and shows
        // nothing.
        if (exception instanceof ResultException) {
            ResultException resultException = (ResultException) exception;
            int errCode = resultException.errCode;
            // This code gets the blocking dialog, never a toast.
            if (errCode == ErrorCode.LOGINED_OTHER_DEVICE) {
                // 这里处理掉已经登录其他设备的异常，让第二个手机退出
                showErrorDialog(context, context.getResources().getString(R.string.logged_in_on_another_device_code_str));
            } else {
                // Every other code, including ones with no case below, ends in a toast.
                showCodeMsg(context, errCode);
            }
        }
    }


    /**
     * 常见异常提示语
     */

    private static void showCodeMsg(Context context, int code) {
        String msg;
        // Maps the code to a localized string; for example 10413 (UNSUPPORTED_FILE_TYPES) selects
        // unsupported_file_types_code_str.
        switch (code) {
            case ErrorCode.LOGINED_FAILED:
                msg = context.getString(R.string.login_failed_code_str);
                break;
            case ErrorCode.LOGINED_OTHER_FAILED:
                msg = context.getString(R.string.login_failed_code_other_str);
                break;
            case ErrorCode.NOT_LOGIN:
                msg = context.getString(R.string.not_logged_in_code_str);
                break;
            case ErrorCode.REGISTER_FAILED:
                msg = context.getString(R.string.register_failed_code_str);
                break;
            case ErrorCode.REQUEST_SERVICE_FAILED:
                msg = context.getString(R.string.request_service_failed_code_str);
                break;
            case ErrorCode.FIELD_IS_INCOMPLETE:
                msg = context.getString(R.string.request_field_is_incomplete_code_str);
                break;
            case ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT:
                msg = context.getString(R.string.not_find_the_corresponding_result_code_str);
                break;
            case ErrorCode.UNSUPPORTED_FILE_TYPES:
                msg = context.getString(R.string.unsupported_file_types_code_str);
                break;
            case ErrorCode.UPLOAD_FAILED:
                msg = context.getString(R.string.upload_failed_code_str);
                break;
            case ErrorCode.WRONG_VERITY:
                msg = context.getString(R.string.wrong_verity_code_str);
                break;
            case ErrorCode.ALREADY_REGISTERED:
                msg = context.getString(R.string.already_registered_code_str);
                break;

            // Codes without a case, such as COOKIE_INVALID (-1001) and COOKIE_VALIDATE (-1002),
            // fall back to the connection-timeout text.
            default:
                msg = context.getString(R.string.connect_timeout);
                break;
        }
        XxbToast.showShortToast(msg);
    }

    /**
     * 重新登录的对话框
     */

    public static void showErrorDialog(final Context context, String message) {
        if (context != null) {
            try {

                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so the re-login button is the only way out; setMessage here is the
                // WhiteStyleDialog override that shows the text in a centred TextView.
                new WhiteStyleDialog.Builder(context).setCancelable(false).setMessage(message).setPositiveButton(R.string.re_login, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Login state is cleared before LoginActivity starts, so the login screen
                        // opens after the token, user info and cookies are already gone.
                        dialog.dismiss();
                        //清除登陆信息
                        clearLoginInfo(context);
                        //跳转到登陆页
                        try {
                            // If starting the activity fails, the error is only printed; the
                            // stored login state has already been cleared by then.
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).show();


            } catch (Exception e) {
                // Errors while building or showing the dialog are printed and swallowed, so the
                // caller never sees them.
                e.printStackTrace();
            }
        }
    }


    /**
     * 登录失效时清除登陆信息
     */
    public static void clearLoginInfo(Context context) {
        // The steps run in order inside one try; if one throws, the rest are skipped and the
        // exception is dropped, leaving login state only partly cleared.
        try {
            //清楚登陆信息
            PrefAppStore.setAppToken(context, "");
            PrefAppStore.setIsLogin(context, false);
            PrefAppStore.setUserInfo(context, null);
            ApiManager.cleanCookie();
        } catch (Exception ex) {
            // do nothing
        }

    }


}
