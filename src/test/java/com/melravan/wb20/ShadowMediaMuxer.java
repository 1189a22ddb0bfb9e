/*
 * Records what the app's recording code feeds a MediaMuxer and turns it into an MP4 file when the
 * muxer stops. Each addTrack makes a SampleTrack. Its index is the one later passed to
 * writeSampleData. Each sample is copied out of the codec's buffer along with its presentation
 * time and key-frame flag. stop() hands all tracks to isoparser's Movie and DefaultMp4Builder,
 * which ask each track for its durations, sync samples, sample entry and handler. Calls must keep
 * the muxer's order: tracks are added before their samples, and stop() comes last, since nothing
 * is written before it.
 */
package com.melravan.wb20;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's muxer (android.media.MediaMuxer) in the whiteboard start run: a
 * Robolectric shadow that keeps each track's format and the samples it is given, and on stop()
 * writes them as a real MP4 (ftyp, moov, mdat; one track per addTrack) with isoparser. It encodes
 * nothing: the samples are what the (host) codec handed the app. Robolectric's own muxer writes
 * the raw samples with no MP4 boxes, which Recorder's merge cannot read.
 */
@Implements(MediaMuxer.class)
public class ShadowMediaMuxer {

    /**
     * Output file named at construction; the format argument is ignored, as only MP4 is written.
     */
    private String path;
    private final List<SampleTrack> tracks = new ArrayList<>();

    @Implementation
    protected void __constructor__(String path, int format) {
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        tracks.add(new SampleTrack(format));
        // The index is the track's place in the list, so the first track is 0, and writeSampleData
        // must pass the same index back.
        return tracks.size() - 1;
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo info) {
        // A duplicate has its own position and limit, so the codec's buffer keeps its state while
        // the copy reads from it.
        ByteBuffer source = byteBuf.duplicate();
        // The limit is set first, because position(offset) would throw if offset lay past the
        // current limit. For example, offset 4 and size 100 read bytes 4 to 103.
        source.limit(info.offset + info.size).position(info.offset);
        // Copied into a fresh buffer so the sample no longer depends on the codec's buffer once
        // this call returns.
        ByteBuffer data = ByteBuffer.allocate(info.size);
        // flip() leaves position 0 and limit info.size, so the whole sample is readable.
        data.put(source).flip();
        tracks.get(trackIndex).add(data, info);
    }

    @Implementation
    protected void stop() {
        Movie movie = new Movie();
        for (SampleTrack track : tracks) {
            movie.addTrack(track);
        }
        // Each stop() writes the whole file anew from all samples held. An IOException becomes an
        // unchecked IllegalStateException, as stop() declares none.
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
    }

    /**
     * One track: its sample entry (H.264 or AAC, the codecs Capturing asks for) and the samples,
     * timed in microseconds by their presentation times.
     */
    private static class SampleTrack extends AbstractTrack {

        /**
         * True for a video/ MIME type; it chooses the sample entry, the handler and whether key
         * frames count.
         */
        private final boolean video;
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();
        /**
         * Presentation times in microseconds, one per sample in the order written; the durations
         * come from their differences.
         */
        private final List<Long> times = new ArrayList<>();
        /**
         * 1-based sample numbers of key frames, since MP4 sync samples count from 1.
         */
        private final List<Long> keyFrames = new ArrayList<>();

        SampleTrack(MediaFormat format) {
            // The MIME type serves as the track's name.
            super(format.getString(MediaFormat.KEY_MIME));
            video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            // One tick per microsecond, so presentation-time differences serve as durations as
            // they stand.
            metaData.setTimescale(1000000);
            if (video) {
                VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                entry.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
                entry.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
                description.addBox(entry);
                metaData.setWidth(entry.getWidth());
                metaData.setHeight(entry.getHeight());
            } else {
                AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
                entry.setChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                entry.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                // Fixed at 16 bits, not read from the format.
                entry.setSampleSize(16);
                description.addBox(entry);
                metaData.setVolume(1);
            }
        }

        void add(ByteBuffer data, MediaCodec.BufferInfo info) {
            samples.add(new SampleImpl(data));
            times.add(info.presentationTimeUs);
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                // The size after the add is the new sample's 1-based number: the first sample
                // gives 1.
                keyFrames.add((long) samples.size());
            }
        }

        /** Each sample lasts till the next one starts; the last as long as the one before. */
        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[times.size()];
            // Example: times 0, 33333 and 66666 give 33333 and 33333, and the last duration copies
            // 33333. A single sample leaves its duration at 0; no samples give an empty array.
            for (int i = 0; i + 1 < durations.length; i++) {
                durations[i] = times.get(i + 1) - times.get(i);
            }
            if (durations.length > 1) {
                durations[durations.length - 1] = durations[durations.length - 2];
            }
            return durations;
        }

        /** Null, all samples sync, for audio, and for video when the codec flagged no key frame. */
        @Override
        public long[] getSyncSamples() {
            if (!video || keyFrames.isEmpty()) {
                return null;
            }
            long[] sync = new long[keyFrames.size()];
            for (int i = 0; i < sync.length; i++) {
                sync[i] = keyFrames.get(i);
            }
            return sync;
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            // MP4 handler types for video and sound tracks.
            return video ? "vide" : "soun";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
