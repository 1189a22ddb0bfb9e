// Stand-in for the Equil pen library's controller (the vendor's device library is not served and
// talks to Bluetooth hardware). A test or a run plays the pen: connect() and disconnectPen() send
// the connection messages, putPenData() fills the sample queue that ReadQ/removeQ read while reading
// is on, and the calibration set here maps raw positions to the calibrated area.
package com.pnf.bt.lib;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PNFPenController {

    /**
     * Message codes sent to the handler given to SetRetObjForMsg.
     */
    public static final int MSG_DISCONNECTED = 2;
    public static final int MSG_CONNECTED = 5;
    public static final int MSG_READY = 7;

    private final ConcurrentLinkedQueue<PenDataClass> queue = new ConcurrentLinkedQueue<PenDataClass>();

    private Handler msgHandler;
    private boolean started;
    private volatile boolean connected;
    private volatile boolean reading;
    private int modelCode = -1;
    private int lastModelCode = -1;
    private int stationPosition;

    private PointF[] calibrationCoordinate;
    private PointF[] calibrationRaw;

    public PNFPenController(Context context) {
    }

    public void setConnectDelay(boolean connectDelay) {
    }

    /**
     * The library would load a calibration saved on the device; the stand-in has none saved.
     */
    public void setCalibration(Context context) {
    }

    public void startPen() {
        started = true;
    }

    /**
     * Only the connection messages are sent; the environment, DI and function handlers get none.
     */
    public void SetRetObjForMsg(Handler handler) {
        msgHandler = handler;
    }

    public void SetRetObjForEnv(Handler handler) {
    }

    public void SetRetObjForDI(Handler handler) {
    }

    public void SetRetObjForFunc(Handler handler) {
    }

    /**
     * The pen connects: READY, then CONNECTED. Ignored before startPen.
     */
    public void connect(int modelCode, int stationPosition) {
        if (!started) {
            return;
        }
        this.modelCode = modelCode;
        this.lastModelCode = modelCode;
        this.stationPosition = stationPosition;
        connected = true;
        send(MSG_READY);
        send(MSG_CONNECTED);
    }

    public void disconnectPen() {
        if (!connected) {
            return;
        }
        connected = false;
        modelCode = -1;
        send(MSG_DISCONNECTED);
    }

    private void send(int what) {
        if (msgHandler != null) {
            msgHandler.sendEmptyMessage(what);
        }
    }

    public int getModelCode() {
        return modelCode;
    }

    public int getLastModelCode() {
        return lastModelCode;
    }

    public int getStationPostion() {
        return stationPosition;
    }

    /**
     * A sample from the pen; kept only while it is connected.
     */
    public void putPenData(PenDataClass data) {
        if (connected) {
            queue.add(data);
        }
    }

    public void StartReadQ() {
        reading = true;
    }

    public void EndReadQ() {
        reading = false;
    }

    /**
     * The oldest sample, left in the queue until removeQ; null when reading is off or none waits.
     */
    public PenDataClass ReadQ() {
        return reading ? queue.peek() : null;
    }

    public void removeQ() {
        queue.poll();
    }

    /**
     * Corners in the same order: coordinate[i] is where raw[i] lands. mode is the library's
     * calibration mode and does not change the mapping here.
     */
    public void setCalibrationData(PointF[] coordinate, int mode, PointF[] raw) {
        calibrationCoordinate = coordinate;
        calibrationRaw = raw;
    }

    /**
     * Maps a raw position into the calibrated area between corners 0 and 2; null before a
     * calibration is set. bRight does not change the mapping here.
     */
    public PointF getCoordinatePostionXY(float x, float y, boolean bRight) {
        if (calibrationCoordinate == null || calibrationRaw == null) {
            return null;
        }
        PointF raw0 = calibrationRaw[0];
        PointF raw2 = calibrationRaw[2];
        PointF coordinate0 = calibrationCoordinate[0];
        PointF coordinate2 = calibrationCoordinate[2];
        if (raw2.x == raw0.x || raw2.y == raw0.y) {
            return null;
        }
        float cx = coordinate0.x + (x - raw0.x) * (coordinate2.x - coordinate0.x) / (raw2.x - raw0.x);
        float cy = coordinate0.y + (y - raw0.y) * (coordinate2.y - coordinate0.y) / (raw2.y - raw0.y);
        return new PointF(cx, cy);
    }
}
