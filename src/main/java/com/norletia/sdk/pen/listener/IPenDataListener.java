/*
 * Callbacks a pen source invokes for connection changes, errors, pressure-sampled points, and
 * page/section touch-up resets.
 */
package com.norletia.sdk.pen.listener;

import com.norletia.sdk.pen.PenEventType;

public interface IPenDataListener extends IPenBaseListener {

    void onConnection(boolean bConnect);

    void onError(Exception e);

    void onDataSet(PenEventType mode, float x, float y, float pressure);

    void onResetTouchUp(int page_no, int section_no);
}
