/*
 * Event object that carries one RoomMo. It is Parcelable, so the room can travel with it through
 * Android Parcels.
 */
package com.tortelix.live.recorder.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortelix.live.recorder.mo.RoomMo;

public class CreateRoomEvent extends BaseEvent implements Parcelable {
    public static final String CREATE_ROOM_EVENT = "CreateRoomEvent";

    public RoomMo data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The room is nested as its own parcelable, which also allows data to be null. The Parcel
        // constructor reads it back with RoomMo's class loader.
        dest.writeParcelable(this.data, flags);
    }

    public CreateRoomEvent(RoomMo roomMo) {
        this.data = roomMo;
    }

    /**
     * Leaves data null until it is assigned.
     */
    public CreateRoomEvent() {
    }

    protected CreateRoomEvent(Parcel in) {
        this.data = in.readParcelable(RoomMo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreateRoomEvent> CREATOR = new Parcelable.Creator<CreateRoomEvent>() {
        @Override
        public CreateRoomEvent createFromParcel(Parcel source) {
            return new CreateRoomEvent(source);
        }

        @Override
        public CreateRoomEvent[] newArray(int size) {
            return new CreateRoomEvent[size];
        }
    };
}
