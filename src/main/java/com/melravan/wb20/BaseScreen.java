/*
 * Base screen for the board that owns GPU memory: fifteen screen-sized RGBA frame buffers, one per
 * layer, plus one for the preview. All of them are allocated in the constructor at the window size
 * of that moment and freed only in dispose. The fields are protected so extending screens can draw
 * into the buffers and read the page through getLayers. setPageData swaps the page under lock, so
 * code that holds lock for its whole read never sees the page change half way. Every lifecycle and
 * input hook here is empty or returns false.
 */
package com.melravan.wb20;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.ArrayList;

/**
 * A screen of the board that shows one page. Each of the page's 15 layers is drawn into its own
 * frame buffer, and frameBuffer holds the preview (the pen region's guides). The frame buffers are
 * made with the screen, so it must be built on the render thread. Input methods that a screen
 * does not handle answer false.
 */
public class BaseScreen implements Screen, InputProcessor {
    protected final WhiteboardGame game;
    protected final SpriteBatch batch;
    /**
     * Held while layer textures and page items are read or changed.
     */
    protected final Object lock = new Object();
    /**
     * Index i of layers and index i of layerTextures always refer to the same buffer, because the
     * constructor fills both together.
     */
    protected FrameBuffer[] layers = new FrameBuffer[15];
    protected TextureRegion[] layerTextures = new TextureRegion[15];
    protected FrameBuffer frameBuffer;
    /**
     * Taken once in the constructor. resize does nothing here, so the buffers keep this size after
     * the window changes.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected ColorStroke activeStroke;
    private PageData pageData;

    public BaseScreen(WhiteboardGame game) {
        this.game = game;
        this.batch = game.batch;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth, screenHeight, false);
            // Frame buffer rows run bottom-up, so the region is flipped to draw upright.
            layerTextures[i] = new TextureRegion(layers[i].getColorBufferTexture());
            layerTextures[i].flip(false, true);
        }
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, screenWidth, screenHeight, false);
    }

    /**
     * The layers of the shown page; empty while no page is bound.
     */
    public ArrayList<PageLayer> getLayers() {
        // When no page is bound, a new empty list comes back on each call. Callers need no null
        // check, but anything added to that list is lost.
        return pageData == null ? new ArrayList<PageLayer>() : pageData.getLayers();
    }

    public void setPageData(PageData pageData) {
        synchronized (lock) {
            this.pageData = pageData;
        }
    }

    public PageData getPageData() {
        // Read without lock, so it returns null before the first setPageData.
        return pageData;
    }

    public void setLastTouch(float x, float y) {
    }

    public void clearLayer(int layerIndex) {
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Null slots are skipped, so dispose does not fail on a slot that holds no buffer.
        for (FrameBuffer layer : layers) {
            if (layer != null) {
                layer.dispose();
            }
        }
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
