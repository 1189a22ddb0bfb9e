/*
 * Rebuilds a FileToWrite from a parcel by reading each field in the order writeToParcel wrote it,
 * and makes typed arrays for Parcelable.
 */
package com.melravan.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldavan.proto.WbProto3;

final class FileToWriteCreator implements Parcelable.Creator<FileToWrite> {
    @Override
    public FileToWrite createFromParcel(Parcel in) {
        return createInstance(in);
    }

    public FileToWrite createInstance(Parcel in) {
        FileToWrite fileToWrite = new FileToWrite();
        fileToWrite.penColor = in.readInt();
        fileToWrite.penWidth = in.readInt();
        fileToWrite.timestamp = in.readLong();
        fileToWrite.pageNo = in.readInt();
        fileToWrite.flags = in.readInt();
        // readList appends into the list made by the FileToWrite constructor, using the
        // WLTouchPoint class loader to rebuild its elements.
        in.readList(fileToWrite.touchPoints, WbProto3.WLTouchPoint.class.getClassLoader());
        return fileToWrite;
    }

    @Override
    public FileToWrite[] newArray(int size) {
        return createArray(size);
    }

    public FileToWrite[] createArray(int size) {
        return new FileToWrite[size];
    }
}
