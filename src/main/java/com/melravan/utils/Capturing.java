/*
 * Captures the board as video and sound into one MP4. The GL thread brackets its drawing with
 * beginCaptureFrame and endCaptureFrame, which reads the pixels back, converts them to YUV and
 * feeds the H.264 encoder, while a separate thread feeds microphone PCM to the AAC encoder. The
 * output of both encoders passes through drain to one shared MediaMuxer, which cannot start until
 * both tracks have a format, so earlier samples are copied into a pending list. Calls go in this
 * order: both initCapturing methods, then startCapturing, then frames, then stopCapturing.
 * videoLock keeps frame encoding and shutdown apart, and the synchronized methods guard the muxer
 * that both threads use.
 */
package com.melravan.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the whiteboard into one MP4 segment at a time (tempVideo/N.mp4): what the board draws
 * between beginCaptureFrame and endCaptureFrame goes to an H.264 encoder, the microphone to an AAC
 * encoder, and both into the file given to initCapturing(String).
 */
public class Capturing {
    private static final String TAG = "Capturing";
    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    // The bit rates and the sample rate are the screen recorder's (Recorder.initRecorder).
    private static final int VIDEO_BIT_RATE = 1024 * 200;
    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final int AUDIO_BIT_RATE = 128 * 1000;
    /**
     * 10 ms per dequeue attempt; with MAX_END_WAITS at 100 this limits each end-of-stream wait to
     * about one second.
     */
    private static final long TIMEOUT_US = 10000;
    private static final int MAX_END_WAITS = 100;

    private final Context context;
    private int width;
    private int height;
    private int frameRate;
    private int keyFrameSeconds;
    private String mp4Path;

    /**
     * volatile because the audio thread polls it to learn when to send its end of stream.
     */
    private volatile boolean started = false;
    /**
     * Origin of the video presentation times, taken when the encoders and microphone are running,
     * so video stamps start near zero like the audio sample count.
     */
    private long startNanos;
    /**
     * Held by endCaptureFrame and stopCapturing so the video encoder is never released while a
     * frame is being queued.
     */
    private final Object videoLock = new Object();
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private AudioRecord audioRecord;
    private Thread audioThread;
    private int colorFormat;
    /**
     * Direct buffer for glReadPixels; its contents are copied into rgba so toYuv can index a plain
     * array.
     */
    private ByteBuffer pixels;
    private byte[] rgba;
    private byte[] yuv;

    private MediaMuxer muxer;
    /**
     * -1 until the encoder reports its output format.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Becomes true once both tracks are added; until then writeSample keeps copies.
     */
    private boolean muxerStarted = false;
    private final List<PendingSample> pendingSamples = new ArrayList<>();

    /**
     * 0 means no capture framebuffer has been made yet.
     */
    private int framebuffer = 0;
    private int texture = 0;
    private int framebufferWidth;
    private int framebufferHeight;

    public Capturing(Context context) {
        this.context = context;
    }

    /**
     * Video size (even numbers), frames per second, and the time between key frames.
     */
    public void initCapturing(int w, int h, int frames, int durationMs) {
        width = w;
        height = h;
        frameRate = frames;
        // Whole seconds for KEY_I_FRAME_INTERVAL, at least 1, e.g. 2500 ms gives 2 and 300 ms
        // gives 1.
        keyFrameSeconds = Math.max(1, durationMs / 1000);
    }

    /**
     * The file the next startCapturing writes.
     */
    public void initCapturing(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Opens the segment file, the two encoders and the microphone. Needs Android 4.3 (MediaMuxer);
     * on failure nothing is started and the segment stays empty.
     */
    public void startCapturing() {
        // Calling it a second time while recording, without a target file, or on a platform
        // without MediaMuxer does nothing.
        if (started || mp4Path == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        try {
            muxer = new MediaMuxer(mp4Path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Track and pending state are reset because the same object records segment after
            // segment.
            videoTrack = -1;
            audioTrack = -1;
            muxerStarted = false;
            pendingSamples.clear();

            videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            colorFormat = chooseColorFormat(videoEncoder);
            MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameSeconds);
            videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // At least 4096 bytes, the size of recordAudio's pcm array, so a negative error from
            // getMinBufferSize also ends up as 4096; the same value caps the AAC encoder's input
            // size.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, AUDIO_SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);

            // 4 bytes per RGBA pixel and 1.5 per YUV pixel, e.g. 640x480 gives 1228800 and 460800
            // bytes.
            pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            rgba = new byte[width * height * 4];
            yuv = new byte[width * height * 3 / 2];

            videoEncoder.start();
            audioEncoder.start();
            audioRecord.startRecording();
            // started is set only after every resource runs and before the audio thread starts,
            // because recordAudio sends its end of stream as soon as it sees started false.
            startNanos = System.nanoTime();
            started = true;
            // The audio thread shares the muxer with the GL thread; it reaches the muxer only
            // through the synchronized addTrack and writeSample.
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordAudio();
                }
            }, "Capturing[Audio]");
            audioThread.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startCapturing", e);
            release();
        }
    }

    /**
     * Ends both streams, waits for the microphone thread and closes the segment file. A segment
     * that never got both streams stays empty.
     */
    public void stopCapturing() {
        if (!started) {
            return;
        }
        // Clearing started tells the audio thread to queue its end marker; join waits until it has
        // drained audio to the end of the stream.
        started = false;
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller and shutdown continues.
            Thread.currentThread().interrupt();
        }
        synchronized (videoLock) {
            try {
                // Waits up to one second for a free input slot to queue the video end marker; if
                // none frees, the end marker is skipped and release follows directly.
                int index = videoEncoder.dequeueInputBuffer(TIMEOUT_US * MAX_END_WAITS);
                if (index >= 0) {
                    videoEncoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // With untilEnd, the remaining encoded frames reach the muxer before release
                    // stops it.
                    drain(videoEncoder, true, true);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "stopCapturing", e);
            }
            // Inside videoLock so endCaptureFrame on the GL thread cannot touch the released
            // encoder; because started is already false, it skips encoding.
            release();
        }
    }

    /**
     * Sends the board's next drawing to the capture framebuffer, made at the screen size w x h.
     */
    public void beginCaptureFrame(int w, int h) {
        GL20 gl = Gdx.gl;
        // The framebuffer is rebuilt only on first use or when the screen size changes.
        if (framebuffer == 0 || w != framebufferWidth || h != framebufferHeight) {
            deleteFramebuffer();
            framebufferWidth = w;
            framebufferHeight = h;
            texture = gl.glGenTexture();
            gl.glBindTexture(GL20.GL_TEXTURE_2D, texture);
            gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);
            gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
            // Null data allocates an empty w x h RGBA texture for the framebuffer to draw into.
            gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, w, h, 0, GL20.GL_RGBA,
                    GL20.GL_UNSIGNED_BYTE, null);
            gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
            framebuffer = gl.glGenFramebuffer();
            gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebuffer);
            gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0,
                    GL20.GL_TEXTURE_2D, texture, 0);
        }
        // Bound on every call because endCaptureFrame rebinds the default framebuffer.
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Reads the captured drawing (the video size from the bottom left corner), returns drawing to
     * the screen and hands the frame to the video encoder.
     */
    public void endCaptureFrame() {
        GL20 gl = Gdx.gl;
        synchronized (videoLock) {
            if (started) {
                // clear resets the position so glReadPixels fills from the start; rewind then lets
                // get copy the whole buffer.
                pixels.clear();
                gl.glReadPixels(0, 0, width, height, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
                pixels.rewind();
                pixels.get(rgba);
                encodeFrame((System.nanoTime() - startNanos) / 1000);
            }
        }
        // Runs even when not recording, so the board always returns to drawing on the screen.
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
    }

    private void encodeFrame(long presentationTimeUs) {
        try {
            // Waits at most 10 ms; if no input slot is free the frame is dropped, but pending
            // output is still drained.
            int index = videoEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                toYuv();
                ByteBuffer input = inputBuffer(videoEncoder, index);
                input.clear();
                // min truncates the frame if the encoder's input buffer is smaller than it,
                // instead of overflowing.
                int size = Math.min(yuv.length, input.remaining());
                input.put(yuv, 0, size);
                videoEncoder.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
            }
            drain(videoEncoder, true, false);
        } catch (RuntimeException e) {
            Log.e(TAG, "encodeFrame", e);
        }
    }

    /**
     * RGBA rows from the bottom up become YUV 4:2:0 rows from the top down (BT.601), laid out as
     * the encoder asked: semi-planar (Y, then UV pairs) or planar (Y, then U, then V).
     */
    private void toYuv() {
        int frameSize = width * height;
        boolean semiPlanar = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        for (int row = 0; row < height; row++) {
            // Rows are flipped because glReadPixels returns the bottom row first, e.g. with height
            // 480, output row 0 reads source row 479.
            int source = (height - 1 - row) * width * 4;
            for (int column = 0; column < width; column++, source += 4) {
                int r = rgba[source] & 0xff;
                int g = rgba[source + 1] & 0xff;
                int b = rgba[source + 2] & 0xff;
                // Integer BT.601 luma in studio range: white (255,255,255) gives (220*255+128)>>8
                // = 219, plus 16 is 235; black gives 16.
                yuv[row * width + column] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U/V pair per 2x2 block, taken from the block's top-left pixel.
                if ((row & 1) == 0 && (column & 1) == 0) {
                    byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    // Index into the quarter-size chroma grid, e.g. width 640, row 2, column 4
                    // gives 1*320 + 2 = 322.
                    int chroma = (row / 2) * (width / 2) + column / 2;
                    if (semiPlanar) {
                        yuv[frameSize + chroma * 2] = u;
                        yuv[frameSize + chroma * 2 + 1] = v;
                    } else {
                        yuv[frameSize + chroma] = u;
                        // V follows the whole U plane, which is frameSize/4 long.
                        yuv[frameSize + frameSize / 4 + chroma] = v;
                    }
                }
            }
        }
    }

    /**
     * The microphone thread: PCM into the audio encoder until stopCapturing, then the end of the
     * stream. Time stamps count the samples read.
     */
    private void recordAudio() {
        byte[] pcm = new byte[4096];
        long samples = 0;
        boolean ended = false;
        try {
            while (!ended) {
                // end is read before dequeuing, so the buffer queued in this pass holds either PCM
                // or the end marker, never both.
                boolean end = !started;
                int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer input = inputBuffer(audioEncoder, index);
                    input.clear();
                    int read = end ? 0 : audioRecord.read(pcm, 0, Math.min(pcm.length, input.remaining()));
                    // A negative AudioRecord error code counts as 0 bytes, so the buffer is queued
                    // empty rather than failing.
                    read = Math.max(read, 0);
                    input.put(pcm, 0, read);
                    // 16-bit mono is 2 bytes per sample, e.g. after 88200 bytes samples is 44100
                    // and the next stamp is 1000000 us.
                    audioEncoder.queueInputBuffer(index, 0, read, samples * 1000000L / AUDIO_SAMPLE_RATE,
                            end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    samples += read / 2;
                    // The loop ends only once the end marker was actually queued; if no input slot
                    // was free it tries again on the next pass.
                    ended = end;
                }
                // Once ended, drain waits for the encoder's own end of stream.
                drain(audioEncoder, false, ended);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "recordAudio", e);
        }
    }

    /**
     * Hands the encoder's output to the muxer; with untilEnd, waits (a second at most) for the end
     * of the stream.
     */
    private void drain(MediaCodec encoder, boolean video, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without untilEnd the first empty poll returns; with it, up to 100 empty polls of
                // 10 ms each.
                if (!untilEnd || ++waits > MAX_END_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format once before its first data, and its track is
                // added then.
                addTrack(video, encoder.getOutputFormat());
            } else if (index >= 0) {
                // Codec config data is carried by the output format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    writeSample(video, outputBuffer(encoder, index), info);
                }
                // Output buffers are released even when skipped so the encoder can reuse them.
                encoder.releaseOutputBuffer(index, false);
                // End of stream stops the loop even when untilEnd is false.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * The muxer starts once both tracks are known; samples that come before are kept till then.
     */
    private synchronized void addTrack(boolean video, MediaFormat format) {
        if (video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        // The muxer starts when the second format arrives, whichever encoder sends it.
        if (videoTrack >= 0 && audioTrack >= 0) {
            muxer.start();
            muxerStarted = true;
            for (PendingSample sample : pendingSamples) {
                // Each pending sample keeps its own track flag, so video and audio are written in
                // the order they arrived.
                muxer.writeSampleData(sample.video ? videoTrack : audioTrack, sample.data, sample.info);
            }
            pendingSamples.clear();
        }
    }

    private synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Limit, then position, frame exactly this sample's bytes within the encoder buffer.
        data.limit(info.offset + info.size);
        data.position(info.offset);
        if (muxerStarted) {
            muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
        } else {
            // A copy is needed because drain releases the encoder buffer right after this returns.
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            copy.put(data);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            pendingSamples.add(new PendingSample(video, copy, copyInfo));
        }
    }

    private synchronized void release() {
        // Cleared first so the audio thread and endCaptureFrame stop using the resources.
        started = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Log.i(TAG, "audioRecord.stop", e);
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (videoEncoder != null) {
            releaseEncoder(videoEncoder);
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            releaseEncoder(audioEncoder);
            audioEncoder = null;
        }
        if (muxer != null) {
            // MediaMuxer.stop is valid only after start, so a muxer that never started is only
            // released.
            if (muxerStarted) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Log.i(TAG, "muxer.stop", e);
                }
            }
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
        pendingSamples.clear();
    }

    private static void releaseEncoder(MediaCodec encoder) {
        try {
            encoder.stop();
        } catch (IllegalStateException e) {
            Log.i(TAG, "encoder.stop", e);
        }
        // release runs even if stop failed, so the codec is always freed.
        encoder.release();
    }

    /**
     * Removes the old target before beginCaptureFrame makes one of the new size.
     */
    private void deleteFramebuffer() {
        if (framebuffer != 0) {
            Gdx.gl.glDeleteFramebuffer(framebuffer);
            Gdx.gl.glDeleteTexture(texture);
            framebuffer = 0;
            texture = 0;
        }
    }

    /**
     * Semi-planar where the encoder offers it, else planar; semi-planar when the encoder does not
     * say.
     */
    private static int chooseColorFormat(MediaCodec encoder) {
        // Default used when the capabilities cannot be read or list neither format.
        int chosen = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        try {
            int[] formats = encoder.getCodecInfo().getCapabilitiesForType(VIDEO_MIME).colorFormats;
            for (int format : formats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return format;
                }
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    chosen = format;
                }
            }
        } catch (RuntimeException e) {
            Log.i(TAG, "chooseColorFormat", e);
        }
        return chosen;
    }

    /**
     * Per-index buffer getters exist from Lollipop on; older versions index the whole buffer
     * array.
     */
    private static ByteBuffer inputBuffer(MediaCodec codec, int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? codec.getInputBuffer(index) : codec.getInputBuffers()[index];
    }

    private static ByteBuffer outputBuffer(MediaCodec codec, int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? codec.getOutputBuffer(index) : codec.getOutputBuffers()[index];
    }

    /**
     * An encoder sample copied while the muxer had not yet started, with its own BufferInfo at
     * offset 0.
     */
    private static class PendingSample {
        final boolean video;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info;

        PendingSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
            this.video = video;
            this.data = data;
            this.info = info;
        }
    }
}
