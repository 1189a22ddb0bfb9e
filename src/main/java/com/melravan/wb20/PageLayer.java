/*
 * Keeps strokes and images in two lists, in the order they are added. getElements and getItems
 * return the same image list, and both getters hand back the live lists.
 */
package com.melravan.wb20;

import java.util.ArrayList;

/**
 * One layer of a page: its strokes and its images. flush and clear drop the strokes (the ink);
 * finish releases and drops the images.
 */
public class PageLayer {
    private final ArrayList<ColorStroke> strokes = new ArrayList<>();
    private final ArrayList<CanvasItem> items = new ArrayList<>();

    public void addStroke(ColorStroke stroke) {
        strokes.add(stroke);
    }

    public ArrayList<ColorStroke> getStrokes() {
        return strokes;
    }

    public void addImage(CanvasItem item) {
        items.add(item);
    }

    public ArrayList<CanvasItem> getElements() {
        return items;
    }

    public ArrayList<CanvasItem> getItems() {
        return items;
    }

    public void flush() {
        strokes.clear();
    }

    public void clear() {
        strokes.clear();
    }

    public void finish() {
        // Each texture is released before the list is emptied. Releasing must happen on the render
        // thread.
        for (CanvasItem item : items) {
            item.release();
        }
        items.clear();
    }
}
