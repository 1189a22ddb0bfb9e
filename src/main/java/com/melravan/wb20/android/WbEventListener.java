/*
 * Callbacks the whiteboard raises toward its Android host. WbEventRelay implements each one by
 * posting a small task to a Handler instead of acting on the caller's thread.
 */
package com.melravan.wb20.android;

import com.aldavan.proto.WbProto3;

public interface WbEventListener {

    void onPageChanged(int currentPage, int newPage, int pageCount, int timeStamp, boolean isNewPage);

    void sendWBMsg(WbProto3.WLCommand command, int id);


    void showToast(CharSequence toast);

    void setLoading(int id, boolean isLoading);

    void onDrawReady();

    void onFragmentCreated();

    void sendClearPage(long timeStamp, int pageId);

}
