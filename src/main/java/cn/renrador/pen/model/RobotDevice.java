/*
 * Holds a pen's name, address and model number, and carries them across processes as a Parcelable.
 */
package cn.renrador.pen.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.renrador.model.symbol.DeviceType;

/**
 * A pen device the service is connected to: its name, address and model type number.
 */
public class RobotDevice implements Parcelable {

    private String name;
    private String address;
    /**
     * The model number, as given to DeviceType.toDeviceType; the USB pen service fills it from the
     * device's type.
     */
    private int deviceVersion;

    public RobotDevice(String name, String address, int deviceVersion) {
        this.name = name;
        this.address = address;
        this.deviceVersion = deviceVersion;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so the two must change together.
     */
    protected RobotDevice(Parcel in) {
        name = in.readString();
        address = in.readString();
        deviceVersion = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * The model's name ("P1", "P7"), or the device name for a model this code does not know.
     */
    public String getProductName() {
        // For example deviceVersion 7 gives "P7", while 3 gives the device name.
        DeviceType type = DeviceType.toDeviceType(deviceVersion);
        return type != null ? type.name() : name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(deviceVersion);
    }

    /**
     * Used by the service Proxy to rebuild the device from a reply.
     */
    public static final Creator<RobotDevice> CREATOR = new Creator<RobotDevice>() {
        @Override
        public RobotDevice createFromParcel(Parcel in) {
            return new RobotDevice(in);
        }

        @Override
        public RobotDevice[] newArray(int size) {
            return new RobotDevice[size];
        }
    };
}
