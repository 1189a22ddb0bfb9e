/*
 * Holds one room record that mixes server fields with local state such as file paths, upload
 * status and roomType. A RoomMo can be copied field by field and passed through Android Parcels.
 * The copy constructor, writeToParcel and the Parcel constructor each list every field, so a new
 * field must be added to all three, and in matching order in the last two.
 */
package com.tortelix.live.recorder.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomMo implements Parcelable {

    public int id;
    public int creator_id;

    public String name;
    public String room_id;
    public String category;
    public String description; // 房间描述
    public String type;
    public String create_time;
    public String update_time;
    public String last_visit_time;
    public String max_size;
    public String max_speaker;
    public String password; // 房间密码
    public String background_img_url;  // 默认背景图片url
    public String begin_time;  // 开始时间
    public String end_time;  // 结束时间
    public String show_time;  //倒计时时间
    public String show_room_id;
    public String avatar_url;  // 头像
    public String video_url;
    public String nickname;
    public long video_time;
    /**
     * This default and roomType's SERVER_DATA apply only to the no-argument constructor. The copy
     * and Parcel constructors overwrite both.
     */
    public boolean isUpload = true; // 本地数据是否上传了
    public String local_path;
    public String local_wb_path;
    public RoomMoType roomType = RoomMoType.SERVER_DATA;
    public long local_time;
    public int paper_type;
    public String key;

    /**
     * Copies all 29 fields one by one. Strings and the enum value are shared rather than
     * duplicated. A null argument throws NullPointerException.
     */
    public RoomMo(RoomMo pMo) {
        this.id = pMo.id;
        this.creator_id = pMo.creator_id;
        this.name = pMo.name;
        this.room_id = pMo.room_id;
        this.category = pMo.category;
        this.description = pMo.description;
        this.type = pMo.type;
        this.create_time = pMo.create_time;
        this.update_time = pMo.update_time;
        this.last_visit_time = pMo.last_visit_time;
        this.max_size = pMo.max_size;
        this.max_speaker = pMo.max_speaker;
        this.password = pMo.password;
        this.background_img_url = pMo.background_img_url;
        this.begin_time = pMo.begin_time;
        this.end_time = pMo.end_time;
        this.show_time = pMo.show_time;
        this.show_room_id = pMo.show_room_id;
        this.avatar_url = pMo.avatar_url;
        this.video_url = pMo.video_url;
        this.nickname = pMo.nickname;

        // The local fields are copied in a different order from their declarations; order matters
        // only in the Parcel methods.
        this.isUpload = pMo.isUpload;
        this.local_path = pMo.local_path;
        this.local_wb_path = pMo.local_wb_path;
        this.roomType = pMo.roomType;
        this.local_time = pMo.local_time;
        this.paper_type = pMo.paper_type;
        this.video_time = pMo.video_time;
        this.key = pMo.key;
    }

    /**
     * Ordinals are written into parcels, so declaration order is part of that format; for example,
     * LOCAL_DATA is written as 2.
     */
    public enum RoomMoType {
        HEAD, ADD_WHITE, LOCAL_DATA, SERVER_DATA, LOCAL_DATA_UPLOAD
    }

    public RoomMo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data carries no field names. RoomMo(Parcel) must read these values in exactly this
     * order and with the same types, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.creator_id);
        dest.writeString(this.name);
        dest.writeString(this.room_id);
        dest.writeString(this.category);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.last_visit_time);
        dest.writeString(this.max_size);
        dest.writeString(this.max_speaker);
        dest.writeString(this.password);
        dest.writeString(this.background_img_url);
        dest.writeString(this.begin_time);
        dest.writeString(this.end_time);
        dest.writeString(this.show_time);
        dest.writeString(this.show_room_id);
        dest.writeString(this.avatar_url);
        dest.writeString(this.video_url);
        dest.writeString(this.nickname);
        dest.writeLong(this.video_time);
        // isUpload goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
        dest.writeString(this.local_path);
        dest.writeString(this.local_wb_path);
        // The enum is sent as its ordinal, with -1 standing for a null roomType.
        dest.writeInt(this.roomType == null ? -1 : this.roomType.ordinal());
        dest.writeLong(this.local_time);
        dest.writeInt(this.paper_type);
        dest.writeString(this.key);
    }

    /**
     * Reads in writeToParcel's order; for example, video_time is read as a long right after
     * nickname.
     */
    protected RoomMo(Parcel in) {
        this.id = in.readInt();
        this.creator_id = in.readInt();
        this.name = in.readString();
        this.room_id = in.readString();
        this.category = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.last_visit_time = in.readString();
        this.max_size = in.readString();
        this.max_speaker = in.readString();
        this.password = in.readString();
        this.background_img_url = in.readString();
        this.begin_time = in.readString();
        this.end_time = in.readString();
        this.show_time = in.readString();
        this.show_room_id = in.readString();
        this.avatar_url = in.readString();
        this.video_url = in.readString();
        this.nickname = in.readString();
        this.video_time = in.readLong();
        // Any non-zero byte reads as true.
        this.isUpload = in.readByte() != 0;
        this.local_path = in.readString();
        this.local_wb_path = in.readString();
        int tmpRoomType = in.readInt();
        // A value of -1 restores null; any other value indexes the constants, so 4 gives
        // LOCAL_DATA_UPLOAD.
        this.roomType = tmpRoomType == -1 ? null : RoomMoType.values()[tmpRoomType];
        this.local_time = in.readLong();
        this.paper_type = in.readInt();
        this.key = in.readString();
    }

    /**
     * Used by Parcel.readParcelable, as in the events that carry a RoomMo, to rebuild instances.
     */
    public static final Parcelable.Creator<RoomMo> CREATOR = new Parcelable.Creator<RoomMo>() {
        @Override
        public RoomMo createFromParcel(Parcel source) {return new RoomMo(source);}

        @Override
        public RoomMo[] newArray(int size) {return new RoomMo[size];}
    };
}
