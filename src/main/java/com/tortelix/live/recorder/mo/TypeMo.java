/*
 * A name and id pair that can travel through Android Parcels.
 */
package com.tortelix.live.recorder.mo;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeMo implements Parcelable {

    public String name;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name then id. The Parcel constructor reads them in the same order, and
        // swapping either side would exchange the two values.
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    public TypeMo() {
    }

    protected TypeMo(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
    }

    /**
     * Lets Parcel code rebuild TypeMo instances and arrays.
     */
    public static final Parcelable.Creator<TypeMo> CREATOR = new Parcelable.Creator<TypeMo>() {
        @Override
        public TypeMo createFromParcel(Parcel source) {return new TypeMo(source);}

        @Override
        public TypeMo[] newArray(int size) {return new TypeMo[size];}
    };
}
