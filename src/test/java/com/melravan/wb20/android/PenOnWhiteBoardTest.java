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
import com.tortelix.live.recorder.R;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The robot pen on the open whiteboard: USB packets through the pen service and NorleTiaActivity
 * to the board's render thread. No GL, so the board's posted work is looked at, not drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PenOnWhiteBoardTest {

    private static byte[] penPacket(int state, int x, int y, int pressure) {
        return new byte[]{(byte) 0xAA, (byte) 0x81, 7, (byte) state, (byte) x, (byte) (x >> 8),
                (byte) y, (byte) (y >> 8), (byte) pressure, (byte) (pressure >> 8)};
    }

    private static List<Runnable> posted(DrawFragment2 board) {
        List<Runnable> tasks = new ArrayList<>();
        synchronized (board.getRunnables()) {
            for (Runnable runnable : board.getRunnables()) {
                if (runnable instanceof MouseDownTask || runnable instanceof MouseDragTask
                        || runnable instanceof MouseUpTask || runnable instanceof PenRegionTask) {
                    tasks.add(runnable);
                }
            }
        }
        return tasks;
    }

    @Test
    public void robotPenStateReachesTheActivityItsPacketsBecomeAStrokeAndTheChosenRegionReachesTheBoard() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RoomMo room = new RoomMo();
        room.name = "Lesson";
        room.local_time = 1000;
        room.paper_type = 1;
        ActivityController<WhiteBoardActivity20> controller = Robolectric.buildActivity(
                WhiteBoardActivity20.class, new Intent().putExtra("room_data", room)).setup();
        WhiteBoardActivity20 activity = controller.get();
        DrawFragment2 board = (DrawFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.wb_fragment_container);
        shadowOf(Looper.getMainLooper()).idle();

        UsbPenDevice device = new UsbPenDevice("usb-pen-1", 1);
        UsbPenDevice.attach(activity, device);
        device.send(penPacket(17, 10000, 7000, 400));
        device.send(penPacket(17, 11000, 7000, 800));
        device.send(penPacket(16, 11000, 7000, 0));
        for (int i = 0; i < 500 && posted(board).size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Landscape A5 board, 2100 x 1480; a P1 lies 21000 x 14800: scale 1480 / 21000, left 528.48.
        List<Runnable> stroke = posted(board);
        assertEquals(3, stroke.size());
        MouseDownTask down = (MouseDownTask) stroke.get(0);
        MouseDragTask drag = (MouseDragTask) stroke.get(1);
        MouseUpTask up = (MouseUpTask) stroke.get(2);
        assertEquals(1233.24f, down.x, 0.01f);
        assertEquals(493.33f, down.y, 0.01f);
        assertEquals(0.5f, down.force, 0f);
        assertEquals(1303.71f, drag.x, 0.01f);
        assertEquals(1.0f, drag.force, 0f);
        assertEquals(1303.71f, up.x, 0.01f);
        assertEquals(493.33f, up.y, 0.01f);

        // The pen's area chosen elsewhere comes back as a result: a square is centred on the board.
        activity.onActivityResult(NorleTiaActivity.REQUEST_CODE_BLE, Activity.RESULT_OK,
                new Intent().putExtra("touchWidth", 1000f).putExtra("touchHeight", 1000f));
        PenRegionTask region = (PenRegionTask) posted(board).get(3);
        region.run();
        assertEquals(310f, board.wbGame.penTopLeft.x, 0.01f);
        assertEquals(0f, board.wbGame.penTopLeft.y, 0.01f);
        assertEquals(1790f, board.wbGame.penBottomRight.x, 0.01f);
        assertEquals(1480f, board.wbGame.penBottomRight.y, 0.01f);
        assertTrue(board.wbGame.penEnabled);

        assertEquals("Pen connected", toastText());
        UsbPenDevice.detach(activity);
        for (int i = 0; i < 500 && !"Pen disconnected".equals(toastText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Pen disconnected", toastText());
        controller.pause().stop().destroy();
    }

    private static String toastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return message.getText().toString();
    }
}
