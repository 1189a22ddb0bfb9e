package com.tortelix.live.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.renrador.core.usb.UsbPenDevice;

import com.aldavan.proto.WbProto3;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.StandInRenderThread;
import com.melravan.utils.Base64;
import com.melravan.utils.Utils;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.melravan.wb20.ShadowMediaMuxer;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.stub.AppServer;
import com.tortelix.live.recorder.ui.CreateRoomActivity;
import com.tortelix.live.recorder.ui.MainActivity;
import com.tortelix.live.recorder.ui.WhiteBoardActivity20;
import com.tortelix.live.recorder.ui.fragment.RoomListAdapter;
import com.tortelix.live.recorder.ui.video.LocalPreviewVideoActivity;
import com.tortelix.live.recorder.util.PrefAppStore;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The whiteboard run (README): on the home screen's My rooms, the new-room tile opens
 * CreateRoomActivity, whose room My rooms opens in WhiteBoardActivity20. The board is driven
 * through the GL stand-in (StandInRenderThread: create, resize, frames): it records, strokes with a
 * finger, picks red in the colour popup, turns to a new page, strokes there with a finger and with
 * the robot pen (its USB stand-in), and the page text, the timer and the commands in each page's
 * .wbf file are printed. Then it finishes as a user would (finish, then the dialog's confirm),
 * waits for the merge and prints the merged video's tracks, the thumbnail's size, the draft My
 * rooms holds and the preview that opened. ShadowMediaMuxer stands in for the device's muxer. The
 * game loads libGDX's desktop natives, which exist for x86 only. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land", shadows = {ShadowAndroidGraphics.class, ShadowMediaMuxer.class},
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartWhiteboard {

    @Test
    public void start() throws Exception {
        // Set before any activity starts, so the board and the recorder find external storage
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppServer server = StubServerSupport.startServer();
        try {
            run();
        } finally {
            StubServerSupport.stopServer(server);
        }
    }

    private void run() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView myRooms = ((PullLoadRecyclerView) home.findViewById(R.id.pull_load_recycler_view)).getRecyclerView();
        // Clicks every position whose view type is the new-room tile; the click starts
        // CreateRoomActivity for a result.
        for (int i = 0; i < myRooms.getAdapter().getItemCount(); i++) {
            if (myRooms.getAdapter().getItemViewType(i) == RoomListAdapter.ADD_WHITE_VIEW) {
                myRooms.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        Intent createIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.et_room_name)).setText("Fractions");
        create.findViewById(R.id.tv_save).performClick();
        // The create screen's result goes back to home, which then starts the board for the new
        // room; that is the next started intent.
        shadowOf(home).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        WhiteBoardActivity20 activity = Robolectric.buildActivity(WhiteBoardActivity20.class, intent).setup().get();
        DrawFragment2 board = (DrawFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
        StandInRenderThread renderThread = new StandInRenderThread(board);
        renderThread.surfaceCreated();
        renderThread.surfaceChanged(1280, 720);
        frame(renderThread);
        // Touches go to the view owned by libGDX's graphics, as a finger would on the device.
        View surface = ((AndroidGraphics) board.getGraphics()).getView();

        // Granted before the record button is pressed, as recording takes audio.
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.wb_record).performClick();
        frame(renderThread);
        stroke(surface, renderThread, 100, 100);
        // Twenty 100 ms steps advance the main looper by 2 s, so the timer has moved by the time
        // it is printed.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            frame(renderThread);
        }
        System.out.println("Record button: " + text(activity, R.id.wb_record) + ", timer: " + text(activity, R.id.wb_timer));

        activity.findViewById(R.id.wb_color).performClick();
        // The colour popup is a PopupWindow. Red is picked from its content, then a new page is
        // opened.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pen_red).performClick();
        activity.findViewById(R.id.wb_next_page).performClick();
        frame(renderThread);
        // Two frames, so the work the page turn queues, and what that work queues in turn, have
        // both run before the page text is read.
        frame(renderThread);
        System.out.println("Page text: " + text(activity, R.id.wb_page_text));
        stroke(surface, renderThread, 500, 200);

        // The robot pen (its USB stand-in) writes on the same page: down, ten moves, up.
        UsbPenDevice pen = new UsbPenDevice("usb-pen-1", 1);
        UsbPenDevice.attach(activity, pen);
        // i runs from 0 to 11. x goes from 4000 to 10000 in steps of 600 and y from 4000 to 7000
        // in steps of 300, capped at i = 10, so the last packet repeats the end point. The state
        // is 17 for i < 11 and 16 for the last packet. The pressure bytes 88 and 2 give 88 + 2 x
        // 256 = 600.
        for (int i = 0; i <= 11; i++) {
            int x = 4000 + Math.min(i, 10) * 600;
            int y = 4000 + Math.min(i, 10) * 300;
            pen.send(new byte[]{(byte) 0xAA, (byte) 0x81, 7, (byte) (i < 11 ? 17 : 16), (byte) x,
                    (byte) (x >> 8), (byte) y, (byte) (y >> 8), 88, 2});
        }
        // Real sleeps between frames let the pen's packets arrive from its own thread; 50 x 20 ms
        // is about one second.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            frame(renderThread);
        }
        UsbPenDevice.detach(activity);

        // Sorting by name gives a fixed print order for the pages' .wbf files.
        File[] files = new File(Utils.getWBFilePath()).listFiles((dir, name) -> name.endsWith(".wbf"));
        Arrays.sort(files);
        for (File wbf : files) {
            System.out.println(wbf.getName() + ":");
            for (String line : Files.readAllLines(wbf.toPath(), StandardCharsets.US_ASCII)) {
                // Each line is one Base64 command, decoded and parsed back into a WLCommand.
                System.out.println("  " + describe(Utils.unSerializeMsg20(Base64.decode(line))));
            }
        }

        activity.findViewById(R.id.wb_finish).performClick();
        // Finishing asks for confirmation; the dialog's confirm button starts the merge.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Frames keep running during the merge, for up to 60 s, until the activity is finishing.
        long deadline = System.currentTimeMillis() + 60000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            frame(renderThread);
            Thread.sleep(20);
        }
        // The result carries the room with the merged video's path and the thumbnail's path.
        RoomMo room = shadowOf(activity).getResultIntent().getParcelableExtra("room_data");
        System.out.println("Merged video: " + room.local_path);
        // Reopened with isoparser, so the file must be a readable MP4, which ShadowMediaMuxer
        // writes.
        for (Track track : MovieCreator.build(room.local_path).getTracks()) {
            System.out.println("  track " + track.getHandler() + ", " + track.getSamples().size() + " samples");
        }
        BufferedImage thumbnail = ImageIO.read(new File(room.background_img_url));
        System.out.println("Thumbnail: " + room.background_img_url + ", " + thumbnail.getWidth() + " x " + thumbnail.getHeight());
        // Handing the board's result to home is what stores the draft listed next.
        shadowOf(home).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        for (RoomMo draft : PrefAppStore.getAllRoomCacheList(home)) {
            System.out.println("My rooms draft: " + draft.name + ", " + draft.roomType + ", " + draft.local_path
                    + ", video_time " + draft.video_time + " ms");
        }
        // The preview is started by the board itself; it is built from that intent to show that it
        // opens.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        LocalPreviewVideoActivity previewActivity = Robolectric.buildActivity(LocalPreviewVideoActivity.class, preview).setup().get();
        System.out.println("Preview opened: " + previewActivity.getClass().getSimpleName() + " on "
                + ((RoomMo) preview.getParcelableExtra("ROOM_DATA")).local_path);
    }

    private static String text(WhiteBoardActivity20 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * One frame of the render thread, then what the writing service's thread and the main thread
     * have queued.
     */
    private static void frame(StandInRenderThread renderThread) {
        // Non-main loopers run first, then main, so callbacks they post to the main thread run in
        // the same frame. Whatever main posts to them waits for the next frame.
        renderThread.drawFrame();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger goes down at (x, y), moves ten steps down to the right and lifts, a frame after
     * each event.
     */
    private static void stroke(View surface, StandInRenderThread renderThread, int x, int y) {
        long time = SystemClock.uptimeMillis();
        // All events share one down time, and each event's time rises by 10 ms.
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        frame(renderThread);
        for (int i = 1; i <= 10; i++) {
            // Steps 1 to 9 move, and step 10 lifts at (x + 200, y + 100); from (100, 100) the
            // stroke ends at (300, 200).
            int action = i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            surface.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x + i * 20, y + i * 10, 0));
            frame(renderThread);
        }
    }

    private static String describe(WbProto3.WLCommand command) throws Exception {
        // Starts from the command's type name; only two types get more detail.
        String text = command.getType().toString();
        if (command.getType() == WbProto3.WLCommand.Type.CREATE_ELEMENT) {
            WbProto3.WLCreateElement element = WbProto3.WLCreateElement.parseFrom(command.getCommandData());
            text += " " + element.getType() + " page " + element.getPageId();
            if (element.getType() == WbProto3.WLCreateElement.Type.BEZIER_SGEMENT) {
                // The segment is nested two levels deep: the command data holds the element, and
                // the element data holds the segment.
                WbProto3.WLBezierSegment segment = WbProto3.WLBezierSegment.parseFrom(element.getElementData());
                // The colour is printed as the hex of its int value.
                text += " colour " + Integer.toHexString(segment.getColor()) + " " + segment.getPosition()
                        + " from " + segment.getStart().getX() + "," + segment.getStart().getY();
            }
        } else if (command.getType() == WbProto3.WLCommand.Type.ACTIVE_PAGE) {
            text += " page " + WbProto3.WLActivePage.parseFrom(command.getCommandData()).getPageId();
        }
        return text;
    }
}
