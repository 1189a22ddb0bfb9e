/*
 * Holds one stroke's style, time, page and touch points. It writes them to a Parcel in a fixed
 * order, ending with the point list, so a reader such as CREATOR must read them back in exactly
 * that order.
 */
package com.melravan.wb20;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldavan.proto.WbProto3;

import java.util.ArrayList;

public class FileToWrite20 implements Parcelable{
	public int colorIndex;
	public int penWidth;
	public long timeStamp;
	public int pageNo;
	public int strokeCount;
	public ArrayList<WbProto3.WLTouchPoint> touchPoints = new ArrayList<WbProto3.WLTouchPoint>();
	
	public final static Creator<FileToWrite20> CREATOR = new FileToWriteCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(colorIndex);
		parcel.writeInt(penWidth);
		parcel.writeLong(timeStamp);
		parcel.writeInt(pageNo);
		parcel.writeInt(strokeCount);
		parcel.writeList(touchPoints);
	}

}
