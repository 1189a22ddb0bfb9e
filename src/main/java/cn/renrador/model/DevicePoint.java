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

    private static float getLongSide(DeviceType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case P1:
                return 21000;
            case P7:
                return 29700;
            default:
                return 0;
        }
    }

    private static float getShortSide(DeviceType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case P1:
                return 14800;
            case P7:
                return 21000;
            default:
                return 0;
        }
    }
}
