/*
 * Reports each activity resume and pause to the EguanMonitorAgent singleton, so every subclass is
 * tracked without its own calls.
 */
package com.tortelix.live.recorder.ui.base;

import android.support.v4.app.FragmentActivity;

import com.eguan.monitor.EguanMonitorAgent;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume(){
        EguanMonitorAgent.getInstance().onResume(BaseActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EguanMonitorAgent.getInstance().onPause(BaseActivity.this);
        super.onPause();
    }
}
