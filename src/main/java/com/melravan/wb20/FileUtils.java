package com.melravan.wb20;

import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Static file helpers: copying, existence and delete checks that treat a null or empty path as
 * absent, recursive directory removal, and appending one file's bytes to another. copyFile lets
 * IOException propagate, whereas mergeTwoFile only prints failures, so its caller cannot tell
 * whether the append happened.
 */
public class FileUtils {
	public static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		// The source is opened outside the try, so a missing source throws before anything is
		// open. A failure opening the target still closes the source in finally.
		FileInputStream fi = new FileInputStream(sourceFile);
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(targetFile);
			StreamUtils.copyStream(fi, fo);
		} finally {
			StreamUtils.closeQuietly(fi);
			StreamUtils.closeQuietly(fo);
		}
	}
	
	public static boolean isExist(String filePath){
		if(TextUtils.isEmpty(filePath)){
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}
	
	public static boolean delete(String filePath){
		// Returns false for an empty path, a missing file or a failed delete.
		boolean result = false;
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists()){
			    result= file.delete();
			}
		}
		return result;
	}
	
	public static void deleteDir(String pathName) {
		File dir = new File(pathName);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		if (dir.listFiles() == null) {
			dir.delete();
			return;
		}
		// Files are deleted and subdirectories recursed into before the directory itself, because
		// File.delete only removes an empty directory.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete(); // 删除所有文件
			else if (file.isDirectory())
				deleteDir(file.getAbsolutePath()); // 递规的方式删除文件夹
		}
		dir.delete();// 删除目录本身
	}
	
	public static void mergeTwoFile(String target, String source) {
		Log.e("mergeTwoFile", "target :" + target + " source :" + source);
		FileOutputStream outputStream = null;
		FileChannel outChannel = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(source);
			FileChannel inChannel = inputStream.getChannel();
			// Opened in append mode. Positioning at the current size makes the transfer from
			// offset 0 of the source land after the target's existing bytes.
			outputStream = new FileOutputStream(target, true);
			outChannel = outputStream.getChannel();
			outChannel.position(outChannel.size());
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
