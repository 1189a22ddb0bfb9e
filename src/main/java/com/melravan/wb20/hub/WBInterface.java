/*
 * Callbacks from the whiteboard drawing view to its host: fragment creation, timer ticks, outgoing
 * commands with a page index, page and PDF changes, enabled and event state, screenshots, and the
 * disk and Bluetooth buttons.
 */
package com.melravan.wb20.hub;

public interface WBInterface {
    void onFragmentCreated();

    void onTimerTick(long recordedTime,long timeLimit);

    void sendMsg(String cmd,int pageIndex);

    void onNetDiskClick(); // 跳转到网盘界面

    void onBluetoothClick(); // 搜索蓝牙

    void onPageChanged(int currentPage, int newPage, int pageCount, int timeStamp, boolean isNewPage);

    void onEventState(int state);

    void onPDFLoad(String pdfPath, int pageIndex);

    void onEnabledStateChanged(boolean isEnable);

    void onPDFPageChanged(int pageIndex);

    void onScreenShot(String savePath);
}
