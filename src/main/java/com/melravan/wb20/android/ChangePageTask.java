/*
 * Runs on WbEventRelay's Handler thread and passes a page change to two parties: the
 * WBWritingFileService20 singleton, and the fragment's WBInterface through
 * BaseFragment.onPageChanged.
 */
package com.melravan.wb20.android;

import com.melravan.wb20.service.WBWritingFileService20;

/**
 * Notifies the service first, then the fragment. The service receives neither pageCount nor
 * isNewPage.
 */
class ChangePageTask implements Runnable {

    final WbEventRelay owner;
    final int currentPage;
    final int newPage;
    final int timeStamp;
    final int pageCount;
    final boolean isNewPage;

    ChangePageTask(WbEventRelay owner, int currentPage, int newPage, int timeStamp, int pageCount, boolean isNewPage) {
        this.owner = owner;
        this.currentPage = currentPage;
        this.newPage = newPage;
        this.timeStamp = timeStamp;
        this.pageCount = pageCount;
        this.isNewPage = isNewPage;
    }

    @Override
    public void run() {
        // getInstance can return null when no service exists; the service step is then skipped,
        // but the fragment is still told.
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        if (service != null) {
            service.changePage(owner.fragment, currentPage, newPage, timeStamp);
        }
        // Fragments that are not a BaseFragment get only the service notification.
        if (owner.fragment instanceof BaseFragment) {
            ((BaseFragment) owner.fragment).onPageChanged(currentPage, newPage, pageCount, timeStamp, isNewPage);
        }
    }
}
