package cn.renrador.pen.model;

import cn.renrador.model.symbol.DeviceType;

/**
 * A pen device the service is connected to: its name, address and model type number.
 */
public class RobotDevice {

    private String name;
    private String address;
    private int deviceVersion;

    public RobotDevice(String name, String address, int deviceVersion) {
        this.name = name;
        this.address = address;
        this.deviceVersion = deviceVersion;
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
        DeviceType type = DeviceType.toDeviceType(deviceVersion);
        return type != null ? type.name() : name;
    }
}
