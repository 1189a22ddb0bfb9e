/*
 * Rebuilds WBImageModel from a Parcel through its Parcel constructor and makes typed arrays,
 * serving as WBImageModel.CREATOR.
 */
package com.aldavan.proto;

import android.os.Parcel;
import android.os.Parcelable;

final class WBImageModelCreator implements Parcelable.Creator<WBImageModel> {
    @Override
    public WBImageModel createFromParcel(Parcel source) {
        return new WBImageModel(source);
    }

    @Override
    public WBImageModel[] newArray(int size) {
        return new WBImageModel[size];
    }
}
