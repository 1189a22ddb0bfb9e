/*
 * Shows an about screen with a close control, a label that opens an agreement page in whatever app
 * handles ACTION_VIEW, and the installed version name.
 */
package com.tortelix.live.recorder.ui.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {


    @Bind(R.id.tv_cancel)
    ImageView tvCancel;
    @Bind(R.id.tv_about)
    TextView tvAbout;
    @Bind(R.id.tv_version_name)
    TextView tvVersionName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so that a dialog-styled window is not closed by touches
        // outside it.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        // Must follow setContentView, since binding looks the ids up in the inflated layout; the
        // listeners below rely on the bound fields.
        ButterKnife.bind(this);
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.app-site.example/agreement.html");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version_name string is a format with one argument, filled with this package's
            // versionName; if the lookup throws, the label keeps its layout text.
            tvVersionName.setText(String.format(getString(R.string.version_name),pi.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
