/*
 * Image placed on a page: a libGDX TextureRegion over a texture loaded from a file, plus plain
 * position, size and scale fields. The constructor creates the texture, so the item owns it; after
 * release the region must not be drawn.
 */
package com.melravan.wb20;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image on a page (a background picture or a rendered PDF page): its texture and where it is
 * drawn, in board units that the screen multiplies by its pen scale. Must be made and released on
 * the render thread.
 */
public class CanvasItem extends TextureRegion {
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Starts at 1, while x, y, width and height start at 0 until they are set.
     */
    private float scale = 1f;

    public CanvasItem(FileHandle file) {
        super(new Texture(file));
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void release() {
        getTexture().dispose();
    }
}
