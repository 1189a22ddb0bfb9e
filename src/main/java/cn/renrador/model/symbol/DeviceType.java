/*
 * Maps between pen models and the numbers devices report.
 */
package cn.renrador.model.symbol;

/**
 * Robot pen models, each with the type number the device reports.
 */
public enum DeviceType {
    P1(1),
    P7(7);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * Returns null for a number that is no known model.
     */
    public static DeviceType toDeviceType(int value) {
        // A linear scan of the constants: 7 gives P7, while 0 or any other unlisted number gives
        // null.
        for (DeviceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
