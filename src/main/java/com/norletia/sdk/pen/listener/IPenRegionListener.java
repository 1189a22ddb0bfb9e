/*
 * The third and fourth values are edge positions, because BasePen passes x plus width and y plus
 * height.
 */
package com.norletia.sdk.pen.listener;

/**
 * Told the region of the canvas the pen writes into, as left, top, right and bottom.
 */
public interface IPenRegionListener extends IPenBaseListener {

    void setPenRegion(float startX, float startY, float width, float height);
}
