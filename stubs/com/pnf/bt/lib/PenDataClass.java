// Stand-in for the Equil pen library's sample (the vendor's device library is not served): one
// pen sample as the pen sends it.
package com.pnf.bt.lib;

import android.graphics.Point;

public class PenDataClass {

    /**
     * Position in the pen station's raw units.
     */
    public Point ptRaw;

    /**
     * Whether the station sits for a right hand.
     */
    public boolean bRight;

    public int pressure;

    /**
     * 1 down, 2 move, 3 up, 4 hover.
     */
    public int PenStatus;

    public PenDataClass(int x, int y, int pressure, int penStatus, boolean bRight) {
        this.ptRaw = new Point(x, y);
        this.pressure = pressure;
        this.PenStatus = penStatus;
        this.bRight = bRight;
    }
}
