package com.melravan.service;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class DeviceInfo {
    public String name, address;
    public int state, kind;
    public DeviceInfo(BluetoothDevice device) {
        name = device.getName();
        address = device.getAddress();
        if (TextUtils.isEmpty(name) == false) {
            // Names starting with "Pen" keep only their last six characters, e.g. "Pen-A1B2C3D4E5"
            // becomes "PenC3D4E5"; a name shorter than six characters stays as it is.
            if (name.startsWith("Pen") && name.length() >= 6) {
                int len = name.length();
                name = "Pen" + name.substring(len - 6, len);
            }
        }
    }
}
