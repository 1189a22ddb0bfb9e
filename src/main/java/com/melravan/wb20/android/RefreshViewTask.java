/*
 * UI-thread task that endPageData posts last. It ends the loading state through
 * wbGame.hostCallback.setLoading(0, false).
 */
package com.melravan.wb20.android;

class RefreshViewTask implements Runnable {

    final BaseFragment fragment;

    RefreshViewTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.wbGame.hostCallback.setLoading(0, false);
    }
}
