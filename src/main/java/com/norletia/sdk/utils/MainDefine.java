/*
 * Static state and constants shared across the pen code. The class holds the pen controller and
 * two Android Handlers: one forwards bare message codes to an activity, the other forwards pen
 * packets to it. It also defines paper-type codes with lookups for their name and position label,
 * and calibration rectangles and sizes for each paper. Register handlers with SetRetObjForMsg and
 * SetRetObj before sending. sendActivityPen also needs penController assigned, because it calls
 * removeQ right after posting.
 */
package com.norletia.sdk.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;

import java.util.Date;


public class MainDefine {

    /**
     * Truncates milliseconds by integer division, so 1234567 ms gives 1234 seconds.
     */
    public static long GetCurrentSec() {
        Date date = new Date();
        return date.getTime() / 1000;
    }

    /**
     * Must be set before sendActivityPen runs with a pen handler registered, since that method
     * calls removeQ on it without a null check.
     */
    public static PNFPenController penController = null;

    //여기서 받은 메시지를 엑티비티로 보냄.
    public static void SetRetObjForMsg(Handler mHandler) {
        messageHandler = mHandler;
    }

    public static Handler messageHandler = null;

    /**
     * With no handler registered the code is dropped silently; otherwise only the what value is
     * delivered, with no arguments or object.
     */
    public static void sendActivityMessage(int msgWhat) {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(msgWhat);
        }
    }

    //여기서 받은 펜정보를 엑티비티로 보냄.
    public static void SetRetObj(Handler mHandler) {
        penHandler = mHandler;
    }

    public static Handler penHandler = null;

    //콜백 펜 정보를 엑티비티로 넘김.
    public static void sendActivityPen(PenDataClass data) {
        // Posts the packet as the message object with what 0, then has the controller dequeue it;
        // with no handler, neither the post nor removeQ happens.
        if (penHandler != null) {
            penHandler.obtainMessage(0, data).sendToTarget();
            // 받은 패킷을 처리했으며 큐에서 빼라고 다시 메시지 전송한다.
            penController.removeQ();
        }
    }


    public static final int Letter = 0;
    public static final int A4 = 1;
    public static final int A5 = 2;
    public static final int B5 = 3;
    public static final int B6 = 4;
    public static final int Custom = 5;
    /**
     * Custom and Auto share code 5, so nothing can tell them apart; both land in the default
     * branch of the lookups below.
     */
    public static final int Auto = 5;

    public static final int FT6x4 = 6;
    public static final int FT6x5 = 7;
    public static final int FT8x4 = 8;
    public static final int FT8x5 = 9;

    public static final int TFT3x5 = 10;
    public static final int TFT3x6 = 11;
    public static final int TFT4x6 = 12;

    public static final int BFT3x5 = 13;
    public static final int BFT3x6 = 14;
    public static final int BFT4x6 = 15;


    /**
     * Any code without a case, including 5 and out-of-range values such as -1 or 16, yields
     * "Custom".
     */
    public static String getPaperName(int _paper) {
        String rtnStr = "";
        switch (_paper) {
            case (A4):
                rtnStr = "A4";
                break;
            case (Letter):
                rtnStr = "Letter";
                break;
            case (B6):
                rtnStr = "B6";
                break;
            case (B5):
                rtnStr = "B5";
                break;
            case (A5):
                rtnStr = "A5";
                break;

            case (FT6x4):
                rtnStr = "FT_6x4";
                break;
            case (FT6x5):
                rtnStr = "FT_6x5";
                break;
            case (FT8x4):
                rtnStr = "FT_8x4";
                break;
            case (FT8x5):
                rtnStr = "FT_8x5";
                break;

            case (TFT3x5):
                rtnStr = "TFT_3x5";
                break;
            case (TFT3x6):
                rtnStr = "TFT_3x6";
                break;
            case (TFT4x6):
                rtnStr = "TFT_4x6";
                break;
            case (BFT3x5):
                rtnStr = "BFT_3x5";
                break;
            case (BFT3x6):
                rtnStr = "BFT_3x6";
                break;
            case (BFT4x6):
                rtnStr = "BFT_4x6";
                break;
            default:
                rtnStr = "Custom";
                break;
        }

        return rtnStr;
    }

    /**
     * FT sizes map to "Left", standard sheets and TFT sizes to "Top", BFT sizes to "Bottom", and
     * anything else, including 5, to "Custom".
     */
    public static String getPositionName(int _paper) {
        String rtnStr = "";
        switch (_paper) {
            case (FT6x4):
            case (FT6x5):
            case (FT8x4):
            case (FT8x5):
                rtnStr = "Left";
                break;

            case (Letter):
            case (A4):
            case (B6):
            case (B5):
            case (A5):
            case (TFT3x5):
            case (TFT3x6):
            case (TFT4x6):
                rtnStr = "Top";
                break;
            case (BFT3x5):
            case (BFT3x6):
            case (BFT4x6):
                rtnStr = "Bottom";
                break;
            default:
                rtnStr = "Custom";
                break;
        }
        return rtnStr;
    }

    public static final int CALIBRATION_MODE_CUSTOM = 0;
    public static final int CALIBRATION_MODE_SP = 1;
    public static final int CALIBRATION_MODE_SP2 = 2;
    public static final int CALIBRATION_MODE_SM_TOP = 3;
    public static final int CALIBRATION_MODE_SM_LEFT = 4;
    public static final int CALIBRATION_MODE_SM_RIGHT = 5;
    public static final int CALIBRATION_MODE_SM_BOTTOM = 6;

    /**
     * Mutable shared values with no synchronization; calibrationMode starts at
     * CALIBRATION_MODE_CUSTOM.
     */
    public static int iDisGetWidth = 0;
    public static int iDisGetHeight = 0;
    public static int calibrationMode = CALIBRATION_MODE_CUSTOM;

    /**
     * RectF arguments are left, top, right, bottom; caliSP_A4 spans 5392 - 1768 = 3624 units
     * across and 5160 - 563 = 4597 down.
     */
    public static final RectF caliSP_LETTER = new RectF(1737, 541, 5445, 4818);
    public static final RectF caliSP_A4 = new RectF(1768, 563, 5392, 5160);
    public static final RectF caliSP_A5 = new RectF(2341, 542, 4865, 3631);
    public static final RectF caliSP_B5 = new RectF(2027, 561, 5183, 4462);
    public static final RectF caliSP_B6 = new RectF(2500, 544, 4704, 3154);

    /**
     * Pairs are (x, y) and match standard sheet dimensions in millimetres, such as A4 at 210 x
     * 297.
     */
    public static final Point sizeSP_LETTER = new Point(216, 279);
    public static final Point sizeSP_A4 = new Point(210, 297);
    public static final Point sizeSP_A5 = new Point(148, 210);
    public static final Point sizeSP_B5 = new Point(176, 250);
    public static final Point sizeSP_B6 = new Point(125, 175);

    /**
     * Left-side rectangles for the FT sizes; 6X4 spans 15524 - 1728 = 13796 across and 54824 -
     * 45372 = 9452 down.
     */
    public static final RectF caliSM_LEFT_6X4 = new RectF(1728, 45372, 15524, 54824);
    public static final RectF caliSM_LEFT_6X5 = new RectF(1830, 44156, 15506, 56034);
    public static final RectF caliSM_LEFT_8X4 = new RectF(1868, 45377, 20153, 54735);
    public static final RectF caliSM_LEFT_8X5 = new RectF(1810, 44163, 20164, 55938);

    /**
     * Width comes first: the x4 sizes share 1219 as y and the x5 sizes share 1524.
     */
    public static final Point sizeSM_6X4 = new Point(1828, 1219);
    public static final Point sizeSM_6X5 = new Point(1828, 1524);
    public static final Point sizeSM_8X4 = new Point(2438, 1219);
    public static final Point sizeSM_8X5 = new Point(2438, 1524);

    /**
     * 3X5 and 3X6 share left and right edges (12790 to 19966) and differ only in bottom edge; 4X6
     * is wider on both sides.
     */
    public static final RectF caliSM_TOP_3X5 = new RectF(12790, 1547, 19966, 13248);
    public static final RectF caliSM_TOP_3X6 = new RectF(12790, 1532, 19966, 15298);
    public static final RectF caliSM_TOP_4X6 = new RectF(11551, 1532, 21303, 15298);

    /**
     * Bottom counterparts of the top rectangles, each with a larger y range ending near 65600.
     */
    public static final RectF caliSM_BOTTOM_3X5 = new RectF(46612, 53961, 53788, 65662);
    public static final RectF caliSM_BOTTOM_3X6 = new RectF(46612, 51800, 53788, 65566);
    public static final RectF caliSM_BOTTOM_4X6 = new RectF(45338, 51900, 55089, 65666);

    /**
     * The 3X sizes share width 914; 3X6 and 4X6 share height 1828.
     */
    public static final Point sizeSM_3X5 = new Point(914, 1524);
    public static final Point sizeSM_3X6 = new Point(914, 1828);
    public static final Point sizeSM_4X6 = new Point(1219, 1828);
}
