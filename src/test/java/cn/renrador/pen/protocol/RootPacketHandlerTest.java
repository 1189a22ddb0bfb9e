/*
 * Feeds a RootPacketHandler wired to a RobotServicePresenter whose registered callback writes each
 * position, key, sync progress and error it receives into reported as a line of text. The single
 * test sends well-formed packets, short or empty input and data with no header in a fixed order,
 * then compares the whole list. Both the content and the order of reports are checked, and the
 * list's length catches any input that should add nothing but does.
 */
package cn.renrador.pen.protocol;

import static org.junit.Assert.assertEquals;

import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.service.RobotServicePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RootPacketHandlerTest {

    /**
     * One line per callback, in arrival order; callbacks that don't write here add nothing.
     */
    private final List<String> reported = new ArrayList<>();
    private RootPacketHandler root;

    @Before
    public void setUp() {
        RobotServicePresenter presenter = new RobotServicePresenter();
        presenter.register(new IRemoteRobotServiceCallback.Stub() {
            public void onRemoteStateChanged(int state, String addr) { }
            public void onRemoteOffLineNoteHeadReceived(String json) { }
            public void onRemoteSyncProgress(String key, int total, int progress) {
                reported.add("sync " + progress);
            }
            public void onRemoteOffLineNoteSyncFinished(String json, byte[] data) { }
            public void onRemotePenServiceError(String msg) {
                reported.add("error " + msg);
            }
            public void onRemotePenPositionChanged(int deviceType, int x, int y, int presure, byte state) {
                reported.add("pen " + state + " " + x + " " + y + " " + presure);
            }
            public void onRemoteRobotKeyEvent(int e) {
                reported.add("key " + e);
            }
            public void onRemoteUpdateFirmwareProgress(int progress, int total) { }
            public void onRemoteUpdateFirmwareFinished() { }
        });
        root = new RootPacketHandler(presenter);
    }

    /**
     * Casts each int to a byte, so values above 127 such as 0xAA can be written as plain literals.
     */
    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }

    @Test
    public void packetsBecomePositionsKeysAndSyncProgressAndFaultsAreDroppedOrReported() {
        // x 0x2710 = 10000, y 0x1B58 = 7000, pressure 0x0190 = 400, little-endian.
        root.handle(bytes(0xAA, 0x81, 7, 17, 0x10, 0x27, 0x58, 0x1B, 0x90, 0x01));
        // Ten inputs yield seven reports, so three of them must add nothing at all.
        root.handle(bytes(0xAA, 0x81));
        root.handle(null);
        root.handle(bytes(0xAA, 0x81, 7, 17, 0x10, 0x27));
        root.handle(bytes(0xAA, 0x81, 2, 17, 0x10));
        // The third byte reads as the payload length: 1 with payload 5 becomes "key 5", while a
        // length of 4 with only one byte following becomes the truncation error.
        root.handle(bytes(0xAA, 0x82, 1, 5));
        root.handle(bytes(0xAA, 0x82, 4, 5));
        root.handle(bytes(0xAA, 0x90, 0));
        // These arrays lack the 0xAA lead byte; the expected progress values 4 and 7 match the
        // running byte total, 4 and then 4 + 3.
        root.handle(bytes(0x01, 0x02, 0x03, 0x04));
        root.handle(bytes(0x05, 0x06, 0x07));

        List<String> expected = new ArrayList<>();
        expected.add("pen 17 10000 7000 400");
        expected.add("error Pen position needs 7 bytes, got 2");
        expected.add("key 5");
        expected.add("error Truncated packet 0x82: 1 of 4 payload bytes");
        expected.add("error Unknown packet 0x90 with 0 payload bytes");
        expected.add("sync 4");
        expected.add("sync 7");
        assertEquals(expected, reported);
    }
}
