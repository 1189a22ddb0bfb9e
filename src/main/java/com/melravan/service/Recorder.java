/*
 * Records the screen and microphone into numbered MP4 segments and later joins them into one file.
 * A caller sets a MediaProjection and sizes, then start builds a MediaRecorder writing to
 * tempVideo/<index>.mp4, mirrors the projection onto its surface through a virtual display, and
 * starts it; stop ends and frees the recorder, display and projection. The static stopAndMerge
 * sorts the segments, drops empty ones and passes them, after an optional head file, to
 * mergeMediaFiles, which concatenates all audio and all video tracks with mp4parser. abort stops
 * and deletes the segment folder instead.
 */
package com.melravan.service;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.melravan.utils.FileSizeUtil;
import com.melravan.wb20.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Recorder {
    /**
     * Default size until setConfig is called.
     */
    private int width = 720;
    private int height = 1080;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private int dpi;
    /**
     * Number of the current segment file; reset to 0 for a fresh recording, incremented for each
     * appended one.
     */
    private int currentIndex = 0;
    private String mp4Extension = ".mp4";
    private Boolean mAppend = true;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAY = 1;
    /**
     * Becomes STATE_PLAY only after startRecord has succeeded.
     */
    private  Integer mState = STATE_STOPPED;
    /**
     * VideoProcessTask calls complete with the merged file path, or failed when finishing returns
     * null.
     */
    public interface RecorderListener{
        void onRecordComplete(String path);
        void onRecordFailed();
    }

    public Recorder() {

    }

    /**
     * Must be set before start, otherwise startRecord returns false and nothing is recorded.
     */
    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }

    /**
     * Takes effect at the next start, because initRecorder and createVirtualDisplay read width and
     * height then.
     */
    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /**
     * Returns false without touching files below Lollipop or when no MediaProjection was set, and
     * false when the recorder cannot be prepared. With append off, numbering restarts at 0 and old
     * segments are deleted. With append on, the next index is used, so the first appended
     * recording after construction is 1.mp4.
     */
    private boolean startRecord() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mediaProjection == null) {
            return false;
        }
        // A fresh recording removes earlier segments so a later merge sees only this session.
        if (mAppend == false){
            currentIndex = 0;
            FileUtils.deleteDir(getsaveDirectory("tempVideo", false));
        }
        else {
            // Appending keeps earlier segments; the new file sorts after them when merged.
            currentIndex++;
        }
        if (!initRecorder()) {
            return false;
        }
        // The recorder's input surface is read here, so this must follow prepare in initRecorder
        // and come before start.
        createVirtualDisplay();
        mediaRecorder.start();

        return true;
    }

    /**
     * On failure the state is STATE_STOPPED and no recording has started.
     */
    public void start(boolean append) {
        setAppend(append);
        setState(startRecord() ? STATE_PLAY : STATE_STOPPED);
    }

    private void setAppend(boolean append) {
        synchronized(mAppend) {
            mAppend = append;
        }
    }

    private void setState(int state) {
        synchronized(mState) {
            mState = state;
        }
    }

    public int getState() {
        synchronized(mState) {
            return mState;
        }
    }

    /**
     * Listeners are cleared before stopping; any exception from stop, such as when recording never
     * started, is logged and ignored so release still runs. Returns true in every case.
     */
    public boolean stop() {
        if (this.mediaRecorder != null) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                Log.i("Exception", Log.getStackTraceString(e));
            } catch (RuntimeException e) {
                Log.i("Exception", Log.getStackTraceString(e));
            } catch (Exception e){
                Log.i("Exception", Log.getStackTraceString(e));
            }
        }
        release();
        setState(STATE_STOPPED);
        return true;
    }

    /**
     * Fields are nulled so a repeated call skips objects already released; mediaProjection itself
     * stays assigned.
     */
    public void release() {
        if(mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = null;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        virtualDisplay = null;
        if (mediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection.stop(); //会抛异常吗? 要这样stop吗?
        }
    }

    /**
     * Static, so it works only on the segment folder and stops no Recorder. Returns outPath when
     * merging succeeds, null when storage is unavailable or the merge fails.
     */
    public static String stopAndMerge(String headPath, String outPath) {
        String result = null;
        String dirPath = getsaveDirectory("tempVideo", false);
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            File[] fileList = dir.listFiles();
            // Merge by segment number (a shorter name is a smaller number: 2.mp4 before 10.mp4).
            Arrays.sort(fileList, (a, b) -> a.getName().length() != b.getName().length() ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
            List<String> pathList = new ArrayList<String>();
            for (int i = 0; i < fileList.length; i++) {
                String path = fileList[i].getAbsolutePath();
                // Segments of size 0 are deleted and left out of the merge list.
                double length = FileSizeUtil.getFileOrFilesSize(path, 2); //文件大小
                if (length > 0) {
                    pathList.add(path);
                }
                else {
                    FileUtils.delete(path);
                }
            }
            if (mergeMediaFiles(headPath, pathList, outPath)) {
                result = outPath;
            }
        }

        return result;
    }

    /**
     * Unlike stopAndMerge, this discards every segment by deleting the whole tempVideo folder
     * after stopping.
     */
    public void abort() {
        stop();
        FileUtils.deleteDir(getsaveDirectory("tempVideo", false));
    }

    /**
     * Mirrors the projection at width by height onto the recorder's surface; needs initRecorder to
     * have run first, since mediaRecorder is read here.
     */
    public void createVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen",
                    width, height, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(),
                    null, null);
        }
    }
    /**
     * MediaRecorder needs this call order: sources, then output format, then output file and
     * encoders, then sizes and rates, then prepare. The segment path is
     * tempVideo/<currentIndex>.mp4, e.g. tempVideo/3.mp4. Returns false when prepare fails.
     */
    private boolean initRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 声音来源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 保存文件的格式
        mediaRecorder.setOutputFile(getsaveDirectory("tempVideo", false) + currentIndex + mp4Extension); // 保存路径

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); // 视频编码方式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频编码方式

        mediaRecorder.setVideoSize(width, height); // 视频尺寸
        // 1024 times 200 gives 204,800 bits per second of video.
        mediaRecorder.setVideoEncodingBitRate(1024 * 200);
        mediaRecorder.setVideoFrameRate(5); // 帧数
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(128 * 1000);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the base folder with a trailing slash, creating it if needed; null when external
     * storage is not mounted or the folder cannot be made.
     */
    public static String getsaveDirectory() {
        String directoryPath = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            directoryPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + "BishengNote/";
        } else {// 没外部存储就返回null
            return null;
        }
        File file = new File(directoryPath);
        if (!file.exists()) {// 判断文件目录是否存在
            if (file.mkdirs() == false) {
                return null;
            }
        }

        return directoryPath;
    }

    /**
     * Same for a subfolder: fileName "tempVideo" gives <external>/BishengNote/tempVideo/. The
     * trailing slash lets callers append a file name directly, as initRecorder does with the
     * segment number. With deleteOldDir the folder is removed first and then recreated empty.
     */
    public static String getsaveDirectory(String fileName, boolean deleteOldDir) {
        String directoryPath = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            directoryPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + "BishengNote/"
                    + fileName
                    + "/";

            if (deleteOldDir == true) {
                FileUtils.deleteDir(directoryPath);
            }
        } else {// 没外部存储就返回null
            return null;
        }
        File file = new File(directoryPath);
        if (!file.exists()) {// 判断文件目录是否存在
            if (file.mkdirs() == false) {
                return null;
            }
        }
        return directoryPath;
    }

    /**
     * Creates an empty <fileName>/<pCount>.wbf, for example pCount 2 gives .../fileName/2.wbf,
     * unless it already exists; creation errors are only printed.
     */
    public static void createWbfFile(String fileName, int pCount) {
        File wbfFile;
        String directoryPath = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
            directoryPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + "BishengNote/"
                    + fileName
                    + "/";

        } else {// 没外部存储就直接返回
            return;
        }

        File dir = new File(directoryPath);
        if (!dir.exists()) { // 判断文件目录是否存在
            if (dir.mkdirs() == false) {
                ;
            }
        }
        directoryPath += pCount;
        directoryPath += ".wbf";
        wbfFile = new File(directoryPath);

        if (!wbfFile.exists()) {
            try {
                wbfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * The head file, when given, is loaded first so its tracks lead the output, followed by the
     * list in order. Tracks are split by handler, "soun" for audio and "vide" for video, and each
     * group is joined end to end with AppendTrack.
     */
    public static boolean mergeMediaFiles(String headPath, List<String> list, String outputPath) {
        boolean result = false;
        try {
            List<Movie> inputMovies = new ArrayList<Movie>();
            if (!TextUtils.isEmpty(headPath)) {
                inputMovies.add(MovieCreator.build(headPath));
            }
            for (String path : list) {
                inputMovies.add(MovieCreator.build(path));
            }
            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();
            for (Movie m : inputMovies) {
                for (Track t : m.getTracks()) {
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }
                }
            }

            // Output is written, and true returned, only when both groups are non-empty; an
            // IOException while reading or writing leaves the result false.
            if (videoTracks.size() > 0 && audioTracks.size() > 0) {
                Movie result_mp4 = new Movie();
                result_mp4.addTrack(new AppendTrack(audioTracks
                        .toArray(new Track[audioTracks.size()])));
                result_mp4.addTrack(new AppendTrack(videoTracks
                        .toArray(new Track[videoTracks.size()])));
                Container out = new DefaultMp4Builder().build(result_mp4);

                // Try-with-resources closes the channel after writing; mode "rw" creates the file
                // when it is missing.
                try (FileChannel fc = new RandomAccessFile(String.format(outputPath), "rw").getChannel()) {
                    out.writeContainer(fc);
                }
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

}
