/*
 * Two pen kinds with fixed integer codes; valueOf(int) maps 0 and 1 back and returns EQUIL_PEN for
 * any other code.
 */
package com.norletia.sdk.pen;

public enum PenType {
    EQUIL_PEN(0),
    ROBOT_PEN(1);
    private int value = 0;

    private PenType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static PenType valueOf(int value) {
        switch (value) {
            case 0:
                return EQUIL_PEN;
            case 1:
                return ROBOT_PEN;
            default:
                return EQUIL_PEN;
        }
    }
}
