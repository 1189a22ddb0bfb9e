/*
 * Rebuilds a FileToWrite20 by reading its fields straight into a new object. Any change to the
 * writing order must be mirrored here, or every later field reads wrong.
 */
package com.melravan.wb20;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldavan.proto.WbProto3;

/**
 * Reads a FileToWrite20 back in writeToParcel's order: int, int, long, int, int, list.
 */
final class FileToWriteCreator implements Parcelable.Creator<FileToWrite20> {
    @Override
    public FileToWrite20 createFromParcel(Parcel in) {
        FileToWrite20 fileToWrite = new FileToWrite20();
        fileToWrite.colorIndex = in.readInt();
        fileToWrite.penWidth = in.readInt();
        fileToWrite.timeStamp = in.readLong();
        fileToWrite.pageNo = in.readInt();
        fileToWrite.strokeCount = in.readInt();
        // readList adds into the existing touchPoints list, so that list must be non-null on a new
        // FileToWrite20.
        in.readList(fileToWrite.touchPoints, WbProto3.WLTouchPoint.class.getClassLoader());
        return fileToWrite;
    }

    @Override
    public FileToWrite20[] newArray(int size) {
        return new FileToWrite20[size];
    }
}
