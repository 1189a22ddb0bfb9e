/*
 * AlertDialog whose Builder restyles standard parts: positive and negative labels given as
 * resource ids get a color span over the whole string (main_yellow and common_color_G3), and both
 * setMessage overloads replace the built-in message with a centred, padded TextView set through
 * setView. The dialog class itself only forwards its constructors to AlertDialog.
 * ExceptionProcessor builds its re-login prompt with this Builder.
 */
package com.tortelix.live.recorder.biz.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConvertUtils;
import com.tortelix.live.recorder.R;

public class WhiteStyleDialog extends AlertDialog {
    public WhiteStyleDialog(Context context) {
        super(context);
    }

    protected WhiteStyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WhiteStyleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Only the int-id overload is overridden; a label passed as a CharSequence goes
            // through the inherited method without the color.
            SpannableString sp = new SpannableString(getContext().getResources().getString(textId));
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color
                            .main_yellow)),
                    0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return super.setPositiveButton(sp, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            SpannableString sp = new SpannableString(getContext().getResources().getString(textId));
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color
                            .common_color_G3)),
                    0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return super.setNegativeButton(sp, listener);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            TextView myMsg = new TextView(getContext());
            myMsg.setText(getContext().getString(messageId));
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling
            // the size a second time.
            myMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_dimen_L1b));
            myMsg.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels for the current screen; at a density of 3.0 that is 36 px
            // on each side.
            int padding = ConvertUtils.dp2px(getContext(), 12);

            myMsg.setPadding(padding, padding, padding, padding);
            // The message becomes the dialog's custom view, so a later setView call on this
            // builder replaces it.
            return setView(myMsg);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            // Same layout as the id version, for text already resolved;
            // ExceptionProcessor.showErrorDialog reaches this overload.
            TextView myMsg = new TextView(getContext());
            myMsg.setText(message);
            myMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_dimen_L1b));
            myMsg.setGravity(Gravity.CENTER);
            int padding = ConvertUtils.dp2px(getContext(),12);

            myMsg.setPadding(padding, padding, padding, padding);
            return setView(myMsg);
        }
    }
}
