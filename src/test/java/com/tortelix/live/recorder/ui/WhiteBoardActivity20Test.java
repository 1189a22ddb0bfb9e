/*
 * Drives WhiteBoardActivity20 and its DrawFragment2 board through real clicks and callbacks. The
 * checks read the pen state of the board's WhiteboardGame, the page and timer texts, and the .wbf
 * and .mp4 files the writing service and recorder produce. Because the game's GL setup never runs,
 * the helpers stand in for it. open builds the capturer by reflection, renderThreadStep drains the
 * board's queued render work, and idleAll runs the writing service's looper before the main one. A
 * .wbf file holds one Base64 line per serialized WbProto3 command, and commands and the draft test
 * read and write that format.
 */
package com.tortelix.live.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavan.proto.WbProto3;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.melravan.service.Recorder;
import com.melravan.utils.Base64;
import com.melravan.utils.Constants;
import com.melravan.utils.Utils;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.melravan.wb20.WhiteboardGame;
import com.melravan.wb20.service.WBWritingFileService20;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.video.LocalPreviewVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The whiteboard through its activity, DrawFragment2, the writing service and the .wbf files.
 * No GL: libGDX's natives stay unloaded and the game is never created, so work the board posts
 * to its render thread is run here by hand where a job needs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WhiteBoardActivity20Test {

    @Before
    public void setUp() {
        // libGDX classes still load, but no native library is loaded for them.
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As in a newly started app: libGDX's globals are set only when a board's view is made.
        Gdx.app = null;
        Gdx.graphics = null;
        Gdx.input = null;
        Gdx.files = null;
        Gdx.audio = null;
        Gdx.net = null;
    }

    /**
     * local_time 1000 is checked to come back unchanged in the finish result. paper_type 1 gives
     * the 2100 x 1480 paper checked in the first test.
     */
    private static RoomMo newRoom() {
        RoomMo room = new RoomMo();
        room.name = "Lesson";
        room.local_time = 1000;
        room.paper_type = 1;
        return room;
    }

    /**
     * The room travels under the "room_data" extra. setup runs the whole lifecycle up to resume,
     * which creates the board fragment and the writing service.
     */
    private static WhiteBoardActivity20 open(RoomMo room) throws Exception {
        Intent intent = new Intent().putExtra("room_data", room);
        WhiteBoardActivity20 activity = Robolectric.buildActivity(WhiteBoardActivity20.class, intent).setup().get();
        // The game makes its capturer in create, which needs GL: made here as create would.
        Method initCapturer = WhiteboardGame.class.getDeclaredMethod("initCapturer");
        initCapturer.setAccessible(true);
        // Called on this activity's own game, so later capture and finish steps find a capturer.
        initCapturer.invoke(board(activity).wbGame);
        return activity;
    }

    private static DrawFragment2 board(Activity activity) {
        return (DrawFragment2) ((WhiteBoardActivity20) activity).getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs what the board has posted to its render thread so far, as the thread's next frame
     * would.
     */
    private static void renderThreadStep(DrawFragment2 board) {
        List<Runnable> posted = new ArrayList<>();
        synchronized (board.getRunnables()) {
            for (Runnable runnable : board.getRunnables()) {
                posted.add(runnable);
            }
            board.getRunnables().clear();
        }
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    /**
     * Lets the writing service's thread and then the main thread handle what is queued.
     */
    private static void idleAll() {
        // Background loopers run first, so messages they post to the main thread are already
        // queued when the main looper idles below.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<WbProto3.WLCommand> commands(File wbf) throws Exception {
        List<WbProto3.WLCommand> commands = new ArrayList<>();
        // Each line is one command encoded as ASCII Base64, so splitting on line ends separates
        // the commands.
        for (String line : Files.readAllLines(wbf.toPath(), StandardCharsets.US_ASCII)) {
            commands.add(Utils.unSerializeMsg20(Base64.decode(line)));
        }
        return commands;
    }

    @Test
    public void opensTheBoardForANewRoomWithItsPaper() throws Exception {
        WhiteBoardActivity20 activity = open(newRoom());

        assertNotNull(board(activity));
        assertNotNull(WBWritingFileService20.getInstance());
        // Landscape A5 paper: 2100 x 1480.
        assertEquals(2100f, Constants.STANDARD_HEIGHT, 0f);
        assertEquals(1480f, Constants.STANDARD_WIDTH, 0f);
        // A new room starts with a single page.
        assertEquals("1/1", text(activity, R.id.wb_page_text));
    }

    @Test
    public void colourWidthAndEraserPopupsSetThePen() throws Exception {
        WhiteBoardActivity20 activity = open(newRoom());
        DrawFragment2 board = board(activity);

        activity.findViewById(R.id.wb_color).performClick();
        // Each button opens a popup, and the latest popup window is the one just shown.
        PopupWindow colors = shadowOf(activity.getApplication()).getLatestPopupWindow();
        colors.getContentView().findViewById(R.id.pen_red).performClick();
        // Red in ARGB is 0xFFFF0000.
        assertEquals(0xFFFF0000, board.wbGame.getPenColor());

        activity.findViewById(R.id.wb_width).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pen_thick).performClick();
        // Changing the width keeps the colour picked before it.
        assertEquals(0xFFFF0000, board.wbGame.getPenColor());
        // The thick pen sets a size of 18.
        assertEquals(18f, board.wbGame.getPenSize(), 0f);

        activity.findViewById(R.id.wb_eraser).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.eraserTv).performClick();
        // The eraser sets the pen colour to 0.
        assertEquals(0, board.wbGame.getPenColor());
    }

    /**
     * The board reports a turn to a new page (as WhiteboardGame.turnPage does on its render
     * thread): the page text follows and the page change is written to the page's file.
     */
    @Test
    public void turningToANewPageShowsItAndWritesTheActivePage() throws Exception {
        WhiteBoardActivity20 activity = open(newRoom());
        DrawFragment2 board = board(activity);

        board.wbGame.hostCallback.onPageChanged(1, 1, 2, 0, true);
        // The page text is updated on the main thread and the file is written on the service's
        // thread, so both loopers must run.
        idleAll();

        assertEquals("2/2", text(activity, R.id.wb_page_text));
        // The page change is recorded in 1.wbf as exactly one ACTIVE_PAGE command whose page id is
        // 1.
        List<WbProto3.WLCommand> page1 = commands(new File(Utils.getWBFilePath(), "1.wbf"));
        assertEquals(1, page1.size());
        assertEquals(WbProto3.WLCommand.Type.ACTIVE_PAGE, page1.get(0).getType());
        assertEquals(1, WbProto3.WLActivePage.parseFrom(page1.get(0).getCommandData()).getPageId());
    }

    @Test
    public void recordPauseAndResumeMoveTheTimer() throws Exception {
        WhiteBoardActivity20 activity = open(newRoom());
        // Recording needs audio permission, so it is granted on this activity before the record
        // button is pressed.
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The same button cycles through record, pause and resume, and its label shows the next
        // action.
        activity.findViewById(R.id.wb_record).performClick();
        idleAll();
        assertTrue(WBWritingFileService20.getInstance().isRecording());
        // Right after starting, with no time advanced, the timer already reads one second.
        assertEquals("00:00:01", text(activity, R.id.wb_timer));
        assertEquals("Pause", text(activity, R.id.wb_record));

        activity.findViewById(R.id.wb_record).performClick();
        // One second passes while recording is paused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idleAll();
        assertTrue(WBWritingFileService20.getInstance().isPause());
        assertEquals("Resume", text(activity, R.id.wb_record));

        activity.findViewById(R.id.wb_record).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Another second passes after resuming.
        idleAll();
        // Two seconds passed after the start, but the timer moved by only one, so the paused
        // second is not counted.
        assertEquals("00:00:02", text(activity, R.id.wb_timer));
        assertEquals("Pause", text(activity, R.id.wb_record));
    }

    @Test
    public void finishMergesTheVideoAndReturnsTheDraft() throws Exception {
        WhiteBoardActivity20 activity = open(newRoom());
        // The segments the capturer leaves behind while recording.
        String tempDir = Recorder.getsaveDirectory("tempVideo", true);
        for (String segment : new String[] {"0.mp4", "1.mp4"}) {
            try (InputStream in = getClass().getResourceAsStream("/segments/" + segment)) {
                Files.copy(in, new File(tempDir, segment).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        activity.findViewById(R.id.wb_finish).performClick();
        // Finishing asks for confirmation in a dialog first.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmButton).performClick();
        // The finish step posts work to the render thread, and that work has to run before the
        // merge can go on.
        renderThreadStep(board(activity));
        // The merge runs off the main thread, so the test polls in real time, for up to 20
        // seconds, until the activity finishes.
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RoomMo room = shadowOf(activity).getResultIntent().getParcelableExtra("room_data");
        // The returned room keeps the local_time it came in with.
        assertEquals(1000, room.local_time);
        assertTrue(room.local_path.endsWith(".mp4"));
        // The draft's whiteboard files are the ones the writing service wrote.
        assertEquals(new File(Utils.getWBFilePath()), new File(room.local_wb_path));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is started with the same video path, under the "ROOM_DATA" key rather than
        // "room_data".
        assertEquals(room.local_path, ((RoomMo) preview.getParcelableExtra("ROOM_DATA")).local_path);
        Movie video = MovieCreator.build(room.local_path);
        for (Track track : video.getTracks()) {
            // Each segment holds 5 frames and 9 AAC frames (1 s).
            assertEquals(track.getHandler(), track.getHandler().equals("vide") ? 10 : 18, track.getSamples().size());
        }
        // One video track and one audio track.
        assertEquals(2, video.getTracks().size());
    }

    @Test
    public void reopeningADraftReadsItsPagesBack() throws Exception {
        File folder = new File(Recorder.getsaveDirectory("draft", true));
        for (int page = 0; page < 2; page++) {
            // Each page gets one ink stroke made from five copies of the same point at (100, 100).
            WbProto3.WLTouchPoint point = Utils.getPointByXY(100, 100, 1, 0);
            WbProto3.WLBezierSegment segment = Utils.getSegmentFromPoints(
                    new WbProto3.WLTouchPoint[] {point, point, point, point, point}, 0xFF000000, 6,
                    WbProto3.WLBezierSegment.Type.BOTH, WbProto3.WLBezierSegment.PenType.INKPEN);
            WbProto3.WLCreateElement element = WbProto3.WLCreateElement.newBuilder()
                    .setType(WbProto3.WLCreateElement.Type.BEZIER_SGEMENT).setPageId(page)
                    .setElementData(segment.toByteString()).build();
            WbProto3.WLCommand command = WbProto3.WLCommand.newBuilder()
                    .setType(WbProto3.WLCommand.Type.CREATE_ELEMENT).setCommandData(element.toByteString()).build();
            // Files are named by page index, 0.wbf and 1.wbf, with each command on a
            // CRLF-terminated Base64 line, the same format commands() reads.
            Files.write(new File(folder, page + ".wbf").toPath(),
                    (Base64.encode(Utils.serializeMsg20(command)) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
        RoomMo draft = newRoom();
        // The path ends in "/" as written here.
        draft.local_wb_path = folder.getAbsolutePath() + "/";

        WhiteBoardActivity20 activity = open(draft);
        // The saved pages are loaded by work posted to the render thread, so the page total is
        // known only after this step.
        renderThreadStep(board(activity));

        // The board opens on the first of the two saved pages.
        assertEquals("1/2", text(activity, R.id.wb_page_text));
        assertEquals(2, board(activity).getTotalPage());
    }
}
