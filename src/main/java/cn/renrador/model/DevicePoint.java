/*
 * Gives a pen model's writing area width and height, picking the long or short side by
 * orientation.
 */
package cn.renrador.model;

import cn.renrador.model.symbol.DeviceType;

/**
 * Size of a pen model's writing area in device units (0.01 mm). Lying flat the long side is the
 * width; isVertical swaps the sides. An unknown model (null) has no area: 0.
 */
public class DevicePoint {

    public static float getWidth(DeviceType type, boolean isVertical) {
        return isVertical ? getShortSide(type) : getLongSide(type);
    }

    public static float getHeight(DeviceType type, boolean isVertical) {
        return isVertical ? getLongSide(type) : getShortSide(type);
    }

    /**
     * P1 is 21000 by 14800 units (210 by 148 mm) and P7 is 29700 by 21000, so getWidth(P7, true)
     * is 21000 and getHeight(P7, true) is 29700.
     */
    private static float getLongSide(DeviceType type) {
        return type == DeviceType.P1 ? 21000 : type == DeviceType.P7 ? 29700 : 0;
    }

    private static float getShortSide(DeviceType type) {
        return type == DeviceType.P1 ? 14800 : type == DeviceType.P7 ? 21000 : 0;
    }
}
