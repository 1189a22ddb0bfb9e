/*
 * Holds one page's list of PageLayer objects, its index and two flags. getLayer returns null
 * instead of throwing when the list is null or the position is past its end. flushStrokes calls
 * flush on each layer in list order and does nothing for a null list.
 */
package com.melravan.wb20;

import java.util.ArrayList;
import java.util.Iterator;

public class PageData {
    /**
     * setLayers keeps the given list itself, so the caller and this page share one list.
     */
    private ArrayList<PageLayer> strokes = new ArrayList();
    private int index;
    /**
     * Read by page-turning code as a sign that the page's layers must be redrawn; it is cleared
     * once they are drawn.
     */
    private boolean selected;
    private boolean complete;

    public void setLayers(ArrayList<PageLayer> layers) {
        this.strokes = layers;
    }

    public ArrayList<PageLayer> getLayers() {
        return this.strokes;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public PageLayer getLayer(int position) {
        // For example, with 15 layers position 15 returns null. A negative position still reaches
        // get and throws IndexOutOfBoundsException.
        return this.strokes != null && this.strokes.size() > position ? this.strokes.get(position) : null;
    }

    public void flushStrokes() {
        if (this.strokes != null) {
            Iterator<PageLayer> iterator = this.strokes.iterator();
            while(iterator.hasNext()) {
                PageLayer layer = iterator.next();
                layer.flush();
            }
        }
    }
}
