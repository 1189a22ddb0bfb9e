package com.melravan.wb20.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.renrador.core.usb.UsbPenDevice;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.melravan.wb20.DrawFragment2;
import com.melravan.wb20.ShadowAndroidGraphics;
import com.norletia.sdk.NorleTiaActivity;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenType;
import com.norletia.sdk.utils.MainDefine;
import com.pnf.bt.lib.PenDataClass;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.StubServerSupport;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.ui.WhiteBoardActivity20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The robot pen and the Equil pen on the open whiteboard: their samples through the pen SDK and
 * NorleTiaActivity to the board's render thread. No GL, so the board's posted work is looked at,
 * not drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PenOnWhiteBoardTest {

    /**
     * Ten bytes: three fixed header bytes, the state, then x, y and pressure, each split into a
     * low byte followed by a high byte.
     */
    private static byte[] penPacket(int state, int x, int y, int pressure) {
        return new byte[]{(byte) 0xAA, (byte) 0x81, 7, (byte) state, (byte) x, (byte) (x >> 8),
                (byte) y, (byte) (y >> 8), (byte) pressure, (byte) (pressure >> 8)};
    }

    private static List<Runnable> posted(DrawFragment2 board) {
        List<Runnable> tasks = new ArrayList<>();
        // Read under the list's lock so that no task is added while it is copied.
        synchronized (board.getRunnables()) {
            for (Runnable runnable : board.getRunnables()) {
                // Other tasks on the board's queue are skipped, so the indexes the tests use count
                // pen and mouse tasks only.
                if (runnable instanceof MouseDownTask || runnable instanceof MouseDragTask
                        || runnable instanceof MouseUpTask || runnable instanceof PenRegionTask
                        || runnable instanceof ResetTouchUpTask) {
                    tasks.add(runnable);
                }
            }
        }
        return tasks;
    }

    private static ActivityController<WhiteBoardActivity20> openBoard() {
        // Stops libGDX from loading its native libraries when the board starts.
        GdxNativesLoader.disableNativesLoading = true;
        // Set before setup so the activity sees storage as mounted from its first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RoomMo room = new RoomMo();
        room.name = "Lesson";
        room.local_time = 1000;
        room.paper_type = 1;
        ActivityController<WhiteBoardActivity20> controller = Robolectric.buildActivity(
                WhiteBoardActivity20.class, new Intent().putExtra("room_data", room)).setup();
        // Runs what setup left on the main looper, so the first region task is posted before a
        // test reads the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static DrawFragment2 board(WhiteBoardActivity20 activity) {
        return (DrawFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
    }

    private static void assertPenRegion(DrawFragment2 board, Runnable region, float left, float right) {
        ((PenRegionTask) region).run();
        assertEquals(left, board.wbGame.penTopLeft.x, 0.01f);
        assertEquals(0f, board.wbGame.penTopLeft.y, 0.01f);
        assertEquals(right, board.wbGame.penBottomRight.x, 0.01f);
        // Every region spans the board's full height, 0 to 1480, and is centred across its width
        // of 2100.
        assertEquals(1480f, board.wbGame.penBottomRight.y, 0.01f);
        assertTrue(board.wbGame.penEnabled);
    }

    @Test
    public void robotPenStateReachesTheActivityItsPacketsBecomeAStrokeAndItsRegionReachesTheBoard() throws Exception {
        ActivityController<WhiteBoardActivity20> controller = openBoard();
        WhiteBoardActivity20 activity = controller.get();
        DrawFragment2 board = board(activity);

        UsbPenDevice device = new UsbPenDevice("usb-pen-1", 1);
        UsbPenDevice.attach(activity, device);
        device.send(penPacket(17, 10000, 7000, 400));
        device.send(penPacket(17, 11000, 7000, 800));
        device.send(penPacket(16, 11000, 7000, 0));
        // Three packets give four tasks: the region, then down, drag and up. The state 16 packet
        // ends the stroke.
        StubServerSupport.waitUntil(() -> posted(board).size() >= 4);

        // Landscape A5 board, 2100 x 1480; a P1 lies 21000 x 14800, so it fills the board: scale 0.1.
        List<Runnable> stroke = posted(board);
        assertEquals(4, stroke.size());
        assertPenRegion(board, stroke.get(0), 0f, 2100f);
        MouseDownTask down = (MouseDownTask) stroke.get(1);
        MouseDragTask drag = (MouseDragTask) stroke.get(2);
        MouseUpTask up = (MouseUpTask) stroke.get(3);
        // 10000 x 0.1 = 1000 and 7000 x 0.1 = 700; pressure 400 gives force 0.5 and pressure 800
        // gives 1.0.
        assertEquals(1000f, down.x, 0.01f);
        assertEquals(700f, down.y, 0.01f);
        assertEquals(0.5f, down.force, 0f);
        assertEquals(1100f, drag.x, 0.01f);
        assertEquals(1.0f, drag.force, 0f);
        assertEquals(1100f, up.x, 0.01f);
        assertEquals(700f, up.y, 0.01f);

        // The pen's area chosen elsewhere comes back as a result: a square is centred on the board.
        activity.onActivityResult(NorleTiaActivity.REQUEST_CODE_BLE, Activity.RESULT_OK,
                new Intent().putExtra("touchWidth", 1000f).putExtra("touchHeight", 1000f));
        // A 1000 x 1000 square scaled to the 1480 height is 1480 wide, so left = (2100 - 1480) / 2
        // = 310 and right = 1790. It is the fifth task posted.
        assertPenRegion(board, posted(board).get(4), 310f, 1790f);

        assertEquals("Pen connected", toastText());
        UsbPenDevice.detach(activity);
        // The detach is seen through the toast, which is polled on the main looper.
        StubServerSupport.waitUntil(() -> "Pen disconnected".equals(toastText()));
        assertEquals("Pen disconnected", toastText());
        controller.pause().stop().destroy();
    }

    @Test
    public void theEquilPenIsFittedToItsStationWhoseCentreLandsAtTheBoardsCentre() throws Exception {
        // The pen type is static, so it is reset to the robot pen in finally and later tests start
        // from it.
        PenSDK.setPenType(PenType.EQUIL_PEN);
        try {
            ActivityController<WhiteBoardActivity20> controller = openBoard();
            DrawFragment2 board = board(controller.get());
            // The A4 station, 3624 x 4597 raw units, on the 2100 x 1480 board: scale 1480 / 3624,
            // left 111.32.
            assertPenRegion(board, posted(board).get(0), 111.32f, 1988.68f);

            // The station region checked above is 4597 x 1480 / 3624 ≈ 1877.36 wide, so right =
            // 111.32 + 1877.36 = 1988.68. idleFor then advances the main looper 1.5 s so the
            // connect toast is shown before the check.
            MainDefine.penController.connect(1, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals("Pen connected", toastText());
            // Down at the station's centre, a sample off the station, then up.
            MainDefine.penController.putPenData(new PenDataClass(3580, 2862, 200, 1, true));
            MainDefine.penController.putPenData(new PenDataClass(1000, 2500, 0, 2, true));
            MainDefine.penController.putPenData(new PenDataClass(3580, 2862, 0, 3, true));
            // The off-station sample becomes a ResetTouchUpTask rather than a drag, as the asserts
            // below expect.
            StubServerSupport.waitUntil(() -> posted(board).size() >= 4);

            List<Runnable> stroke = posted(board);
            MouseDownTask down = (MouseDownTask) stroke.get(1);
            // The station's centre maps to the board's centre, (1050, 740), within half a unit.
            assertEquals(1050f, down.x, 0.5f);
            assertEquals(740f, down.y, 0.5f);
            assertEquals(0.5f, down.force, 0f);
            assertTrue(stroke.get(2) instanceof ResetTouchUpTask);
            assertTrue(stroke.get(3) instanceof MouseUpTask);

            MainDefine.penController.disconnectPen();
            // Runs the disconnect's main-thread work so that its toast is the latest.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Pen disconnected", toastText());
            controller.pause().stop().destroy();
        } finally {
            PenSDK.setPenType(PenType.ROBOT_PEN);
        }
    }

    private static String toastText() {
        // Text of the most recent toast, read from its message view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return message.getText().toString();
    }
}
