/*
 * Tile for one paper format that inflates paper_item_view into itself, shows the format's name and
 * image, and switches between checked and unchecked looks. setData fills the name and image from a
 * PaperType and returns the tile for chaining. setCheck changes only the appearance and stores no
 * state.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;

public class PaperItemTypeView extends FrameLayout {
    private ImageView iv_src;
    private ImageView iv_check;
    private TextView tv_name;

    /**
     * The shorter constructors chain down to the three-argument one, so init runs exactly once
     * whichever constructor is used.
     */
    public PaperItemTypeView(Context context) {
        this(context, null);
    }

    public PaperItemTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PaperItemTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaperItemTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.paper_item_view, this);
        iv_src = (ImageView) findViewById(R.id.iv_src);
        iv_check = (ImageView) findViewById(R.id.ib_check);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    public PaperItemTypeView setData(PaperType paperType) {
        tv_name.setText(PaperType.valueOfString(getContext(),paperType));
        iv_src.setImageResource(PaperType.valueOfRes(getContext(),paperType));
        return this;
    }

    /**
     * Checked shows the radio_check image and the shape_bg_c1 background, while unchecked restores
     * radio_un_check and shape_bg_b8. Nothing here remembers the state, so the owner decides which
     * tile is checked.
     */
    public void setCheck(boolean isCheck){
        if(isCheck){
            iv_check.setImageResource(R.drawable.radio_check);
            iv_src.setBackgroundResource(R.drawable.shape_bg_c1);
        }else {
            iv_check.setImageResource(R.drawable.radio_un_check);
            iv_src.setBackgroundResource(R.drawable.shape_bg_b8);
        }
    }
}
