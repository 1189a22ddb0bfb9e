/*
 * Shows a YunPanListView and returns the user's choice to the caller. A selection finishes with
 * RESULT_OK and puts the uri and path under YUN_PAN_URI and YUN_PAN_PATH; closing finishes with
 * RESULT_CANCELED.
 */
package com.tortelix.live.recorder.ui.yunpan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.ui.base.BaseActivity;
import com.tortelix.live.recorder.widget.YunPanListView;

public class YunPanListActivity extends BaseActivity implements YunPanListView.YunPanListener{

    public static final String YUN_PAN_URI = "yun_pan_uri";
    public static final String YUN_PAN_PATH = "yun_pan_path";

    @Bind(R.id.yunpan_view)
    YunPanListView yunpanView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Set before super.onCreate so a touch outside the window does not finish it; the activity
        // ends only through onClose or a selection.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_yunpan_list);
        // Must come before the next two calls, because yunpanView stays null until ButterKnife
        // binds it.
        ButterKnife.bind(this);
        yunpanView.refreshData();
        yunpanView.setYunPanListener(this);
    }

    @Override
    public void onClose() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSelectYunPanData(String uri,String path) {
        Intent data=new Intent();
        data.putExtra(YUN_PAN_URI,uri);
        data.putExtra(YUN_PAN_PATH,path);
        setResult(RESULT_OK,data);
        finish();
    }
}
