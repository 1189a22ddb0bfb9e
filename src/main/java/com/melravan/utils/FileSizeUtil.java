/*
 * Computes the size of a file or folder by adding file lengths recursively and scaling the byte
 * total by powers of 1024.
 */
package com.melravan.utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * Size of a file, or of everything under a folder, in the unit sizeType names: 1 bytes,
     * 2 KB, 3 MB, 4 GB. A missing path gives 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return toUnit(getSize(new File(filePath)), sizeType);
    }

    /**
     * A folder that cannot be listed counts as 0, and a missing path is no folder, so length()
     * gives 0.
     */
    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private static double toUnit(long size, int sizeType) {
        switch (sizeType) {
            case 2:
                // e.g. 1536 bytes with sizeType 2 gives 1.5; an unknown sizeType returns bytes.
                return size / 1024.0;
            case 3:
                return size / (1024.0 * 1024);
            case 4:
                return size / (1024.0 * 1024 * 1024);
            default:
                return size;
        }
    }
}
