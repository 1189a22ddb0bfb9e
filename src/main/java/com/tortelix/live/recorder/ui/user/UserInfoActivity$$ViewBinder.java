/*
 * Wires five views of the UserInfoActivity layout into the fields named by its @Bind annotations,
 * for ButterKnife.bind to call. bind looks up each id in source and casts it to the field's type,
 * failing with the quoted field name when a view is absent. unbind clears the same fields so the
 * activity stops holding the views.
 */
package com.tortelix.live.recorder.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.CircleImageView;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.civ_user_icon, "field 'civUserIcon'");
        target.civUserIcon = finder.castView(view, R.id.civ_user_icon, "field 'civUserIcon'");
        view = finder.findRequiredView(source, R.id.et_nick_name, "field 'etNickName'");
        target.etNickName = finder.castView(view, R.id.et_nick_name, "field 'etNickName'");
        view = finder.findRequiredView(source, R.id.et_signature_txt, "field 'etSignatureTxt'");
        target.etSignatureTxt = finder.castView(view, R.id.et_signature_txt, "field 'etSignatureTxt'");
        view = finder.findRequiredView(source, R.id.bt_login_out, "field 'btLoginOut'");
        target.btLoginOut = finder.castView(view, R.id.bt_login_out, "field 'btLoginOut'");
    }

    /**
     * Must clear every field that bind sets, so any field added to bind needs a matching null
     * here.
     */
    @Override
    public void unbind(T target) {
        target.tvCancel = null;
        target.civUserIcon = null;
        target.etNickName = null;
        target.etSignatureTxt = null;
        target.btLoginOut = null;
    }
}
