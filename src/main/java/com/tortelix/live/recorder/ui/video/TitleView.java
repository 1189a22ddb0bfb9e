/*
 * The constructor inflates title_view into this layout and finds the back view and the content
 * text, which the two setters then drive.
 */
package com.tortelix.live.recorder.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelix.live.recorder.R;

/**
 * Title bar over the video: a back button and the room name.
 */
public class TitleView extends LinearLayout {

    private View mBack;
    private TextView mContent;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views here, so the
        // findViewById calls below find them.
        inflate(context, R.layout.title_view, this);
        mBack = findViewById(R.id.tv_title_back);
        mContent = (TextView) findViewById(R.id.tv_title_content);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setContentText(String text) {
        mContent.setText(text);
    }
}
