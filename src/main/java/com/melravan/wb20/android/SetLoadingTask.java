/*
 * Handler task posted by WbEventRelay.setLoading. It applies the loading flag only when the
 * fragment is a BaseFragment; the page id is not carried.
 */
package com.melravan.wb20.android;

class SetLoadingTask implements Runnable {

    final WbEventRelay owner;
    final boolean isLoading;

    SetLoadingTask(WbEventRelay owner, boolean isLoading) {
        this.owner = owner;
        this.isLoading = isLoading;
    }

    @Override
    public void run() {
        if (owner.fragment instanceof BaseFragment) {
            ((BaseFragment) owner.fragment).setLoading(isLoading);
        }
    }
}
