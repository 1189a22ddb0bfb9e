/*
 * Render-thread task that parseConfiguration posts for a live ink segment. It stores the segment
 * with the page's data and, if that page is shown, draws it at once.
 */
package com.melravan.wb20.android;

import com.aldavan.proto.WbProto3;
import com.melravan.utils.Utils;

class DrawBezierTask implements Runnable {

    final BaseFragment fragment;
    final int pageId;
    final WbProto3.WLBezierSegment segment;
    final int pageStackId;

    DrawBezierTask(BaseFragment fragment, int pageId, WbProto3.WLBezierSegment segment, int pageStackId) {
        this.fragment = fragment;
        this.pageId = pageId;
        this.segment = segment;
        this.pageStackId = pageStackId;
    }

    @Override
    public void run() {
        // Segments with a negative page id are skipped entirely.
        if (pageId >= 0) {
            // Switches back to display mode 0, since LaserPointerTask sets mode 1.
            fragment.wbGame.setDisplayMode(0);
            // The conversion reads wbGame.portrait when the task runs, not when it was posted.
            final WbProto3.WLBezierSegment segmentTemp = Utils.getWhiteBoardSegment(segment, fragment.wbGame.portrait);
            fragment.wbGame.addBezierSegment(segmentTemp, pageId, pageStackId, true);

            if (pageId == fragment.wbGame.getCurrentPage()) {
                fragment.wbGame.drawBezierSegment( segmentTemp, fragment.wbGame.getCurrentPage(), pageStackId);
            }
        }
    }
}
