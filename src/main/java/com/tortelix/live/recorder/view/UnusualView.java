/*
 * Wraps an already inflated message panel, given as parentView, and offers setters for its title,
 * its content text, the button's click handler and the button's visibility. ButterKnife.bind in
 * the constructor fills the three annotated fields from parentView, so every setter relies on that
 * panel containing those ids. setVisibility acts on the whole panel, while hideBtn and showBtn
 * toggle only the button; GONE also frees the button's layout space.
 */
package com.tortelix.live.recorder.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class UnusualView {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.btn_login)
    Button btnLogin;

    private View parentView;

    public UnusualView(Context context, View parentView) {
        this.parentView = parentView;
        ButterKnife.bind(this, parentView);
    }

    public void setVisibility(int visibility){
        parentView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        btnLogin.setOnClickListener(listener);
    }

    public void hideBtn() {
        btnLogin.setVisibility(View.GONE);
    }

    public void showBtn() {
        btnLogin.setVisibility(View.VISIBLE);
    }

}
