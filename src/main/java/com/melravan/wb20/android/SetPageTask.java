/*
 * Render-thread task that endPageData posts. It makes wbGame display the given page through
 * showPage.
 */
package com.melravan.wb20.android;

class SetPageTask implements Runnable {

    final BaseFragment fragment;
    final int pageId;

    SetPageTask(BaseFragment fragment, int pageId) {
        this.fragment = fragment;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        fragment.wbGame.showPage(pageId);
    }
}
