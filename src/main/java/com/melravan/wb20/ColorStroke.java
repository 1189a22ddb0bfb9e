/*
 * Holds one stroke's colour, size and slot, fixed in the constructor, and a list of curve segments
 * kept in the order they are added.
 */
package com.melravan.wb20;

import com.aldavan.proto.WbProto3.WLBezierSegment;

import java.util.ArrayList;

/**
 * One stroke: its colour (0 erases), its size and the segments drawn so far, for the layer slot it
 * was started in.
 */
public class ColorStroke {
    private final int color;
    private final float size;
    private final int slot;
    /**
     * getSegments returns this list itself, so a caller that adds to it changes the stroke.
     */
    private final ArrayList<WLBezierSegment> segments = new ArrayList<>();

    public ColorStroke(int color, float size, int slot) {
        this.color = color;
        this.size = size;
        this.slot = slot;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public void addSegment(WLBezierSegment segment) {
        segments.add(segment);
    }

    public ArrayList<WLBezierSegment> getSegments() {
        return segments;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
     */
    public WLBezierSegment getSegment(int index) {
        return segments.get(index);
    }
}
