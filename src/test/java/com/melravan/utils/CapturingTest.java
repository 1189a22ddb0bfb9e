/*
 * Drives a Capturing instance against Robolectric shadows: a pass-through AVC encoder, a GL20
 * proxy whose glReadPixels returns an all-red board, and an AudioRecord source that fills every
 * read with 7. The test configures, starts, runs three begin/end frame pairs and stops. It then
 * reads the segment file back and looks for one full converted video frame and a run of microphone
 * bytes in it.
 */
package com.melravan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Robolectric's encoders pass their input through and its muxer writes the samples one after
 * another, so the segment file shows what reached the encoders.
 */
@RunWith(RobolectricTestRunner.class)
public class CapturingTest {

    @After
    public void tearDown() {
        // Gdx.gl is a static field, so the proxy is cleared to keep it out of later tests.
        Gdx.gl = null;
    }

    @Test
    public void aStartedCaptureWritesTheBoardFramesAndTheMicrophoneIntoItsSegment() throws Exception {
        int width = 16;
        int height = 4;
        // Input and output buffers hold one 16x4 frame in 4:2:0 layout: 16 * 4 * 3 / 2 = 96 bytes,
        // 64 of luma and 32 of chroma.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(width * height * 3 / 2,
                width * height * 3 / 2, (in, out) -> out.put(in)));
        // The board is red; the microphone hears the byte 7.
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) {
                        // Index 6 is the pixels argument of glReadPixels; every four bytes get
                        // opaque red in RGBA order.
                        ByteBuffer pixels = (ByteBuffer) args[6];
                        while (pixels.remaining() >= 4) {
                            pixels.put(new byte[] {(byte) 255, 0, 0, (byte) 255});
                        }
                    }
                    // Calls declared to return int get 1; every other call gets null.
                    return method.getReturnType() == int.class ? 1 : null;
                });
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        File segment = new File(RuntimeEnvironment.getApplication().getCacheDir(), "0.mp4");
        Capturing capturing = new Capturing(RuntimeEnvironment.getApplication());
        capturing.initCapturing(width, height, 5, 3000);
        // Both initCapturing overloads run before startCapturing: first the one taking the frame
        // size, then the one taking the segment path.
        capturing.initCapturing(segment.getPath());

        capturing.startCapturing();
        assertTrue(capturing.isStarted());
        for (int i = 0; i < 3; i++) {
            capturing.beginCaptureFrame(20, 6);
            capturing.endCaptureFrame();
        }
        capturing.stopCapturing();

        assertFalse(capturing.isStarted());
        // ISO-8859-1 maps each byte to the char of the same value, so the contains checks below
        // compare raw bytes.
        String written = new String(Files.readAllBytes(segment.toPath()), "ISO-8859-1");
        // Red in BT.601: Y 82, U 90, V 240; semi-planar, so U and V alternate after the Y plane.
        char[] frame = new char[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (char) 82);
        // The 32 chroma bytes follow the 64 luma bytes, written as 16 pairs.
        for (int i = width * height; i < frame.length; i += 2) {
            frame[i] = (char) 90;
            frame[i + 1] = (char) 240;
        }
        assertTrue(written.contains(new String(frame)));
        char[] sound = new char[512];
        Arrays.fill(sound, (char) 7);
        // A run of 512 sevens only has to appear somewhere in the file.
        assertTrue(written.contains(new String(sound)));
    }
}
