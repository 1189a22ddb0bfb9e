/*
 * Hosts the libGDX whiteboard (wbGame) in an Android fragment and routes work across threads.
 * Recorded page data is replayed by parsePageData, which applies ink and clears to wbGame
 * directly. A single live message goes through parseConfiguration, which posts its drawing work to
 * the render thread with postRunnable. Both parsers record the page background in shared state
 * (image, mPdfPath, mCachePath, wbGame.pageMode), and EndPageTask reads that state when
 * endPageData runs, so endPageData comes after parsePageData. Events meant for the host are
 * forwarded to the attached WBInterface.
 */
package com.melravan.wb20.android;

import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.aldavan.proto.WbProto3;
import com.melravan.utils.Base64;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Constants;
import com.melravan.utils.ImageLoaderUtil;
import com.melravan.utils.Utils;
import com.melravan.wb20.FileUtils;
import com.melravan.wb20.WhiteboardGame;
import com.melravan.wb20.hub.WBInterface;

import java.util.List;

public class BaseFragment extends AndroidFragmentApplication {


    /**
     * These defaults last only while onCreate finds no arguments Bundle. initVals overwrites each
     * one, and Bundle.getString gives null for a missing key.
     */
    protected String ROOM_ID = "";
    protected String ROOM_NAME = "TA";
    protected String USER_ID = "";
    protected String USER_TOKEN = "";
    protected String USER_NAME = "";

    protected boolean isModerator = true; //是否为管理员

    /**
     * Passed to BitmapUtil.getBitmapCenterParams when a background image is placed; changed by
     * setIsVertical.
     */
    protected boolean isVertical = true;  //是否为竖屏

    protected boolean loading = false;

    /**
     * URI of the last FILE element parsed. EndPageTask passes it to onPDFLoad for page 0 in PDF
     * mode.
     */
    public String mPdfPath;
    /**
     * Derived from mPdfPath by Utils.getCacheDirFromPath and refreshed each time mPdfPath is set.
     */
    public String mCachePath;

    public WhiteboardGame wbGame;
    /**
     * Last IMAGE element seen by parsePageData. It is not downloaded there but by EndPageTask for
     * page 0 in image mode, and it stays null if no image arrived.
     */
    WbProto3.WLImage image;

    /**
     * Set by attachWhiteBoard. While it is null, every forwarding method below drops its event.
     */
    WBInterface mInterface;
    protected View bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVals();
    }

    private void initVals() {
        Bundle args = getArguments();

        if (args != null) {
            ROOM_ID = args.getString("room_id");
            ROOM_NAME = args.getString("room_name");
            USER_ID = args.getString("user_id");
            USER_NAME = args.getString("user_name");
            USER_TOKEN = args.getString("user_token");
            // getBoolean returns false for a missing key, so the default of true survives only
            // when there is no Bundle at all.
            isModerator = args.getBoolean("is_moderator");
        }
    }

    public void attachWhiteBoard(WBInterface whiteBoard) {
        mInterface = whiteBoard;
    }


    protected void setProgressBar(View bar) {
        this.bar = bar;
    }

    protected void onFragmentCreated() {
        if (mInterface!=null){
            mInterface.onFragmentCreated();
        }
    }

    protected void onNetDiskClick() {
        if (mInterface!=null){
            mInterface.onNetDiskClick();
        }
    }

    protected void onBluetoothClick() {
        if (mInterface!=null){
            mInterface.onBluetoothClick();
        }
    }

    protected void onEnabledStateChanged(boolean state) {
        if (mInterface!=null){
            mInterface.onEnabledStateChanged(state);
        }
    }

    protected void onPDFPageChanged(int page) {
        if (mInterface!=null){
            mInterface.onPDFPageChanged(page);
        }
    }

    public void sendMsg(String message, int pageId) {

        if (mInterface!=null){
            mInterface.sendMsg(message, pageId);
        }
    }


    public void onTimerTick(long recordedTime, long timeLimit) {
        if (mInterface!=null){
            mInterface.onTimerTick(recordedTime,timeLimit);
        }
    }

    public void onEventState(int state) {
        if (mInterface!=null){
            mInterface.onEventState(state);
        }
    }

    /**
     * Replays a batch of stored messages for one page stack. Ink and clears are applied to wbGame
     * synchronously on the calling thread instead of being posted.
     */
    public void parsePageData(List<String> messages, int pageStackId, int layer) {

        for (String message : messages) {

            // The try is per message, so one malformed entry is logged and skipped while the rest
            // of the batch still applies.
            try {
                WbProto3.WLCommand command = Utils.unSerializeMsg20(Base64.decode(message));
                if (command.getType() == WbProto3.WLCommand.Type.CREATE_ELEMENT) {
                    WbProto3.WLCreateElement element = WbProto3.WLCreateElement.parseFrom(command.getCommandData());

                    // 1. 处理墨迹
                    if (element.getType() == WbProto3.WLCreateElement.Type.BEZIER_SGEMENT) {
                        WbProto3.WLBezierSegment wlSegment = WbProto3.WLBezierSegment.parseFrom(element.getElementData());
                        // The segment is converted to the current orientation, wbGame.portrait,
                        // before it is stored.
                        WbProto3.WLBezierSegment segment = Utils.getWhiteBoardSegment(wlSegment, wbGame.portrait);
                        wbGame.addBezierSegment(segment, element.getPageId(), pageStackId, true);
                    } else if (element.getType() == WbProto3.WLCreateElement.Type.IMAGE) {
                        // The image is only remembered here. The download happens in EndPageTask,
                        // once endPageData is called for page 0.
                        image = WbProto3.WLImage.parseFrom(element.getElementData());
                        setImageMode();
                        clearBgPics();
                    } else if (element.getType() == WbProto3.WLCreateElement.Type.FILE) {
                        WbProto3.WLFile file = WbProto3.WLFile.parseFrom(element.getElementData());
                        mPdfPath = file.getUri();
                        mCachePath = Utils.getCacheDirFromPath(mPdfPath);
                        // Without an SD card this falls back to image mode. The result is not
                        // checked here, unlike in parseConfiguration.
                        setPdfModeIfSdcardExists();
                        clearBgPics();
                    }
                } else if (command.getType() == WbProto3.WLCommand.Type.CLEAR_PAGE) {
                    WbProto3.WLClearPage clearPage = WbProto3.WLClearPage.parseFrom(command.getCommandData());
                    if (clearPage.getType() == WbProto3.WLClearPage.Type.CLEAR_PAGE_INK) {
                        // 1. 处理墨迹
                        wbGame.clearPageLayer(clearPage.getPageId(), pageStackId);
                    }
                } else if (command.getType() == WbProto3.WLCommand.Type.ACTIVE_PAGE) {
                    WbProto3.WLActivePage.parseFrom(command.getCommandData());

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Finishes a replay in three steps. EndPageTask on the UI thread loads the page-0 background,
     * SetPageTask on the render thread shows the page, and RefreshViewTask on the UI thread ends
     * the loading state. The two UI tasks keep their order, but nothing orders them against the
     * render-thread task.
     */
    public void endPageData(int pageId) {
        runOnUiThread(new EndPageTask(this, pageId));
        Runnable r = new SetPageTask(this, pageId);

        //  -> render thread
        postRunnable(r);
        runOnUiThread(new RefreshViewTask(this));
    }

    public void setPageNo(final int pageNo)  {
    }

    /**
     * Handles one live message. Unlike parsePageData, ink, clears and the laser pointer are
     * applied through tasks posted to the render thread. A new background is loaded at once rather
     * than waiting for endPageData.
     */
    public void parseConfiguration(String message, final int pageStackId, final int layer) {
        try {
            WbProto3.WLCommand command = Utils.unSerializeMsg20(Base64.decode(message));
            if (command.getType() == WbProto3.WLCommand.Type.CREATE_ELEMENT) {
                WbProto3.WLCreateElement element = WbProto3.WLCreateElement.parseFrom(command.getCommandData());
                if (element.getType() == WbProto3.WLCreateElement.Type.IMAGE) {
                    WbProto3.WLImage image = WbProto3.WLImage.parseFrom(element.getElementData());
                    setImageMode();
                    clearBgPics();

                    // The image goes to page stack 0 whatever pageStackId was passed.
                    downloadImage(image, 0);
                } else if (element.getType() == WbProto3.WLCreateElement.Type.FILE) {
                    WbProto3.WLFile file = WbProto3.WLFile.parseFrom(element.getElementData());
                    clearBgPics();
                    mPdfPath = file.getUri();
                    mCachePath = Utils.getCacheDirFromPath(mPdfPath);
                    // onPDFLoad is raised only when PDF mode was chosen, and it reports the page
                    // wbGame currently shows.
                    if (setPdfModeIfSdcardExists()) {
                        onPDFLoad(mPdfPath, wbGame.getCurrentPage());
                    }

                } else if (element.getType() == WbProto3.WLCreateElement.Type.BEZIER_SGEMENT) {
                    final WbProto3.WLBezierSegment segment = WbProto3.WLBezierSegment.parseFrom(element.getElementData());
                    // The segment is posted unconverted; DrawBezierTask converts it to the current
                    // orientation on the render thread.
                    final int finalPageId = element.getPageId();

                    Runnable r = new DrawBezierTask(this, finalPageId, segment, pageStackId);

                    //  -> render thread
                    postRunnable(r);
                }
            } else if (command.getType() == WbProto3.WLCommand.Type.CLEAR_PAGE) {
                WbProto3.WLClearPage clearPage = WbProto3.WLClearPage.parseFrom(command.getCommandData());
                final int finalPageId = clearPage.getPageId();
                if (clearPage.getType() == WbProto3.WLClearPage.Type.CLEAR_PAGE_INK) {
                    // Loading is switched on before the clear is queued. ClearInkPageTask switches
                    // it off through hostCallback after clearing.
                    setLoading(true);
                    Runnable r = new ClearInkPageTask(this, finalPageId, pageStackId, clearPage);

                    //  -> render thread
                    postRunnable(r);
                }
            } else if (command.getType() == WbProto3.WLCommand.Type.SHOW_LASER_POINTER) {
                WbProto3.WLShowLaserPointer commandData = WbProto3.WLShowLaserPointer.parseFrom(command.getCommandData());
                WbProto3.WLPoint point = commandData.getPostion();
                // Only the position is kept; LaserPointerTask converts it on the render thread.
                Runnable r = new LaserPointerTask(this, point);

                //  -> render thread
                postRunnable(r);
            } else if (command.getType() == WbProto3.WLCommand.Type.ACTIVE_PAGE) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places a background image on a page stack. If the file is already in the image loader's disk
     * cache, it is sized now and posted directly. Otherwise an asynchronous load starts, and
     * ImageLoadListener does the same placement when it completes.
     */
    protected void downloadImage(final WbProto3.WLImage image, final int pageStackId) {
        String path = ImageLoaderUtil.getDiscCachePath(getActivity(), image.getUri());
        if (FileUtils.isExist(path)) {
            // para holds x, y, w and h in that order, which is the layout AddImageRectTask reads.
            float[] para = BitmapUtil.getBitmapCenterParams(getActivity(), path, isVertical);

            WbProto3.WLImage.Builder builderImage = WbProto3.WLImage.newBuilder();
            builderImage.setUri(image.getUri());//资源名称
            WbProto3.WLRect.Builder builderRect = WbProto3.WLRect.newBuilder();
            builderRect.setX(para[0]);
            builderRect.setY(para[1]);
            builderRect.setW(para[2]);
            builderRect.setH(para[3]);
            builderImage.setRect(builderRect.build());//设置rect

            // AddImageRectTask calls addLocalImage from the render thread, and that posts again,
            // so a second posted task adds the image.
            Runnable r = new AddImageRectTask(this, para, path, pageStackId);

            postRunnable(r);
        } else {
            ImageLoadingListener listener = new ImageLoadListener(this, image, pageStackId);
            ImageLoaderUtil.loadImageWithListener(getActivity(), listener, image.getUri());
        }
    }

    public void setLoading(boolean load)  {

    }

    public void onPageChanged(int currentPage, int newPage, int pageCount, int timeStamp, boolean isNewPage) {
        if (mInterface!=null) {
            mInterface.onPageChanged(currentPage,newPage,pageCount,timeStamp,isNewPage);
        }
    }

    final void onPDFLoad(final String path, final int pageId) {
        if (mInterface!=null) {
            mInterface.onPDFLoad(path,pageId);
        }
    }

    public int getCurrentPage() { //get shown page
        return wbGame.getCurrentPage();
    }


    public void setTotalPage(int pageCount) {
        wbGame.fixedPageCount = pageCount;
    }

    /**
     * Returns true when PDF mode is chosen; without an SD card the mode is forced to image mode
     * instead.
     */
    public boolean setPdfModeIfSdcardExists() {
        if (Utils.isSdCardExist()) {
            wbGame.pageMode = Constants.PDF_MODE;
            return true;
        }
        wbGame.pageMode = Constants.IMG_MODE;
        return false;
    }


    public void setImageMode() {
        wbGame.pageMode = Constants.IMG_MODE;
    }

    /**
     * This overload posts AddShownPageImageTask. The other overload adds the image to a given page
     * stack.
     */
    public void addLocalImage(float x, float y, float w, float h, String path) {

        Runnable r = new AddShownPageImageTask(this, x, y, w, h, path);

        postRunnable(r);
    }

    /**
     * Posts AddLocalImageTask, which calls wbGame.addImageToPage. That constructor takes
     * pageStackId before the rectangle, the reverse of this method's argument order.
     */
    public void addLocalImage(float x, float y, float w, float h, String path,  int pageStackId) {

        Runnable r = new AddLocalImageTask(this, pageStackId, x, y, w, h, path);

        postRunnable(r);

    }

    public boolean isPDFMode() {
        return wbGame.pageMode == Constants.PDF_MODE;
    }

    /**
     * This method and the next two call wbGame directly on the calling thread instead of posting
     * to the render thread.
     */
    public void clearAllPage() {
        wbGame.flushAllPageData();
    }

    public void clearAllScreenBuffer() {

        wbGame.clearAllScreens();
    }

    public void clearBgPics() {

        wbGame.releaseBackgroundImages();
    }

    /**
     * From here on, each input event posts its own task, so every wbGame pen call runs on the
     * render thread in the order the events were posted.
     */
    public void resetTouchUp(final int x, final int y) {
        Runnable r = new ResetTouchUpTask(this, x,y);

        postRunnable(r);

    }

    public void doMouseDown(final float x, final float y, final float force) {
        Runnable r = new MouseDownTask(this, x,y,force);

        postRunnable(r);

    }

    public void doMouseDragged(final float x, final float y, final float force) {

        Runnable r = new MouseDragTask(this, x,y,force);

        postRunnable(r);
    }

    public void doMouseUp(final float x, final float y, final float force) {
        Runnable r = new MouseUpTask(this, x,y,force);

        postRunnable(r);
    }

    public void doHangDraw(final float x, final float y) {
        Runnable r = new HangDrawTask(this, x,y);

        postRunnable(r);

    }

    public void setPenRegion(final float x, final float y, final float w, final float h) {
        Runnable r = new PenRegionTask(this, x,y,w,h);

        postRunnable(r);

    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }
}
