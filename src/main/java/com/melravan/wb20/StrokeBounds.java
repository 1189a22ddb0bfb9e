/*
 * Records a color and the smallest rectangle that holds every touch point passed to extendBounds.
 * The rectangle stays null until the first point arrives.
 */
package com.melravan.wb20;

import android.graphics.Color;
import android.graphics.RectF;

import com.aldavan.proto.WbProto3;

public class StrokeBounds {
    protected RectF bounds = null;
    protected int color = Color.BLACK;

    public StrokeBounds() {
    }

    public StrokeBounds(int color) {
        this.color = color;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * The first point makes a zero-size rectangle and later points grow it. For example, (2,3)
     * then (5,1) gives left 2, top 1, right 5, bottom 3.
     */
    protected void extendBounds(WbProto3.WLTouchPoint point) {
        if (this.bounds == null) {
            this.bounds = new RectF(point.getX(), point.getY(), point.getX(), point.getY());
        } else {
            this.bounds.union(point.getX(), point.getY());
        }

    }
}
