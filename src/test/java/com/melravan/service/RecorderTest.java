/*
 * Builds a recording session on disk from two bundled segment files, asks Recorder.stopAndMerge to
 * join it, and checks the result sample by sample. The merged file is parsed with mp4parser's
 * MovieCreator. For the video and the sound track alike, its samples must equal, byte for byte and
 * in the same order, the samples of the source segments taken in number order, so the merge must
 * copy samples rather than re-encode them.
 */
package com.melravan.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /**
     * Two real segments (red with a 440 Hz tone, blue with 880 Hz; 32x32, 1 s, H.264 and AAC) are
     * laid out as a session with ten pauses numbers them: 0.mp4 to 10.mp4, red at even numbers.
     */
    @Test
    public void stopAndMergeJoinsTheSegmentsAudioAndVideoInNumberOrder() throws Exception {
        // Robolectric reports external storage as mounted for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String tempDir = Recorder.getsaveDirectory("tempVideo", true);
        File[] segments = {copySegment("0.mp4"), copySegment("1.mp4")};
        List<String> expectedOrder = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            // tempDir is joined to the number without a separator, so getsaveDirectory must return
            // a path ending in one. Eleven files tell numeric order from name order: sorted as
            // text they run 0, 1, 10, 2, and so on, which puts red 10 where numeric order has red
            // 2, and red 2 where blue 3 belongs.
            Files.copy(segments[i % 2].toPath(), new File(tempDir + i + ".mp4").toPath());
            expectedOrder.add(segments[i % 2].getPath());
        }
        String out = Recorder.getsaveDirectory() + "merged.mp4";

        // The call must return the output path it was given.
        assertEquals(out, Recorder.stopAndMerge(null, out));

        Movie merged = MovieCreator.build(out);
        assertEquals(2, merged.getTracks().size());
        for (String handler : new String[] {"vide", "soun"}) {
            List<byte[]> expected = new ArrayList<>();
            for (String path : expectedOrder) {
                expected.addAll(samples(MovieCreator.build(path), handler));
            }
            List<byte[]> actual = samples(merged, handler);
            assertEquals(handler, expected.size(), actual.size());
            for (int i = 0; i < expected.size(); i++) {
                assertArrayEquals(handler + " sample " + i, expected.get(i), actual.get(i));
            }
        }
    }

    private static File copySegment(String name) throws Exception {
        // The resource name becomes the temp file's suffix, so the copy keeps its .mp4 ending.
        File file = File.createTempFile("segment", name);
        try (InputStream in = RecorderTest.class.getResourceAsStream("/segments/" + name)) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Collects the samples of every track with the given handler type, in track order and then
     * sample order.
     */
    private static List<byte[]> samples(Movie movie, String handler) {
        List<byte[]> samples = new ArrayList<>();
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals(handler)) {
                for (Sample sample : track.getSamples()) {
                    ByteBuffer buffer = sample.asByteBuffer();
                    // remaining() sizes the array to the sample's bytes from the buffer's current
                    // position.
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    samples.add(bytes);
                }
            }
        }
        return samples;
    }
}
