/*
 * Render-thread task that parseConfiguration posts for an ink clear. It wipes the on-screen layer
 * only when the cleared page is the one shown, clears the stored page layer in every case, and
 * then ends the loading state that parseConfiguration started.
 */
package com.melravan.wb20.android;

import com.aldavan.proto.WbProto3;

class ClearInkPageTask implements Runnable {

    final BaseFragment fragment;
    final int pageId;
    final int pageStackId;
    final WbProto3.WLClearPage clearPage;

    ClearInkPageTask(BaseFragment fragment, int pageId, int pageStackId, WbProto3.WLClearPage clearPage) {
        this.fragment = fragment;
        this.pageId = pageId;
        this.pageStackId = pageStackId;
        this.clearPage = clearPage;
    }

    @Override
    public void run() {
        if (pageId == fragment.getCurrentPage()) {
            fragment.wbGame.clearShownLayer(pageStackId);
        }

        fragment.wbGame.clearPageLayer(clearPage.getPageId(), pageStackId);

        fragment.wbGame.hostCallback.setLoading(0, false);
    }
}
