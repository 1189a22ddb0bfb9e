package com.melravan.wb20.android;

import com.melravan.wb20.service.WBWritingFileService20;

/**
 * Posted for onTimerTick. It forwards the timestamp and interval to sendClearPage, and is skipped
 * when there is no service instance.
 */
class ClearPageTask implements Runnable {

    final WbEventRelay owner;
    final long timeStamp;
    final int sendInterval;

    ClearPageTask(WbEventRelay owner, long timeStamp, int sendInterval) {
        this.owner = owner;
        this.timeStamp = timeStamp;
        this.sendInterval = sendInterval;
    }

    @Override
    public void run() {
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        if (service != null) {
            service.sendClearPage(owner.fragment, timeStamp, sendInterval);
        }
    }
}
