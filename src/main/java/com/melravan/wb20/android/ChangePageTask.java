package com.melravan.wb20.android;

import com.melravan.wb20.service.WBWritingFileService20;

/**
 * Notifies the service first, then the fragment. The service receives neither totalPage nor
 * fixedPage.
 */
class ChangePageTask implements Runnable {

    final WbEventRelay owner;
    final int current;
    final int pageCount;
    final int pageStackId;
    final int totalPage;
    final boolean fixedPage;

    ChangePageTask(WbEventRelay owner, int current, int pageCount, int pageStackId, int totalPage, boolean fixedPage) {
        this.owner = owner;
        this.current = current;
        this.pageCount = pageCount;
        this.pageStackId = pageStackId;
        this.totalPage = totalPage;
        this.fixedPage = fixedPage;
    }

    @Override
    public void run() {
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        if (service != null) {
            service.changePage(owner.fragment, current, pageCount, pageStackId);
        }
        // Only BaseFragment subclasses receive the page change; other fragments get just the
        // service call.
        if (owner.fragment instanceof BaseFragment) {
            ((BaseFragment) owner.fragment).onPageChanged(current, pageCount, totalPage, pageStackId, fixedPage);
        }
    }
}
