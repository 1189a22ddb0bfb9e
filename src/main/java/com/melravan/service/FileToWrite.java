/*
 * Carries pen color, width, timestamp, page number, flags and touch points through a Parcel, which
 * FileToWriteCreator reads back in the same order.
 */
package com.melravan.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldavan.proto.WbProto3;

import java.util.ArrayList;

public class FileToWrite implements Parcelable {

    public int penColor;
    public int penWidth;
    public long timestamp;
    public int pageNo;
    public ArrayList<WbProto3.WLTouchPoint> touchPoints;
    public int flags;

    /**
     * The list is made here so the creator's readList has a non-null list to fill.
     */
    public FileToWrite() {
        touchPoints = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        // Field order is int, int, long, int, int, then the list; createInstance must read in
        // exactly this order.
        parcel.writeInt(penColor);
        parcel.writeInt(penWidth);
        parcel.writeLong(timestamp);
        parcel.writeInt(pageNo);
        parcel.writeInt(flags);
        parcel.writeList(touchPoints);
    }

    public static final Parcelable.Creator<FileToWrite> CREATOR = new FileToWriteCreator();
}
