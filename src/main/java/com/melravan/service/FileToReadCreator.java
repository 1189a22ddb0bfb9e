/*
 * Creator for FileToRead: both interface methods delegate to public helpers, which build an empty
 * instance or a null-filled array.
 */
package com.melravan.service;

import android.os.Parcel;
import android.os.Parcelable;

final class FileToReadCreator implements Parcelable.Creator<FileToRead> {
    public FileToReadCreator(){}
    @Override
    public FileToRead createFromParcel(Parcel in) {
        return createInstance(in);
    }

    /**
     * Reads nothing from the parcel, matching the empty writeToParcel.
     */
    public FileToRead createInstance(Parcel in) {
        return new FileToRead();
    }

    @Override
    public FileToRead[] newArray(int size) {
        return createArray(size);
    }

    public FileToRead[] createArray(int size) {
        return new FileToRead[size];
    }
}
