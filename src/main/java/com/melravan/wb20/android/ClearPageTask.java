package com.melravan.wb20.android;

import com.melravan.wb20.service.WBWritingFileService20;

/**
 * Posted for sendClearPage. It forwards the timestamp and page to the service, and is skipped
 * when there is no service instance.
 */
class ClearPageTask implements Runnable {

    final WbEventRelay owner;
    final long timeStamp;
    final int pageId;

    ClearPageTask(WbEventRelay owner, long timeStamp, int pageId) {
        this.owner = owner;
        this.timeStamp = timeStamp;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        if (service != null) {
            service.sendClearPage(owner.fragment, timeStamp, pageId);
        }
    }
}
