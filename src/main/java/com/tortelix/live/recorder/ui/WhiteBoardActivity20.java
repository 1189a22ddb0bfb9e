/*
 * Runs one room's recording session. onCreate resolves the room folder and adds the board
 * fragment, onPostCreate feeds the board any draft pages, and button clicks set tools through
 * popups and turn pages. The board calls back through WBInterface with page, timer and
 * recording-state events. Finishing is a chain: the stop state takes a screenshot, onScreenShot
 * starts the merge task, and the task's completion sets the result, opens the preview and closes
 * the screen. mFinishing keeps that chain from running twice, and the tool fields hold the current
 * pen, colour and width between popups.
 */
package com.tortelix.live.recorder.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavan.proto.WBImageModel;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.melravan.service.Recorder;
import com.melravan.service.VideoProcessTask;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.hub.WBInterface;
import com.melravan.wb20.service.WBWritingFileService20;
import com.norletia.sdk.NorleTiaImageActivity;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.video.LocalPreviewVideoActivity;
import com.tortelix.live.recorder.ui.yunpan.YunPanListActivity;
import com.tortelix.live.recorder.widget.ColorPopup;
import com.tortelix.live.recorder.widget.EraserPopup;
import com.tortelix.live.recorder.widget.PenPopup;
import com.tortelix.live.recorder.widget.WidthPopup;
import com.tortelix.live.recorder.widget.XxbToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The whiteboard of one room: hosts DrawFragment2 (the board, recording as role 3) and its tools,
 * pages, recording and finish. Page commands go to the room's folder as N.wbf files; reopening a
 * draft reads them back. Finishing merges the recorded video and returns the room with
 * RESULT_OK in "room_data".
 */
@RuntimePermissions
public class WhiteBoardActivity20 extends NorleTiaImageActivity implements AndroidFragmentApplication.Callbacks,
        WBInterface, View.OnClickListener {

    /**
     * The same extra key carries the room passed in and the updated room handed back in the
     * result.
     */
    public static final String ROOM_DATA = "room_data";
    /**
     * The request code for the cloud drive list. onActivityResult uses it to tell that result
     * apart from the superclass's REQUEST_CODE_FILE_SYSTEM.
     */
    public static final int REQUEST_CODE_YUN_PAN = 105;

    /**
     * Never null after onCreate, which makes a new RoomMo when the intent carries none.
     */
    private RoomMo mRoomMo;
    private DrawFragment2 mDrawFragment;
    /**
     * A copy of local_wb_path. Page files, the thumbnail and merged videos are all named from it.
     */
    private String mRoomPath;
    private Handler mHandler = new Handler();

    private TextView mPageTv;
    private TextView mRecordTv;
    private TextView mTimerTv;

    /**
     * The popup now shown, if any. showPopup closes it before showing another, so at most one is
     * open.
     */
    private PopupWindow mPopup;
    /**
     * applyTool always sends colour and width together, so changing one reuses the stored other.
     */
    private int mColorPosition = 0;
    private int mWidthPosition = 0;
    /**
     * Only used to preselect the pen popup; applyTool does not pass it to the board.
     */
    private int mPenType = PenPopup.INK_PEN;
    /**
     * When true, applyTool sends -1 in place of the colour index. Picking a pen or a colour clears
     * it; picking a width leaves it.
     */
    private boolean mErasing = false;
    /**
     * The last timer value in milliseconds. The merge adds it to the room's video_time when it
     * completes.
     */
    private long mRecordTime = 0;
    /**
     * Built by readDraftPages only when page files exist; it stays null for a new room.
     */
    private Runnable mDraftPagesTask;
    /**
     * Set on the first stop state and cleared only when the merge fails, so repeated stop events
     * don't start a second screenshot and merge.
     */
    private boolean mFinishing = false;

    /**
     * The result returns to the fragment's onActivityResult, with the updated room under
     * ROOM_DATA.
     */
    public static void startWhiteBoardActivity20ForResult(Fragment fragment, RoomMo roomMo, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), WhiteBoardActivity20.class);
        intent.putExtra(ROOM_DATA, roomMo);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_board20);
        mRoomMo = getIntent().getParcelableExtra(ROOM_DATA);
        if (mRoomMo == null) {
            mRoomMo = new RoomMo();
        }
        // Set first, because the paper width and height lookups below take it.
        mPaperType = PaperType.valueOf(mRoomMo.paper_type);
        // A fixed orientation means turning the device doesn't recreate the activity in the middle
        // of a session.
        setRequestedOrientation(getIsVertical() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // A new room gets its own folder, named by its creation time; a draft keeps its folder.
        if (TextUtils.isEmpty(mRoomMo.local_wb_path)) {
            // The path is stored in mRoomMo, so the room handed back points later sessions at this
            // same folder.
            mRoomMo.local_wb_path = Recorder.getsaveDirectory("room_" + mRoomMo.local_time, false);
        }
        mRoomPath = mRoomMo.local_wb_path;
        // Passes the folder to Utils as an absolute path before the board fragment is made below.
        Utils.setWBFilePath(new File(mRoomPath).getAbsolutePath());

        mPageTv = (TextView) findViewById(R.id.wb_page_text);
        mRecordTv = (TextView) findViewById(R.id.wb_record);
        mTimerTv = (TextView) findViewById(R.id.wb_timer);
        // Every button goes to onClick, which dispatches on the view id.
        findViewById(R.id.wb_pen).setOnClickListener(this);
        findViewById(R.id.wb_color).setOnClickListener(this);
        findViewById(R.id.wb_width).setOnClickListener(this);
        findViewById(R.id.wb_eraser).setOnClickListener(this);
        findViewById(R.id.wb_previous_page).setOnClickListener(this);
        findViewById(R.id.wb_next_page).setOnClickListener(this);
        mRecordTv.setOnClickListener(this);
        findViewById(R.id.wb_finish).setOnClickListener(this);
        findViewById(R.id.wb_open_pdf).setOnClickListener(this);
        findViewById(R.id.wb_cloud_drive).setOnClickListener(this);

        // The role, paper size, room and moderator flag reach the fragment as arguments, which
        // must be set before the fragment is added.
        mDrawFragment = new DrawFragment2();
        Bundle args = new Bundle();
        args.putInt("role", 3);
        args.putInt("paper_width", PaperType.valOfWidth(this, mPaperType));
        args.putInt("paper_height", PaperType.valOfHeight(this, mPaperType));
        args.putString("room_id", mRoomMo.room_id);
        args.putString("room_name", mRoomMo.name);
        args.putBoolean("is_moderator", true);
        mDrawFragment.setArguments(args);
        // The board reports back through this activity, which implements WBInterface.
        mDrawFragment.attachWhiteBoard(this);
        mDrawFragment.setIsVertical(getIsVertical());
        // Shares the board with the superclass through its baseFragment field.
        baseFragment = mDrawFragment;
        // commitNow adds the fragment synchronously, so it is attached before onPostCreate posts
        // the draft task to it.
        getSupportFragmentManager().beginTransaction().add(R.id.wb_fragment_container, mDrawFragment).commitNow();
        // Each pen connect or disconnect shows a short toast. Any state other than STATE_CONNECTED
        // counts as disconnected.
        initPenState(new IPenStateChange() {
            @Override
            public void onStateChange(int state) {
                XxbToast.showShortToast(getString(state == PenSDK.STATE_CONNECTED
                        ? R.string.wb_pen_connected : R.string.wb_pen_disconnected));
            }
        });

        // For example, with files 0.wbf to 2.wbf this passes index 0 and total 3, shown as page 1
        // of 3. A new room shows page 1 of 1.
        onPageText(0, readDraftPages());
    }

    /**
     * Reads the draft's page files (0.wbf, 1.wbf, ...) into the task that hands them to the board
     * on its render thread once the board's view exists. Returns the number of pages, at least 1.
     */
    private int readDraftPages() {
        final List<List<String>> pages = new ArrayList<>();
        WBWritingFileService20 service = WBWritingFileService20.getInstance();
        // Reads consecutive files from 0.wbf and stops at the first gap. If 0, 1 and 3 exist, only
        // two pages load. With no service instance, no pages load.
        while (service != null && new File(mRoomPath, pages.size() + ".wbf").exists()) {
            pages.add(service.readFile(mRoomPath, pages.size()));
        }
        // A new room has no files, so the board starts with one page and no task is built.
        if (pages.isEmpty()) {
            return 1;
        }
        mDraftPagesTask = new Runnable() {
            @Override
            public void run() {
                for (List<String> page : pages) {
                    // Pages are replayed in file order.
                    mDrawFragment.parsePageData(page, 0, 0);
                }
                // Sets the page count to the number of files read, then calls endPageData for page
                // 0 once every page is replayed.
                Utils.setUsePage(pages.size());
                mDrawFragment.endPageData(0);
            }
        };
        return pages.size();
    }

    /**
     * The board's view (and libGDX with it) is made when the activity starts, after onCreate:
     * from here the pens' region and a draft's pages can be posted to it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initPenRegion();
        if (mDraftPagesTask != null) {
            // Posted once per activity instance. A recreated activity reads the files again in its
            // own onCreate.
            mDrawFragment.postRunnable(mDraftPagesTask);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_pen:
                showPenPopup(v);
                break;
            case R.id.wb_color:
                showColorPopup(v);
                break;
            case R.id.wb_width:
                showWidthPopup(v);
                break;
            case R.id.wb_eraser:
                showEraserPopup(v);
                break;
            case R.id.wb_previous_page:
                // false turns back and true turns forward.
                mDrawFragment.changeScreen(false);
                break;
            case R.id.wb_next_page:
                mDrawFragment.changeScreen(true);
                break;
            case R.id.wb_record:
                // Goes through the generated dispatcher, so RECORD_AUDIO is checked, and requested
                // if needed, before doCapturing runs.
                WhiteBoardActivity20PermissionsDispatcher.doCapturingWithCheck(this);
                break;
            case R.id.wb_finish:
                // Finish only opens the board's stop dialog; nothing is saved here.
                mDrawFragment.showWBDialog(Constants.DIALOG_TYPE_STOP_REC);
                break;
            case R.id.wb_open_pdf:
                // The picked file is answered in onActivityResult under REQUEST_CODE_FILE_SYSTEM.
                OpenSystemFile();
                break;
            case R.id.wb_cloud_drive:
                onNetDiskClick();
                break;
            default:
                break;
        }
    }

    private void showPopup(PopupWindow popup, View anchor) {
        // Closing the previous popup first keeps only one open. mPopup is reset even if the old
        // popup had already been dismissed.
        dismissPopup();
        mPopup = popup;
        mPopup.showAsDropDown(anchor);
    }

    private void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        mPopup = null;
    }

    private void applyTool() {
        // Every tool change switches the board back to pen drawing mode before setting colour and
        // width.
        mDrawFragment.setDrawMode(DrawFragment2.ITEM_PEN);
        // For example, colour 2 with width 1 sends (2, 1). While erasing it sends (-1, 1), keeping
        // the width.
        mDrawFragment.setToolType(mErasing ? -1 : mColorPosition, mWidthPosition);
    }

    private void showPenPopup(View anchor) {
        showPopup(PenPopup.getPopupViewAndShow(this, anchor, ViewGroup.LayoutParams.WRAP_CONTENT,
                new PenPopup.OnPenSelectListener() {
                    @Override
                    public void onPenSelect(int status) {
                        // Picking a pen ends erasing and reapplies the current colour and width.
                        mPenType = status;
                        mErasing = false;
                        applyTool();
                        dismissPopup();
                    }
                }, mPenType), anchor);
    }

    private void showColorPopup(View anchor) {
        showPopup(ColorPopup.getPopupViewAndShow(this, anchor, ViewGroup.LayoutParams.WRAP_CONTENT, mColorPosition,
                new ColorPopup.OnColorSelectConfirmed() {
                    @Override
                    public void onColorPicked(int colorPostion) {
                        mColorPosition = colorPostion;
                        mErasing = false;
                        applyTool();
                        dismissPopup();
                    }
                }), anchor);
    }

    private void showWidthPopup(View anchor) {
        showPopup(WidthPopup.getPopupViewAndShow(this, anchor, ViewGroup.LayoutParams.WRAP_CONTENT, mWidthPosition,
                new WidthPopup.OnWidthSelectConfirmed() {
                    @Override
                    public void onWidthClicked(int width) {
                        // A width change leaves mErasing as it is, so while erasing the new width
                        // is sent with -1.
                        mWidthPosition = width;
                        applyTool();
                        dismissPopup();
                    }
                }), anchor);
    }

    private void showEraserPopup(View anchor) {
        showPopup(EraserPopup.getPopupViewAndShow(this, anchor, ViewGroup.LayoutParams.WRAP_CONTENT,
                new EraserPopup.onClearPageListener() {
                    @Override
                    public void onEraserClick(int eraserType) {
                        // The popup closes before either choice is acted on.
                        dismissPopup();
                        // Clear-all only asks for confirmation through the board's dialog and
                        // leaves the current tool unchanged. Any other choice switches to erasing.
                        if (eraserType == EraserPopup.CLEAR_ALL) {
                            mDrawFragment.showWBDialog(Constants.DIALOG_TYPE_CLEAR_ALL);
                        } else {
                            mErasing = true;
                            applyTool();
                        }
                    }
                }), anchor);
    }

    /**
     * Record, pause and resume: each press moves the recording service on by one state.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void doCapturing() {
        // Only reached once RECORD_AUDIO is granted.
        mDrawFragment.doStateChange();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForContact(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.wb_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.wb_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(R.string.wb_record_audio_rationale)
                .show();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void showPermissionDenied() {
        Utils.showToast(this, getString(R.string.wb_record_audio_denied));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void showNeverAskAgain() {
        Utils.showToast(this, getString(R.string.wb_record_audio_never));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to the generated dispatcher, which then calls doCapturing,
        // showPermissionDenied or showNeverAskAgain.
        WhiteBoardActivity20PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted: the screen closes only through exit() or a completed merge.
        mDrawFragment.showWBDialog(Constants.DIALOG_TYPE_EXIT);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onFragmentCreated() {
    }

    /**
     * The recorded time and the time limit, in milliseconds.
     */
    @Override
    public void onTimerTick(long recordedTime, long timeLimit) {
        mRecordTime = recordedTime;
        long seconds = recordedTime / 1000;
        // For example, 3725000 ms gives 3725 s, shown as 01:02:05. Hours don't wrap, so 100 hours
        // shows as 100:00:00.
        mTimerTv.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * Empty: this screen sends no commands out.
     */
    @Override
    public void sendMsg(String cmd, int pageIndex) {
    }

    @Override
    public void onNetDiskClick() {
        // The chosen file comes back with YUN_PAN_URI and YUN_PAN_PATH extras.
        startActivityForResult(new Intent(this, YunPanListActivity.class), REQUEST_CODE_YUN_PAN);
    }

    /**
     * A PDF from the system picker, or a PDF or picture from the cloud drive, goes on the board.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves the board unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FILE_SYSTEM && data.getData() != null) {
            Uri uri = data.getData();
            // A file: URI is loaded from its filesystem path. For any other scheme, such as
            // content:, the URI string is also passed as the local path.
            loadPDF(uri.toString(), "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        } else if (requestCode == REQUEST_CODE_YUN_PAN) {
            String uri = data.getStringExtra(YunPanListActivity.YUN_PAN_URI);
            String path = data.getStringExtra(YunPanListActivity.YUN_PAN_PATH);
            // Chosen by extension alone: anything not ending in .pdf, in any letter case, is
            // treated as a picture.
            if (path.toLowerCase().endsWith(".pdf")) {
                loadPDF(uri, path);
            } else {
                loadImage(uri, path);
            }
        }
    }

    @Override
    public void onBluetoothClick() {
    }

    /**
     * newPage is the page turned to and pageCount the number of pages in use; a page turned to for
     * the first time (isNewPage) is made here.
     */
    @Override
    public void onPageChanged(int currentPage, int newPage, int pageCount, int timeStamp, boolean isNewPage) {
        // Updates the label on every turn. For example, turning from index 1 to 2 with 3 pages
        // shows page 3 of 3.
        onPageText(newPage, pageCount);
        if (isNewPage) {
            mDrawFragment.endPageData(newPage);
        }
    }

    /**
     * Service states: -1 not started, 3 recording, 1 paused, 2 stopped (finish).
     */
    @Override
    public void onEventState(int state) {
        // Each state sets the record button to the action the next press will take, such as pause
        // while recording.
        if (state == Constants.STATE_PLAY) {
            mRecordTv.setText(R.string.wb_pause);
        } else if (state == Constants.STATE_PAUSE) {
            mRecordTv.setText(R.string.wb_resume);
        } else if (state == Constants.STATE_INIT) {
            mRecordTv.setText(R.string.wb_record);
        } else if (state == Constants.STATE_STOP && !mFinishing) {
            mFinishing = true;
            mDrawFragment.stopRecord();
            mDrawFragment.getScreenShot(mHandler, mRoomPath + "thumb.jpg", this);
        }
    }

    /**
     * A PDF named in the page files: its page is drawn again as the background.
     */
    @Override
    public void onPDFLoad(String pdfPath, int pageIndex) {
        // localPdfPath is the superclass field that onPDFPageChanged reads, so later page turns
        // redraw this PDF.
        localPdfPath = pdfPath;
        showPDFImage(pdfPath, mDrawFragment.mCachePath, pageIndex);
    }

    @Override
    public void onEnabledStateChanged(boolean isEnable) {
    }

    @Override
    public void onPDFPageChanged(int pageIndex) {
        // With no PDF open, page turns leave the background alone.
        if (!TextUtils.isEmpty(localPdfPath)) {
            showPDFImage(localPdfPath, mDrawFragment.mCachePath, pageIndex);
        }
    }

    /**
     * The board's picture is saved: the recorded segments are merged after the draft's earlier
     * video into a new one, the room goes back as a draft and its video opens in the preview.
     */
    @Override
    public void onScreenShot(final String savePath) {
        // The draft's earlier merged video is the head that the new recording follows. An empty
        // string means there is none, as for a new room or a deleted file.
        String headPath = mRoomMo.local_path != null && new File(mRoomMo.local_path).exists() ? mRoomMo.local_path : "";
        // A timestamped name, so each finish writes a new file and never overwrites the head
        // video.
        String videoPath = mRoomPath + "video_" + System.currentTimeMillis() + ".mp4";
        new VideoProcessTask(this, headPath, new Recorder.RecorderListener() {
            @Override
            public void onRecordComplete(String path) {
                mRoomMo.local_path = path;
                // The thumbnail is kept only if the screenshot file was actually written.
                if (new File(savePath).exists()) {
                    mRoomMo.background_img_url = savePath;
                }
                // Recorded time adds up across sessions. For example, 60000 ms from before plus
                // 30000 ms now gives 90000.
                mRoomMo.video_time = mRoomMo.video_time + mRecordTime;
                // Marking the room as local data to upload is what makes it return as a draft.
                mRoomMo.roomType = RoomMo.RoomMoType.LOCAL_DATA_UPLOAD;
                Intent data = new Intent();
                data.putExtra(ROOM_DATA, mRoomMo);
                // The result is set before finish(), so the caller gets the updated room even
                // though the preview opens on top.
                setResult(RESULT_OK, data);
                LocalPreviewVideoActivity.startLocalPreviewVideoActivity(WhiteBoardActivity20.this, mRoomMo);
                finish();
            }

            @Override
            public void onRecordFailed() {
                // Clears the guard, so a later stop event can try the screenshot and merge again.
                mFinishing = false;
                Utils.showToast(WhiteBoardActivity20.this, getString(R.string.wb_finish_failed));
            }
        }, videoPath).execute();
    }

    /**
     * Shows a picture as the page's background, centred on the board.
     */
    @Override
    public void loadImage(String imgUrl, String imgLocalPath) {
        // The helper returns x, y, width and height, in that order, for the picture centred on the
        // board.
        float[] centerParams = BitmapUtil.getBitmapCenterParams(this, imgLocalPath, getIsVertical());
        WBImageModel wbImageModel = new WBImageModel();
        wbImageModel.x = centerParams[0];
        wbImageModel.y = centerParams[1];
        wbImageModel.width = centerParams[2];
        wbImageModel.height = centerParams[3];
        wbImageModel.local_url = imgLocalPath;
        // Without a remote URL, the local path serves as both.
        wbImageModel.remote_url = TextUtils.isEmpty(imgUrl) ? imgLocalPath : imgUrl;
        // Draws the picture locally, then records the same model, remote URL included, through
        // sendPicMsg.
        mDrawFragment.addLocalImage(wbImageModel.x, wbImageModel.y, wbImageModel.width, wbImageModel.height,
                wbImageModel.local_url);
        mDrawFragment.sendPicMsg(wbImageModel);
    }

    /**
     * Opens a PDF on the board: its file is recorded in the page files and its shown page drawn as
     * the background.
     */
    @Override
    public void loadPDF(String pdfUrl, String localPath) {
        // The superclass and the board both keep the local path, and the page images render into a
        // cache folder derived from it.
        localPdfPath = localPath;
        mDrawFragment.mPdfPath = localPath;
        mDrawFragment.mCachePath = Utils.getCacheDirFromPath(localPath);
        // If the board refuses PDF mode, nothing is recorded or drawn, but the paths above stay
        // set.
        if (mDrawFragment.setPdfModeIfSdcardExists()) {
            mDrawFragment.sendAddPDF(localPath);
            // Draws the board's current page of the PDF, so opening it partway through a session
            // shows the matching PDF page.
            showPDFImage(localPath, mDrawFragment.mCachePath, mDrawFragment.getCurrentPage());
        }
    }

    @Override
    public void onPageText(int pageIdx, int totalPage) {
        // pageIdx counts from zero and is shown plus one. For example, index 0 of 3 pages reads as
        // page 1 of 3.
        mPageTv.setText(getString(R.string.wb_page_text, pageIdx + 1, totalPage));
    }

    @Override
    protected void onDestroy() {
        // Closes any open popup so it isn't leaked with the destroyed window.
        dismissPopup();
        super.onDestroy();
    }
}
