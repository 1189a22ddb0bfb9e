// Stand-in for the utility library (this version is not served): the file checks and deletions the app calls.
package com.blankj.utilcode.utils;

import java.io.File;

public class FileUtils {

    public static boolean isExist(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean delete(String filePath) {
        return filePath != null && deleteFile(new File(filePath));
    }

    public static boolean deleteDir(String dirPath) {
        return dirPath != null && deleteDir(new File(dirPath));
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() ? !file.delete() : !deleteDir(file)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
