/*
 * Reads an audio file's duration in milliseconds from its metadata, returning 0 when it cannot.
 */
package com.melravan.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

public class Mp3Util {

    /**
     * 获取mp3的播放时长
     * @param path
     * 	mp3路径
     * @return
     * 	duration
     */
    public static long getMp3Duration(String path) {
        // 0 stays the result for a file that does not exist and for a missing or non-numeric
        // duration value.
        long duration = 0;
        File file = new File(path);
        if (file != null && file.exists()) {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            // The value is a string that may be null; Long.parseLong(null) also throws
            // NumberFormatException, so that case ends in 0 as well.
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                duration = Long.parseLong(durationStr);
            } catch (NumberFormatException e) {
            }
            // release is wrapped because on newer API levels it declares IOException.
            try {
                mmr.release();
            } catch (IOException e) {
            }

        }
        return duration;
    }
}
