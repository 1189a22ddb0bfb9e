/*
 * Holds one image's remote and local addresses, position and size floats and an index, and carries
 * them through an Android Parcel. writeToParcel writes the nine fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must change together. CREATOR
 * hands rebuilding to WBImageModelCreator.
 */
package com.aldavan.proto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片原子对象
 */
public class WBImageModel implements Parcelable {
    // 远程图片地址
    public String remote_url;
    // 本地缓存地址
    public String local_url;
    public float x = 0;
    public float y = 0;
    public float width = 0;
    public float height = 0;
    public float sw = 0;
    public float sh = 0;
    /**
     * Stays -1 unless the Parcel or copy constructor, or a caller, sets it.
     */
    public int index = -1;
    public static final Creator<WBImageModel> CREATOR = new WBImageModelCreator();


    public WBImageModel() {

    }
    /**
     * Reads must match the write order exactly; swapping two reads of the same type would silently
     * mix values.
     */
    public WBImageModel(Parcel source) {
        remote_url = source.readString();
        local_url = source.readString();
        x = source.readFloat();
        y = source.readFloat();
        width = source.readFloat();
        height = source.readFloat();
        sw = source.readFloat();
        sh = source.readFloat();
        index = source.readInt();
    }
    public WBImageModel(WBImageModel copy) {
        remote_url = copy.remote_url;
        local_url = copy.local_url;
        x = copy.x;
        y = copy.y;
        width = copy.width;
        height = copy.height;
        sw = copy.sw;
        sh = copy.sh;
        index = copy.index;
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remote_url);
        dest.writeString(local_url);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(sw);
        dest.writeFloat(sh);
        dest.writeInt(index);
    }
}
