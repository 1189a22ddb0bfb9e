/*
 * Parcelable with no fields: it writes nothing to a parcel, and its creator rebuilds it as a fresh
 * empty instance.
 */
package com.melravan.service;

import android.os.Parcel;
import android.os.Parcelable;

public class FileToRead implements Parcelable {
    public FileToRead(){
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {

    }

    public static final Parcelable.Creator<FileToRead> CREATOR = new FileToReadCreator();
}
