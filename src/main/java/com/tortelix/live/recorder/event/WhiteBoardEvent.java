/*
 * Event that carries one RoomMo, in the same shape as CreateRoomEvent. It can be written to and
 * rebuilt from an Android Parcel.
 */
package com.tortelix.live.recorder.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortelix.live.recorder.mo.RoomMo;

public class WhiteBoardEvent extends BaseEvent implements Parcelable {
    public static final String WHITE_BOARD_EVENT = "WHITE_BOARD_EVENT";

    public RoomMo data;
    
    public WhiteBoardEvent() {
    }

    public WhiteBoardEvent(RoomMo mo) {
        this.data = mo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the room as a nested parcelable; a null data is written too and comes back as
        // null.
        dest.writeParcelable(this.data, flags);
    }

    protected WhiteBoardEvent(Parcel in) {
        this.data = in.readParcelable(RoomMo.class.getClassLoader());
    }

    /**
     * Used by Parcel code to rebuild events and to size arrays of them.
     */
    public static final Parcelable.Creator<WhiteBoardEvent> CREATOR = new Parcelable.Creator<WhiteBoardEvent>() {
        @Override
        public WhiteBoardEvent createFromParcel(Parcel source) {
            return new WhiteBoardEvent(source);
        }

        @Override
        public WhiteBoardEvent[] newArray(int size) {
            return new WhiteBoardEvent[size];
        }
    };
}
