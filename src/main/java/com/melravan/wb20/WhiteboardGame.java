/*
 * Runs the libGDX whiteboard. create sizes the canvas and pen from the screen. In mode 4 it builds
 * 100 pages of 15 layers each and a fixed pool of PenDrawScreen objects, where page i is shown on
 * screen i % MAX_PAGE_NUM. turnPage and showPage rebind a pool screen to the target PageData and
 * redraw its layers. Incoming Bezier segments are stored per page and slot through strokeSlots,
 * and are drawn onto screens by a separate call. Pen events go to whichever PenDrawScreen is
 * active; other methods send protobuf commands and page notices to hostCallback, time from
 * startTime and drive an optional capturer.
 */
package com.melravan.wb20;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.aldavan.proto.WBImageModel;
import com.aldavan.proto.WbProto3.WLBezierSegment;
import com.aldavan.proto.WbProto3.WLCommand;
import com.aldavan.proto.WbProto3.WLCreateElement;
import com.aldavan.proto.WbProto3.WLImage;
import com.aldavan.proto.WbProto3.WLRect;
import com.aldavan.proto.WbProto3.WLSize;
import com.aldavan.proto.WbProto3.WLTouchPoint;
import com.melravan.service.Recorder;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Capturing;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.android.WbEventListener;
import com.melravan.wb20.hub.WBInterface;
import com.melravan.wb20.service.WBWritingFileService20;

import java.util.ArrayList;

public class WhiteboardGame extends Game {
    /**
     * Frame count and duration passed with the capture size to Capturing.initCapturing in
     * initCapturer.
     */
    private static final int FRAME_COUNT = 5;
    private static final int DURATION = 3000;
    /**
     * Static, so every instance shares them; create overwrites them with the current surface size.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Stay 0 unless initCapturer runs, which rounds the screen size down to multiples of 16 and 4.
     */
    public static int captureWidth = 0;
    public static int captureHeight = 0;

    /**
     * Set by setDisplayMode; only 0 and 2 trigger extra work on the active screen.
     */
    public int displayMode = 0;

    OrthographicCamera camera;
    FitViewport viewport;
    public ColorStroke activeStroke;

    public SpriteBatch batch;
    private Capturing capturer;
    public long startTime;

    /**
     * ARGB int. penSize is in screen pixels and already multiplied by scale.
     */
    private int penColor = android.graphics.Color.BLACK;
    private float penSize = 6;
    public boolean portrait = true;
    /**
     * applyPenColor points these at shared Color constants rather than copies.
     */
    public Color currentColor = Color.CLEAR;
    public Color penTransColor = Color.BLACK;

    /**
     * Set in create as screen width in dp divided by the standard dimension for the orientation;
     * it multiplies pen sizes and is passed to screens when they draw.
     */
    public float scale = 1f;
    /**
     * Reported as the total page count in PDF mode; otherwise the used page count from Utils is
     * reported.
     */
    public int fixedPageCount = 100;
    public int pageMode = Constants.IMG_MODE;
    /**
     * Indexed by page number; in mode 4 it holds 100 pages whose index equals their position.
     */
    ArrayList<PageData> pageDataList = new ArrayList<>();

    /**
     * Fixed pool reused across pages; a screen's bound PageData tells which page it currently
     * shows.
     */
    public PenDrawScreen[] pageScreens = new PenDrawScreen[Constants.MAX_PAGE_NUM];
    public int mode;

    /**
     * create builds the capturer only when this is 3, so setRecordMode must be called before
     * create to take effect there.
     */
    private int recordMode = 2;

    public boolean penEnabled = true;
    /**
     * Corners of the pen region, set together by setPenRegion.
     */
    public Vector2 penTopLeft = new Vector2();
    public Vector2 penBottomLeft = new Vector2();
    public Vector2 penTopRight = new Vector2();
    public Vector2 penBottomRight = new Vector2();
    /**
     * The stroke currently being built in each slot, keyed by slot only. Continuing segments join
     * the last HEAD or BOTH stroke in that slot whatever page they name.
     */
    ColorStroke[] strokeSlots = new ColorStroke[15];
    public WbEventListener hostCallback;
    private boolean inputEnabled = true;

    /**
     * Number used in the next temporary recording file name; startTempRecording resets or
     * increments it.
     */
    private int tempVideoIndex = 0;
    private Boolean tempVideoActive = true;

    private final Context context;


    /**
     * Only stores references; all graphics setup waits for create, which libGDX calls once the GL
     * context exists.
     */
    public WhiteboardGame(WbEventListener hostCallback, int mode, Context context) {
        this.hostCallback = hostCallback;
        this.mode = mode;
        this.context = context;
    }

    public Capturing getCapturing() {
        return capturer;
    }
    public Context getContext() {
        return context;
    }

    @Override
    public void create() {
        Gdx.graphics.setContinuousRendering(true);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // capturer stays null unless recordMode is 3 here, and startCapture, stopCapture and
        // startTempRecording rely on it.
        if (recordMode == 3) {
            initCapturer();
        }

        // A square surface counts as landscape.
        if (screenWidth < screenHeight) portrait = true;
        else
            portrait = false;

        // For example, if the dp width is twice the standard dimension, scale is 2 and the default
        // pen size below becomes 12.
        scale = BitmapUtil.px2dip(getContext(), screenWidth) / (portrait ? Constants.STANDARD_WIDTH : Constants.STANDARD_HEIGHT);
        Utils.setCanvasWidth(screenWidth);
        Utils.setCanvasHeight(screenHeight);
        penSize = 6f * scale;

        camera = new OrthographicCamera();
        // false puts y up with the origin at the bottom left, matching the ColoredQuadRenderer
        // projection.
        camera.setToOrtho(false, screenWidth, screenHeight);
        viewport = new FitViewport(screenWidth, screenHeight, camera);

        batch = new SpriteBatch();
        // Stores only the ARGB int; a ShapeRenderer color changes only through applyPenColor.
        setPenColor(android.graphics.Color.BLACK);

        // Every page starts selected, so the first turn to it redraws its layers; PageData keeps
        // this list itself, not a copy.
        if (mode == 4) {
            for (int i = 0; i < 100; i++) {
                ArrayList<PageLayer> strokes = new ArrayList<>();
                for (int j = 0; j < 15; j++) {
                    strokes.add(new PageLayer());
                }
                PageData page = new PageData();
                page.setIndex(i);
                page.setSelected(true);
                page.setLayers(strokes);
                pageDataList.add(page);
            }

            // Binds screen i to page i, which needs MAX_PAGE_NUM to be at most 100 or
            // pageDataList.get throws.
            for (int i = 0; i < Constants.MAX_PAGE_NUM; i++) {
                pageScreens[i] = new PenDrawScreen(this);
                pageScreens[i].setPageData(pageDataList.get(i));
            }

            showScreen(pageScreens[0]);
        }

        // The used-page count starts at 1; a forward turn past the last used page raises it.
        Utils.setUsePage(1);
    }

    private void initCapturer() {
        capturer = new Capturing(context);
        // Integer division rounds down, for example a width of 1080 gives 1072 and a height of
        // 1918 gives 1916.
        captureWidth = screenWidth / 16 * 16;
        captureHeight = screenHeight / 4 * 4;
        capturer.initCapturing(captureWidth, captureHeight, FRAME_COUNT, DURATION);
    }

    public void setPenStyle(int color, int size, boolean isErase) {
        setPenColor(color);
        setPenSize(size, isErase);
    }

    /**
     * The eraser size ignores size and uses 3 units; for example a size of 2 at scale 1.5 gives 6
     * × 2 × 1.5 = 18 pixels.
     */
    public void setPenSize(int size, boolean isErase) {
        if (isErase) {
            this.penSize = 6f * 3 * scale;
        } else {
            this.penSize = 6f * size * scale;
        }
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public float getPenSize() {
        return this.penSize;
    }

    public int getPenColor() {
        return this.penColor;
    }

    public boolean isPenAvailable() {
        return true;
    }

    public boolean isServiceReady() {
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        // Returns false while the service singleton has not been created, and otherwise defers to
        // its isInit.
        return service == null ? false : service.isInit();
    }

    // color is an ARGB int; picks the matching libGDX draw color and its translucent variant
    public void applyPenColor(int color, ShapeRenderer shapeRenderer) {
        // A color not listed leaves the renderer and both fields unchanged. Only black, red, blue
        // and green get their own translucent variant; white and the remaining listed colors use
        // BLACK_TRANS.
        switch (color) {
            case android.graphics.Color.TRANSPARENT:
                shapeRenderer.setColor(Color.CLEAR);
                this.currentColor = Color.CLEAR;
                this.penTransColor = Color.CLEAR;
                break;
            case android.graphics.Color.BLACK:
                shapeRenderer.setColor(Color.BLACK);
                this.currentColor = Color.BLACK;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case android.graphics.Color.RED:
                shapeRenderer.setColor(Color.RED);
                this.currentColor = Color.RED;
                this.penTransColor = Constants.RED_TRANS;
                break;
            case android.graphics.Color.BLUE:
                shapeRenderer.setColor(Color.BLUE);
                this.currentColor = Color.BLUE;
                this.penTransColor = Constants.BLUE_TRANS;
                break;
            case android.graphics.Color.GREEN:
                shapeRenderer.setColor(Color.GREEN);
                this.currentColor = Color.GREEN;
                this.penTransColor = Constants.GREEN_TRANS;
                break;
            case android.graphics.Color.WHITE:
                shapeRenderer.setColor(Color.WHITE);
                this.currentColor = Color.WHITE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -1434588:
                shapeRenderer.setColor(Constants.PCT_RED);
                this.currentColor = Constants.PCT_RED;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -16748100:
                shapeRenderer.setColor(Constants.PCT_BLUE);
                this.currentColor = Constants.PCT_BLUE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -16027462:
                shapeRenderer.setColor(Constants.SEA_BLUE);
                this.currentColor = Constants.SEA_BLUE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -16768681:
                shapeRenderer.setColor(Constants.MIDNIGHT_BLUE);
                this.currentColor = Constants.MIDNIGHT_BLUE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -16740278:
                shapeRenderer.setColor(Constants.LIME_GREEN);
                this.currentColor = Constants.LIME_GREEN;
                this.penTransColor = Constants.BLACK_TRANS;

                break;
            case -16740539:
                shapeRenderer.setColor(Constants.PCT_GREEN);
                this.currentColor = Constants.PCT_GREEN;
                this.penTransColor = Constants.BLACK_TRANS;

                break;
            case -16747978:
                shapeRenderer.setColor(Constants.GRASS_GREEN);
                this.currentColor = Constants.GRASS_GREEN;
                this.penTransColor = Constants.BLACK_TRANS;

                break;
            case -39424:
                shapeRenderer.setColor(Constants.ORIANGE);
                this.currentColor = Constants.ORIANGE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -163840:
                shapeRenderer.setColor(Constants.PCT_ORANGE);
                this.currentColor = Constants.PCT_ORANGE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -10471149:
                shapeRenderer.setColor(Constants.BROWN);
                this.currentColor = Constants.BROWN;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -17107:
                shapeRenderer.setColor(Constants.BRIGHT_YELLOW);
                this.currentColor = Constants.BRIGHT_YELLOW;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -1310580:
                shapeRenderer.setColor(Constants.DRAK_PINK);
                this.currentColor = Constants.DRAK_PINK;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -6974059:
                shapeRenderer.setColor(Constants.LIGHT_GRAY);
                this.currentColor = Constants.LIGHT_GRAY;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -17391:
                shapeRenderer.setColor(Constants.PCT_YELLOW);
                this.currentColor = Constants.PCT_YELLOW;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -7198833:
                shapeRenderer.setColor(Constants.PURPLE);
                this.currentColor = Constants.PURPLE;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
            case -616839:
                shapeRenderer.setColor(Constants.TOMATO);
                this.currentColor = Constants.TOMATO;
                this.penTransColor = Constants.BLACK_TRANS;
                break;
        }
    }

    @Override
    public void dispose() {
        // In mode 4 it disposes each created screen, then the shared SpriteBatch, then
        // Game.dispose, which hides the current screen.
        if (mode == 4) {
            if (this.pageScreens == null) return;
            for (int i = 0; i < this.pageScreens.length; i++) {
                if (this.pageScreens[i] != null)
                    this.pageScreens[i].dispose();
            }
        }
        batch.dispose();
        super.dispose();
    }

    public void turnPage(boolean isForward) {
        // Resets touch state on every pooled screen, not only the visible one, so no stroke in
        // progress carries across the turn.
        for (int i = 0; i < Constants.MAX_PAGE_NUM; i++) {
            pageScreens[i].resetTouch();
        }
        hostCallback.setLoading(0, true);
        int turnedPage;
        int maxPageNum = Constants.MAX_PAGE_NUM;
        if (isForward) {
            turnedPage = getCurrentPage() + 1;
            boolean needCreate = false;

            // For example, at page 0 with 3 used pages, turnedPage 1 keeps needCreate false. At
            // page 2 with 3 used pages, turnedPage 3 raises the count to 4 and sets needCreate.
            if (Utils.getUsePage() < turnedPage + 1) {
                Utils.setUsePage(turnedPage + 1);
                needCreate = true;
            }

            // When needCreate is true no screen is rebound or shown, and the loading flag set
            // above is not cleared here.
            if (!needCreate) {
                // With a pool of N screens, page N+1 maps to screen 1, which still reports page 1.
                // A mismatch means rebinding and redrawing all 15 layers; a match redraws only if
                // the page is marked selected.
                int tmpPageId = getPageId(turnedPage % maxPageNum);
                PageData pageData = pageDataList.get(turnedPage);
                if (turnedPage != tmpPageId) {
                    pageScreens[turnedPage % maxPageNum].setPageData(pageData);
                    for (int i = 0; i < 15; i++) {
                        PageLayer pageLayer = pageData.getLayer(i);
                        pageScreens[turnedPage % maxPageNum].clearLayer(i);
                        pageScreens[turnedPage % maxPageNum].drawStrokeList(pageLayer, scale, i);
                    }
                    pageData.setSelected(false);
                } else {
                    if (pageData.isSelected()) {
                        pageData.setSelected(false);
                        for (int i = 0; i < 15; i++) {
                            PageLayer pageLayer = pageData.getLayer(i);
                            pageScreens[turnedPage % maxPageNum].clearLayer(i);
                            pageScreens[turnedPage % maxPageNum].drawStrokeList(pageLayer, scale, i);
                        }
                    }
                }
                hostCallback.setLoading(0, false);
            }

            if (!needCreate) {
                showScreen(pageScreens[turnedPage % maxPageNum]);
                hostCallback.setLoading(0, false);
            }
            // The current page is set before the callback, so its first two arguments are both the
            // new page.
            setCurrentPage(turnedPage);
            if (mode == 4) {
                // Elapsed time is milliseconds since startTime, narrowed to int.
                if (this.pageMode == Constants.PDF_MODE)
                    hostCallback.onPageChanged(getCurrentPage(), turnedPage, this.fixedPageCount, (int) (TimeUtils.millis() - this.startTime), needCreate);
                else
                    hostCallback.onPageChanged(getCurrentPage(), turnedPage, Utils.getUsePage(), (int) (TimeUtils.millis() - this.startTime), needCreate);
            }
        } else {
            // The current page must be at least 1; from page 0 turnedPage is -1 and
            // pageDataList.get throws.
            turnedPage = getCurrentPage() - 1;
            int tmpPageId = getPageId(turnedPage % maxPageNum);
            PageData pageData = pageDataList.get(turnedPage);
            if (turnedPage != tmpPageId) {
                pageScreens[turnedPage % maxPageNum].setPageData(pageData);
                for (int i = 0; i < 15; i++) {
                    PageLayer pageLayer = pageData.getLayer(i);
                    pageScreens[turnedPage % maxPageNum].clearLayer(i);
                    pageScreens[turnedPage % maxPageNum].drawStrokeList(pageLayer, scale, i);
                }
                pageData.setSelected(false);
            } else {
                if (pageData.isSelected()) {
                    pageData.setSelected(false);
                    for (int i = 0; i < 15; i++) {
                        PageLayer pageLayer = pageData.getLayer(i);
                        pageScreens[turnedPage % maxPageNum].clearLayer(i);
                        pageScreens[turnedPage % maxPageNum].drawStrokeList(pageLayer, scale, i);
                    }
                }
            }
            // Here the callback runs before setCurrentPage, so its first argument is still the
            // page being left.
            if (mode == 4) {
                if (this.pageMode == Constants.PDF_MODE)
                    hostCallback.onPageChanged(getCurrentPage(), turnedPage, this.fixedPageCount, (int) (TimeUtils.millis() - this.startTime), false);
                else
                    hostCallback.onPageChanged(getCurrentPage(), turnedPage, Utils.getUsePage(), (int) (TimeUtils.millis() - this.startTime), false);
            }
            showScreen(pageScreens[turnedPage % maxPageNum]);
            setCurrentPage(turnedPage);
            hostCallback.setLoading(0, false);
        }
    }

    /**
     * Unlike turnPage this always rebinds and redraws, whatever the selected flag. index must lie
     * within pageDataList, because get throws before the null check.
     */
    public void showPage(int index) {
        int maxPageNum = Constants.MAX_PAGE_NUM;
        PageData pageData = pageDataList.get(index);

        if (pageData != null) {
            pageScreens[index % maxPageNum].setPageData(pageData);
            for (int i = 0; i < 15; i++) {
                PageLayer pageLayer = pageData.getLayer(i);
                pageScreens[index % maxPageNum].clearLayer(i);
                pageScreens[index % maxPageNum].drawStrokeList(pageLayer, scale, i);
            }
            pageData.setSelected(false);
            showScreen(pageScreens[index % maxPageNum]);
            hostCallback.setLoading(0, false);
            setCurrentPage(index);
        }
    }


    private void showScreen(BaseScreen screen) {
        // The screen is passed as the input processor, so it receives touches from here on.
        Gdx.input.setInputProcessor(screen);
        this.setScreen(screen);
    }

    public void switchScreen(final BaseScreen currentScreen, final BaseScreen newScreen, int transitionType) {
        // Swaps to newScreen at once; neither currentScreen nor transitionType affects the result.
        this.setScreen(newScreen);
        Gdx.input.setInputProcessor(newScreen);
    }

    /**
     * Elapsed times sent to the host are measured from this value.
     */
    public void resetTimer() {
        this.startTime = TimeUtils.millis();
    }

    public void advanceTimer(long ms) {
        // Moves the start forward, which shrinks later elapsed times. For example, starting at
        // 10000 and advancing 500 reports 1500 at time 12000.
        this.startTime += ms;
    }

    public void endSession() {
        // Disconnects from the hub before telling the host drawing is ready.
        WbHub.disconnect();
        hostCallback.onDrawReady();
    }

    public void addImageToPage(int page, float x, float y, float width, float height, String path) {
        // The image is loaded from an absolute file path.
        CanvasItem canvas = new CanvasItem(Gdx.files.absolute(path));
        canvas.setX(x);
        canvas.setY(y);
        canvas.setHeight(height);
        canvas.setWidth(width);
        canvas.setScale(scale);

        // page must be a valid index; get throws before the null check.
        PageData pageData = pageDataList.get(page);

        if (pageData != null) {
            PageLayer layer = pageData.getLayer(0);
            // Layer 0 holds the page image. The first existing element is released and the list
            // cleared, so the layer ends with only the new image.
            if (layer.getElements().size() > 0) {
                layer.getElements().get(0).release();
                layer.getElements().clear();
            }
            layer.addImage(canvas);
        }
    }

    /**
     * Puts the picture at path on the page as its image, at x, y with size width by height.
     */
    public void addImage(int page, float x, float y, float width, float height, String path) {
        addImageToPage(page, x, y, width, height, path);
    }

    /**
     * Returns the page index bound to a screen; screenIndex must be below MAX_PAGE_NUM.
     */
    public int getPageId(int screenIndex) {
        return pageScreens[screenIndex].getPageData().getIndex();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Index into pageDataList of the shown page; it starts at 0.
     */
    int currentPage;

    public void penDown(float x, float y, float press) {
        // Pen input is dropped when the active screen is not a PenDrawScreen.
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).onPenDown(x, y, press);
        }
    }

    public void penDrag(float x, float y, float press) {
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            PenDrawScreen tmpScreen = (PenDrawScreen) activeScreen;
            tmpScreen.onPenDrag(x, y, press);
            // Records the drag position as the last touch after the screen has handled it.
            tmpScreen.setLastTouch(x, y);
        }
    }

    public void penUp(float x, float y, float press) {
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).onPenUp(x, y, press);
        }
    }

    /**
     * Only records the last touch; no stroke is drawn here.
     */
    public void addPenPoint(float x, float y) {
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).setLastTouch(x, y);
        }
    }

    public void addPenPointFinal(float x, float y) {
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).setLastTouch(x, y);
        }
    }

    /**
     * Clears the layer on screen and in the bound page data, so it is not redrawn on return. index
     * must name an existing layer, because getLayer returns null past the end and clear would then
     * throw.
     */
    public void clearShownLayer(int index) {
        Screen activeScreen = this.getScreen();
        if (activeScreen instanceof PenDrawScreen) {
            PenDrawScreen tmpScreen = (PenDrawScreen) activeScreen;
            tmpScreen.clearLayer(index);
            PageData pageData = tmpScreen.getPageData();
            if (pageData != null) {
                pageData.getLayer(index).clear();
            }
        }
    }

    public PageData getPageData(int targetPage) {
        return pageDataList.get(targetPage);
    }

    /**
     * Clears only what the pooled screens show; page data is left intact, unlike flushAllPageData.
     */
    public void clearAllScreens() {
        for (int i = 0; i < Constants.MAX_PAGE_NUM; i++) {
            pageScreens[i].clearAllLayers();
        }
    }

    public void flushAllPageData() {
        // Flushes every layer of every page, including pages not bound to any screen.
        for (int i = 0; i < pageDataList.size(); i++) {
            PageData pageData = pageDataList.get(i);
            pageData.flushStrokes();
        }
    }

    public void sendClearPage() {
        // Elapsed time is sent as a long here, not narrowed to int as in onPageChanged.
        hostCallback.sendClearPage(TimeUtils.millis() - this.startTime, getCurrentPage());
    }

    private boolean isOutOfBounds(WLTouchPoint point) {
        // Bounds are inclusive: x is checked against STANDARD_HEIGHT and y against STANDARD_WIDTH.
        return (point.getX() < 0) ||
                point.getX() > Constants.STANDARD_HEIGHT ||
                point.getY() < 0 ||
                point.getY() > Constants.STANDARD_WIDTH;
    }

    public void addBezierSegment(WLBezierSegment bs, int pageIndex, int slot, boolean isTerminated) {
        WLTouchPoint start = bs.getStart();
        WLTouchPoint inh = bs.getInHandle();
        WLTouchPoint outh = bs.getOutHandle();
        WLTouchPoint end = bs.getEnd();

        // A single point outside the range drops the whole segment.
        if (isOutOfBounds(start) || isOutOfBounds(inh) || isOutOfBounds(outh) || isOutOfBounds(end)) {
            return;
        }

        if (pageIndex < 0 || pageIndex >= pageDataList.size() || slot < 0 || slot >= strokeSlots.length) {
            return;
        }

        PageData pageData = pageDataList.get(pageIndex);
        // A terminated segment marks the page selected, so the next turn to it redraws its layers.
        pageData.setSelected(isTerminated);
        PageLayer layer = pageData.getLayer(slot);

        // HEAD or BOTH starts a new stroke in the slot and adds it to the layer before the segment
        // is appended.
        if (bs.getPosition() == WLBezierSegment.Type.HEAD || bs.getPosition() == WLBezierSegment.Type.BOTH) {
            strokeSlots[slot] = new ColorStroke(bs.getColor(), bs.getSize(), slot);
            layer.addStroke(strokeSlots[slot]);
        }

        ColorStroke tmpStroke = strokeSlots[slot];
        // A continuation before any HEAD in this slot finds no stroke and is dropped.
        if (tmpStroke == null) {
            return;
        }
        tmpStroke.addSegment(bs);
    }

    public void clearPageLayer(int index, int slot) {
        // An invalid page index does nothing; an out-of-range slot still marks the page selected
        // but flushes nothing.
        if (index >= 0 && index < pageDataList.size()) {
            PageData pageData = pageDataList.get(index);
            pageData.setSelected(true);
            if (slot >= 0 && slot < 15) {
                PageLayer currentPage = pageData.getLayer(slot);
                currentPage.flush();
            }
        }
    }

    public void drawBezierSegment(WLBezierSegment segment, int index, int slot) {
        if (index < 0 || slot < 0 || slot >= strokeSlots.length) {
            return;
        }
        // Draws straight onto the pooled screen without touching page data. The index is mapped by
        // modulo, so the draw reaches that screen even if it is bound to another page.
        pageScreens[index % Constants.MAX_PAGE_NUM].renderSegmentLayer(segment, scale, slot, portrait);
    }

    public void createImageCommand(WBImageModel entry) {
        // The image is serialized into the element's data, and the element into the command's
        // data, giving nested protobuf bytes.
        WLImage image = WLImage.newBuilder()
                .setUri(entry.remote_url)
                .setRect(WLRect.newBuilder().setX(entry.x).setY(entry.y).setW(entry.width).setH(entry.height).build())
                .build();
        WLCreateElement createElementCmd = WLCreateElement.newBuilder()
                .setType(WLCreateElement.Type.IMAGE)
                .setPageId(0)
                .setElementData(image.toByteString())
                .build();
        WLCommand cmd = WLCommand.newBuilder()
                .setType(WLCommand.Type.CREATE_ELEMENT)
                .setCommandData(createElementCmd.toByteString())
                .build();
        hostCallback.sendWBMsg(cmd, 0);
    }

    public void createDocumentCommand(int width, int height) {
        WLSize size = WLSize.newBuilder()
                .setW(width)
                .setH(height)
                .build();
        WLCommand cmd = WLCommand.newBuilder()
                .setType(WLCommand.Type.CREATE_DOCUMENT)
                .setTimestamp(0)
                .setCommandData(size.toByteString())
                .build();
        hostCallback.sendWBMsg(cmd, getCurrentPage());
    }

    public void setInputEnabled(boolean v) {
        this.inputEnabled = v;
    }

    public boolean isInputEnabled() {
        return this.inputEnabled;
    }

    public void setDisplayMode(int mode) {
        // Any mode value is stored; only 0 and 2 act on the active screen, and 2 also resets the
        // region.
        this.displayMode = mode;
        Screen activeScreen = this.getScreen();

        if (mode == 0) {
            if (activeScreen instanceof PenDrawScreen) {
                ((PenDrawScreen) activeScreen).resetTouch();
            }
        } else if (mode == 2) {
            if (activeScreen instanceof PenDrawScreen) {
                PenDrawScreen tmpScreen = (PenDrawScreen) activeScreen;
                tmpScreen.resetTouch();
                tmpScreen.resetRegion();
            }
        }
    }

    public void notifyTouch(int page, int stroke) {
        Screen activeScreen = this.getScreen();
        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).resetStroke(page, stroke);
        }
    }

    public boolean hasPageId(int pageId) {
        boolean hasPageId = false;
        // Linear scan over the pooled screens. It is true only if some screen is currently bound
        // to pageId, and every screen must have page data.
        for (int i = 0; i < Constants.MAX_PAGE_NUM; i++) {
            if (pageScreens[i].getPageData().getIndex() == pageId) {
                hasPageId = true;
                break;
            }
        }
        return hasPageId;
    }

    public void releaseBackgroundImages() {
        for (PageData pageData : pageDataList) {
            // Calls finish on layer 0 of every page, the layer addImageToPage uses for the page
            // image.
            pageData.getLayer(0).finish();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        // Resets orientation first so the rotation below is not added to rotations from earlier
        // resizes.
        camera.up.set(0,1,0);
        camera.direction.set(0,0,-1);

        // Orientation is fixed at create. For example, in portrait a 1920×1080 surface puts the
        // camera at (540,960) and rotates it 90 degrees.
        if (portrait) {
            if (width < height) {
                camera.position.set(width * 0.5f, height * 0.5f, 0f);
            } else {
                camera.position.set(height * 0.5f, width * 0.5f, 0f);
            }
            camera.rotate(width > height ? 90 : 0);
        } else {
            if (width > height) {
                camera.position.set(width * 0.5f, height * 0.5f, 0f);
            } else {
                camera.position.set(height * 0.5f, width * 0.5f, 0f);
            }
            // A landscape game on a taller-than-wide surface swaps the centre and rotates 270
            // degrees.
            camera.rotate(width > height ? 0 : 270);
        }

        viewport.setWorldSize(width, height);
        // false keeps the camera position set above instead of re-centring it.
        viewport.update(width, height, false);
        Gdx.graphics.requestRendering();
    }

    public void attachHub(Handler hubHandler, String roomId, WBInterface wbi) {
        WbHub.connect(hubHandler, roomId, wbi);
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    private void startCapture() {
        // Needs capturer from initCapturer; it is null unless recordMode was 3 at create.
        capturer.startCapturing();
    }

    private void stopCapture() {
        capturer.stopCapturing();
    }

    public void startTempRecording(boolean isFirst) {
        tempVideoActive = isFirst;
        // A false isFirst deletes the temp directory and restarts at 0; true increments first. For
        // example, false, true, true writes files 0, 1 and 2 with .mp4 appended.
        if (!tempVideoActive) {
            tempVideoIndex = 0;
            FileUtils.deleteDir(Recorder.getsaveDirectory("tempVideo", false));
        } else {
            tempVideoIndex++;
        }
        String tempFilePath = Recorder.getsaveDirectory("tempVideo", false) + tempVideoIndex + ".mp4";
        capturer.initCapturing(tempFilePath);
        startCapture();
    }

    public void stopTempRecording() {
        stopCapture();
    }

    public void setPenRegion(float x, float y, float x2, float y2) {
        // (x,y) and (x2,y2) are taken as opposite corners; the four corners are derived from them.
        penEnabled = true;
        penTopLeft.set(x, y);
        penBottomLeft.set(x, y2);
        penTopRight.set(x2, y);
        penBottomRight.set(x2, y2);
        // Logged at error level, so it appears under the default log filter.
        Log.e("penRegion", "tl : " + penTopLeft.toString() + " bl: " + penBottomLeft.toString() + " tr: " + penTopRight.toString() + " br: " + penBottomRight.toString());
        Screen activeScreen = this.getScreen();

        if (activeScreen instanceof PenDrawScreen) {
            ((PenDrawScreen) activeScreen).drawGuides();
        }
    }
}
