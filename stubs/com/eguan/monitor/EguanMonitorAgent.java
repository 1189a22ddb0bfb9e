// Stand-in for the analytics agent (not served): accepts the app's lifecycle reports and does nothing.
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {

    private static final EguanMonitorAgent INSTANCE = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return INSTANCE;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onKillProcess(Context context) {
    }
}
