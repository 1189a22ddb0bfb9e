/*
 * Text field that shows a clear icon on its right edge only while it has focus and holds text, and
 * empties itself when that icon area is tapped. Text changes and focus changes both rerun
 * setEditTextDrawable, which picks the drawables. The overridden setCompoundDrawables caches the
 * last non-null left and right icons, so they can be removed and restored later. onTouchEvent
 * clears the text on a release inside the icon zone, and the resulting text change hides the icon
 * again.
 */
package com.tortelix.live.recorder.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class DelBtnEditText extends EditText {
    private Drawable dRight;
    private Drawable dLeft;
    private Rect rBounds;
    private Rect lBounds;
    private Context mContext;

    public DelBtnEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public DelBtnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DelBtnEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Sets the initial icon state before any text or focus event arrives.
     */
    private void init() {
        //添加文字改变事件
        setEditTextDrawable();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setEditTextDrawable();
            }
        });

    }


    /**
     * There are three cases: empty text shows only the left icon; non-empty and focused text adds
     * the cached right icon; non-empty but unfocused text hides it again. Passing null for the
     * right slot removes the icon without losing dRight, because the override below ignores nulls.
     */
    public void setEditTextDrawable() {
        //根据输入框输入值的长度确定是否显示出删除图标
        if (this.getText().toString().length() == 0) {
            this.setCompoundDrawables(dLeft, null, null, null);
        } else {
            if (this.hasFocus()) {

                this.setCompoundDrawables(dLeft, null, dRight, null);
            } else {
                this.setCompoundDrawables(dLeft, null, null, null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right slot, so touches are tested only while the
        // clear icon is shown.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Bounds are re-read on every release, which is why clearing rBounds on detach
                // loses nothing.
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                // The hit zone is the rightmost three icon widths. For example, a 24px icon gives
                // a 72px zone ending at the field's right edge.
                if (x > this.getWidth() - 3 * rBounds.width()) {
                    // Emptying the text fires onTextChanged, which hides the icon through
                    // setEditTextDrawable.
                    this.setText("");
                    // The release is turned into a cancel before it reaches the superclass, so it
                    // is not handled as a normal tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Nulls are not cached, so a later call with null only hides an icon while dRight and
        // dLeft keep the last real drawables.
        if (right != null) {
            dRight = right;
        }
        if (left != null) {
            dLeft = left;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
