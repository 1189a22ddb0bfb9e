/*
 * Render-thread task for a remote laser pointer. It switches wbGame to display mode 1 and adds the
 * point, converted to the whiteboard's orientation, with addPenPointFinal.
 */
package com.melravan.wb20.android;

import com.aldavan.proto.WbProto3;
import com.melravan.utils.Utils;

class LaserPointerTask implements Runnable {

    final BaseFragment fragment;
    final WbProto3.WLPoint point;

    LaserPointerTask(BaseFragment fragment, WbProto3.WLPoint point) {
        this.fragment = fragment;
        this.point = point;
    }

    @Override
    public void run() {
        fragment.wbGame.setDisplayMode(1);
        WbProto3.WLTouchPoint tp = Utils.getWhiteboardPoint(point.getX(), point.getY(), fragment.wbGame.portrait);
        fragment.wbGame.addPenPointFinal(tp.getX(), tp.getY());
    }
}
