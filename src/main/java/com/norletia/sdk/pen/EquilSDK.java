/*
 * Wraps one PNFPenController shared through MainDefine and turns its output into SDK listener
 * calls. The singleton creates and starts the controller once and routes its status codes through
 * messageHandler into FreeLogMsg. FreeLogMsg updates the connection state, shows popups and starts
 * or stops the ReadThread poller. Pen samples reach mDataHandler, which exists only while a data
 * listener is set, and PenHandlerWithDictionary maps them into the region held in
 * limitedPenRegion. initPenRegion or setLimitedPenRegion should run before samples are mapped.
 * unregisterActivity needs an activity that registerActivity registered, because it unregisters
 * both receivers.
 */
package com.norletia.sdk.pen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.norletia.sdk.R;
import com.norletia.sdk.pen.listener.IPenBaseListener;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.norletia.sdk.utils.MainDefine;
import com.norletia.sdk.utils.PrefAppStore;
import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.Constants;

class EquilSDK extends BasePen {
    /**
     * Created at most once per process by getInstance and never cleared by this class.
     */
    private static EquilSDK instance = null;
    private IPenStateChange mIPenStateChangeListener;
    private IPenDataListener mIPenDataListener;
    private IPenRegionListener mIPenRegionListener;

    /**
     * The extra key and two of its values in ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, compared in
     * homeKeyReceiver.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    final int REQUEST_MAIN = 1;
    /**
     * Null while no poller exists; ReadThreadStart creates one only when this is null, and
     * ReadThreadOff cancels it and clears it.
     */
    ReadThread penReadThread = null;

    /**
     * Layout from its use: [0] x offset, [1] y offset, [2] width, [3] height, [4] scale. While
     * still all zeros, every in-range sample maps to (0, 0).
     */
    private float[] limitedPenRegion = new float[5];

    /**
     * Fixed top-left and bottom-right corners for initPenRegion; br_v is (5392, 5160), so the
     * region spans 5392 - 1768 = 3624 by 5160 - 563 = 4597.
     */
    final PointF tl_v = new PointF(1768f, 563.0f);
    final PointF br_v = new PointF(1348f * 4, 1290f * 4);

    /**
     * Double-checked creation under the class lock; the context is used only on the first call,
     * and later calls ignore their argument.
     */
    public static EquilSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (EquilSDK.class) {
                if (instance == null) {
                    instance = new EquilSDK(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds and starts the controller only if MainDefine.penController is still null.
     * messageHandler is a field initializer, so it is already assigned when it is passed to
     * SetRetObjForMsg here.
     */
    private EquilSDK(Context context) {
        super(context);
        if (null == MainDefine.penController) {
            MainDefine.penController = new PNFPenController(mContext);
            MainDefine.penController.setConnectDelay(false);
            MainDefine.penController.setCalibration(mContext);
            MainDefine.penController.startPen();
            MainDefine.penController.SetRetObjForMsg(messageHandler);
        }
    }

    /**
     * Keeps one listener per kind and replaces any earlier one. Because of the else-if order, a
     * listener that implements several interfaces is stored only as its first match, with state
     * change checked first.
     */
    @Override
    public void addOnPenListener(IPenBaseListener listener) {
        Log.d("EquilSDK", "addOnPenListener");
        super.addOnPenListener(listener);
        if (listener instanceof IPenStateChange) {
            this.mIPenStateChangeListener = (IPenStateChange) listener;
        } else if (listener instanceof IPenDataListener) {
            mIPenDataListener = (IPenDataListener) listener;
            if (MainDefine.penController != null) {
                // Clears the controller's three other return targets before the data handler is
                // installed.
                MainDefine.penController.SetRetObjForEnv(null);
                MainDefine.penController.SetRetObjForDI(null);
                MainDefine.penController.SetRetObjForFunc(null);
            }
            // The no-argument Handler binds to the calling thread's Looper, so pen data is
            // delivered on the thread that added the data listener.
            mDataHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A null msg.obj is skipped; any other type would fail the cast.
                    PenDataClass penData = (PenDataClass) msg.obj;
                    if (penData != null) {
                        PenHandlerWithDictionary(penData);
                    }
                }
            };
            MainDefine.SetRetObj(mDataHandler);

        } else if (listener instanceof IPenRegionListener) {
            this.mIPenRegionListener = (IPenRegionListener) listener;
        }
    }


    /**
     * 设置开发者所需的有效书写区域
     *
     * @param touchWidth  有效区域宽
     * @param touchHeight 有效区域高
     */
    @Override
    public void setLimitedPenRegion(float touchWidth, float touchHeight, IPenRegionListener listener) {
        // The five values from getAreaCenterParams are saved to preferences and the region is
        // marked enabled even when a size is not positive. The listener is told only when both
        // sizes are positive, and it gets left, top, left + width and top + height.
        limitedPenRegion = BitmapUtil.getAreaCenterParams(touchWidth, touchHeight);
        PrefAppStore.setEquilPenRegionX(mContext, limitedPenRegion[0]);
        PrefAppStore.setEquilPenRegionY(mContext, limitedPenRegion[1]);
        PrefAppStore.setEquilPenRegionWidth(mContext, limitedPenRegion[2]);
        PrefAppStore.setEquilPenRegionHeight(mContext, limitedPenRegion[3]);
        PrefAppStore.setEquilPenRegionScale(mContext, limitedPenRegion[4]);
        PrefAppStore.setEquilPenRegionEnabled(mContext, true);
        if (touchWidth > 0 && touchHeight > 0 && listener != null) {
            listener.setPenRegion(limitedPenRegion[0], limitedPenRegion[1], limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);
        }
    }

    /**
     * 触笔回调数据解析
     *
     * @param penData 由触笔控制器返回的数据
     */

    void PenHandlerWithDictionary(PenDataClass penData) {
        // Samples are dropped while no data listener is set.
        if (null == mIPenDataListener) {
            return;
        }
        PointF penConvPos = MainDefine.penController.getCoordinatePostionXY(penData.ptRaw.x, penData.ptRaw.y, penData.bRight);

        if (limitedPenRegion == null || penConvPos == null) return;
        // Pressure is scaled by 1/400, so a raw value of 200 becomes 0.5.
        float calPress = penData.pressure / 400f;
        float scale = limitedPenRegion[4];
        // The axes are swapped. Screen x comes from controller y, and screen y comes from
        // MainDefine.iDisGetWidth minus controller x. Example with width 3624, point (1000, 500),
        // scale 0.2 and offsets (10, 20): calX = 500 * 0.2 + 10 = 110 and calY = (3624 - 1000) *
        // 0.2 + 20 = 544.8.
        float calX = penConvPos.y * scale + limitedPenRegion[0];
        float calY = (MainDefine.iDisGetWidth - penConvPos.x) * scale + limitedPenRegion[1];
        // The accepted band has equal margins on both sides, from the offset up to STANDARD_HEIGHT
        // minus the x offset and STANDARD_WIDTH minus the y offset. Any sample outside it, or with
        // a negative controller coordinate, only triggers onResetTouchUp(-1, -1), whatever its
        // PenStatus.
        if (penConvPos.x < 0 || penConvPos.y < 0 || calX < limitedPenRegion[0] || calX > (Constants.STANDARD_HEIGHT - limitedPenRegion[0]) || calY < limitedPenRegion[1] || calY > (Constants.STANDARD_WIDTH - limitedPenRegion[1])) {
            mIPenDataListener.onResetTouchUp(-1, -1);
            return;
        }
        // PenStatus values 1 to 4 each map to one event type; any other value reports nothing.
        switch (penData.PenStatus) {
            case 1: // Pen Down
                mIPenDataListener.onDataSet(PenEventType.PEN_DOWN, calX, calY, calPress);
                break;
            case 2: // Pen Move
                mIPenDataListener.onDataSet(PenEventType.PEN_MOVE, calX, calY, calPress);
                break;
            case 3: // Pen Up
                mIPenDataListener.onDataSet(PenEventType.PEN_UP, calX, calY, calPress);
                break;
            case 4: // Pen Hover
                mIPenDataListener.onDataSet(PenEventType.PEN_HOVER, calX, calY, calPress);
                break;
            default:
                break;
        }


    }

    /**
     * Calibrates the controller from the tl_v/br_v rectangle onto the range 0..width by 0..height.
     * Both corner arrays run top-left, top-right, bottom-right, bottom-left. The region is then
     * stored and reported in the same way as setLimitedPenRegion.
     */
    @Override
    public void initPenRegion(IPenRegionListener iPenRegionListener) {
        PointF[] m_posRestultPoint = new PointF[4];
        m_posRestultPoint[0] = tl_v;
        m_posRestultPoint[2] = br_v;
        m_posRestultPoint[1] = new PointF(m_posRestultPoint[2].x, m_posRestultPoint[0].y);
        m_posRestultPoint[3] = new PointF(m_posRestultPoint[0].x, m_posRestultPoint[2].y);
        float touchWidth = Math.abs(m_posRestultPoint[2].x - m_posRestultPoint[0].x);
        float touchHeight = Math.abs(m_posRestultPoint[2].y - m_posRestultPoint[0].y);

        PointF[] m_posCoordinate = new PointF[4];
        for (int i = 0; i < m_posCoordinate.length; i++) m_posCoordinate[i] = new PointF(0, 0);
        m_posCoordinate[0].set(0, 0);
        m_posCoordinate[1].set(touchWidth, 0);
        m_posCoordinate[2].set(touchWidth, touchHeight);
        m_posCoordinate[3].set(0, touchHeight);


        // Overwrites the screen size that registerActivity stored. The cast truncates, and
        // PenHandlerWithDictionary then uses this width to flip y (3624 for the fixed corners).
        MainDefine.iDisGetWidth = (int) touchWidth;
        MainDefine.iDisGetHeight = (int) touchHeight;
        MainDefine.penController.setCalibrationData(m_posCoordinate, 0, m_posRestultPoint);
        limitedPenRegion = BitmapUtil.getAreaCenterParams(touchWidth, touchHeight);

        PrefAppStore.setEquilPenRegionX(mContext, limitedPenRegion[0]);
        PrefAppStore.setEquilPenRegionY(mContext, limitedPenRegion[1]);
        PrefAppStore.setEquilPenRegionWidth(mContext, limitedPenRegion[2]);
        PrefAppStore.setEquilPenRegionHeight(mContext, limitedPenRegion[3]);
        PrefAppStore.setEquilPenRegionScale(mContext, limitedPenRegion[4]);
        PrefAppStore.setEquilPenRegionEnabled(mContext, true);
        if (touchWidth > 0 && touchHeight > 0 && iPenRegionListener != null) {
            iPenRegionListener.setPenRegion(limitedPenRegion[0], limitedPenRegion[1], limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);
        }
    }


    /**
     * Clears the stored listener of the same kind even if a different listener is passed. Removing
     * a data listener also drops that handler's pending messages.
     */
    @Override
    public void removeListener(IPenBaseListener listener) {
        Log.d("EquilSDK", "removeListener");
        super.removeListener(listener);
        if (listener instanceof IPenStateChange) {
            this.mIPenStateChangeListener = null;
        } else if (listener instanceof IPenDataListener) {
            this.mIPenDataListener = null;
            if (mDataHandler != null) {
                mDataHandler.removeCallbacksAndMessages(null);
                mDataHandler = null;
            }

        } else if (listener instanceof IPenRegionListener) {
            this.mIPenRegionListener = null;
        }
    }

    /**
     * Clears every listener and the data handler. unregisterReceiver throws
     * IllegalArgumentException if these receivers were not registered on this activity.
     */
    @Override
    public void unregisterActivity(Activity activity) {
        Log.d("EquilSDK", "unregisterActivity");
        if (mDataHandler != null) {
            mDataHandler.removeCallbacksAndMessages(null);
            mDataHandler = null;
        }

        mIPenRegionListener = null;
        mIPenDataListener = null;
        mIPenStateChangeListener = null;
        if (activity != null) {
            activity.unregisterReceiver(homeKeyReceiver);
            activity.unregisterReceiver(keyGuardReceiver);
        }
    }

    /**
     * Stores the display size that lazyCheckCalibration uses as its calibration target. A null
     * activity does nothing.
     */
    @Override
    public void registerActivity(Activity activity) {
        if (activity != null) {
            //	To get the device resolution
            final WindowManager LCDWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            final Display LCDDisplay = LCDWM.getDefaultDisplay();
            final Point LCDSize = new Point();
            LCDDisplay.getSize(LCDSize);
            MainDefine.iDisGetWidth = LCDSize.x;
            MainDefine.iDisGetHeight = LCDSize.y;

            //	Home Key를 따로 처리하자.
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(homeKeyReceiver, homeFilter);

            // Screen-on and screen-off both reach keyGuardReceiver, which acts only on screen-off.
            IntentFilter screenOFFFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenOFFFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(keyGuardReceiver, screenOFFFilter);
        }
    }

    /**
     * Non-null only between adding a data listener and removeListener or unregisterActivity.
     */
    @SuppressLint("HandlerLeak")
    Handler mDataHandler;

    /**
     * Polling loop that reads the controller queue until cancel() sets STOPPED, which the loop
     * checks before each pass. testCnt records the last step reached, and the exception log prints
     * it.
     */
    class ReadThread implements Runnable {
        final int RUNNING = 0;
        final int STOPPED = 1;
        int state = RUNNING;
        int testCnt = 0;

        /**
         * Created together with the ReadThread but run only by start(); a Thread can be started
         * once.
         */
        Thread thread = new Thread(this);

        public ReadThread() {
            state = RUNNING;
        }

        @Override
        public void run() {
            while (state != STOPPED) {
                try {
                    testCnt = 0;

                    if (null != MainDefine.penHandler) {
                        // Holds the MainDefine.penHandler lock while it reads one item and during
                        // the 10 ms sleep.
                        synchronized (MainDefine.penHandler) {
                            testCnt = 1;

                            // A null result means nothing is queued, and the pass only sleeps.
                            PenDataClass penData = MainDefine.penController.ReadQ();
                            testCnt = 2;

                            if (penData != null) {
                                testCnt = 3;
                                MainDefine.sendActivityPen(penData);
                                testCnt = 4;
                            }

                            testCnt = 5;
                            Thread.sleep(10);
                            testCnt = 6;
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged and the loop keeps running.
                    Log.e("error", "runReadThread run testCnt==>" + testCnt);
                    Log.e("error", "runReadThread run Exception : " + e);
                }
            }
        }

        public void cancel() {
            state = STOPPED;
        }

        public void start() {
            thread.start();
        }
    }

    /**
     * Stops the poller and ends controller queue reading; it can be called when nothing is
     * running.
     */
    void ReadThreadOff() {
        if (penReadThread != null) {
            penReadThread.cancel();
            penReadThread = null;
        }

        if (null != MainDefine.penController) {
            MainDefine.penController.EndReadQ();
        }

    }

    /**
     * Creates at most one poller but calls StartReadQ on every call.
     */
    void ReadThreadStart() {
        if (penReadThread == null) {
            penReadThread = new ReadThread();
            penReadThread.start();
        }

        if (null != MainDefine.penController) {
            MainDefine.penController.StartReadQ();
        }
    }

    /**
     * Receives the controller status codes registered in the constructor and passes each one to
     * FreeLogMsg.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FreeLogMsg(msg.what);
        }
    };

    /**
     * Code 2 shows the disconnect popup, sets DISCONNECTED and stops polling. Code 7 shows the
     * connect popup and schedules recalibration and polling. Code 5 sets CONNECTED. Code 3 sets
     * DISCONNECTED without a popup and without stopping the poller. Every code, handled or not, is
     * then forwarded to MainDefine.sendActivityMessage.
     */
    void FreeLogMsg(final int what) {
        Log.e("penState", "what " + what);
        if (what == 2) {
            showDisConnectPopup();
            stateConnection = PenSDK.STATE_DISCONNETED;
            if (mIPenStateChangeListener != null) {
                mIPenStateChangeListener.onStateChange(stateConnection);
            }
            ReadThreadOff();
        } else if (what == 7) {
            showConnectPopup();
            // After 1500 ms on this handler's thread, it recalibrates if the mode changed and then
            // starts polling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyCheckCalibration();
                    ReadThreadStart();
                }
            }, 1500);
        } else if (what == 5) {
            stateConnection = PenSDK.STATE_CONNECTED;
            if (mIPenStateChangeListener != null) {
                mIPenStateChangeListener.onStateChange(stateConnection);
            }
        } else if (what == 3) {
            stateConnection = PenSDK.STATE_DISCONNETED;
            if (mIPenStateChangeListener != null) {
                mIPenStateChangeListener.onStateChange(stateConnection);
            }
        }
        MainDefine.sendActivityMessage(what);
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    /**
     * Shows an image-only centered toast; model codes below 4 get one image and all others the
     * second.
     */
    void showConnectPopup() {
        if (MainDefine.penController != null) {
            final int modelCode = MainDefine.penController.getModelCode();
            final Toast toastView = new Toast(mContext);
            ImageView imgView = new ImageView(mContext);
            if (modelCode < 4)
                imgView.setImageResource(R.drawable.e08_connect);
            else
                imgView.setImageResource(R.drawable.e08_m_connect);
            toastView.setView(imgView);
            toastView.setDuration(Toast.LENGTH_SHORT);
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
        }
    }

    void showDisConnectPopup() {
        if (MainDefine.penController != null) {
            Toast toastView = new Toast(mContext);
            ImageView imgView = new ImageView(mContext);
            // Picks the image from the last model code rather than the current one.
            if (MainDefine.penController.getLastModelCode() < 4)
                imgView.setImageResource(R.drawable.e08_disconnect);
            else
                imgView.setImageResource(R.drawable.e08_m_disconnect);
            toastView.setView(imgView);
            toastView.setDuration(Toast.LENGTH_LONG);
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
        }
    }

    /**
     * A home or recent-apps close reason disconnects the pen; other or missing reasons do nothing.
     */
    BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 홈 버튼처리
                        Log.e("0704", "homeKeyReceiver onHomePressed~");
                        MainDefine.penController.disconnectPen();
                    }
                    // Recent App 키를 누르는 경우
                    else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        Log.e("0704", "homeKeyReceiver onHomeLongPressed~");
                        MainDefine.penController.disconnectPen();
                    }
                }
            }
        }

    };


    /**
     * Screen-off disconnects the pen; screen-on does nothing.
     */
    BroadcastReceiver keyGuardReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                MainDefine.penController.disconnectPen();
            }
        }
    };

    /**
     * Sets the mode from the model code and station: below 3 gives 1, 3 gives 2, and 4 or more
     * gives 3 at station 1, 6 at station 4, otherwise 4. Returns true only when the mode changes.
     * Example: model 5 at station 4 with mode 4 sets mode 6 and returns true.
     */
    boolean changeCalibrationMode() {

        boolean isChange = false;
        if (null == MainDefine.penController) {
            return isChange;
        }


        int modelCode = MainDefine.penController.getModelCode();

        if (modelCode < 3) {
            if (MainDefine.calibrationMode != 1) {
                MainDefine.calibrationMode = 1;
                isChange = true;
            }
        } else if (modelCode < 4) {
            if (MainDefine.calibrationMode != 2) {
                MainDefine.calibrationMode = 2;
                isChange = true;
            }
        } else {
            int stPostion = MainDefine.penController.getStationPostion();
            if (stPostion == 1) {
                if (MainDefine.calibrationMode != 3) {
                    MainDefine.calibrationMode = 3;
                    isChange = true;
                }
            } else if (stPostion == 4) {
                if (MainDefine.calibrationMode != 6) {
                    MainDefine.calibrationMode = 6;
                    isChange = true;
                }
            } else {
                if (MainDefine.calibrationMode != 4) {
                    MainDefine.calibrationMode = 4;
                    isChange = true;
                }
            }
        }

        return isChange;
    }

    /**
     * Recalibrates only when changeCalibrationMode reports a change. The source rectangle follows
     * the same model and station split, with models below 4 sharing caliSP_A4.
     */
    void lazyCheckCalibration() {
        if (null == MainDefine.penController) {
            return;
        }
        if (changeCalibrationMode() == false) return;

        int modelCode = MainDefine.penController.getModelCode();
        PointF[] m_posCoordinate = new PointF[4];
        PointF[] m_posRestultPoint = new PointF[4];

        if (modelCode < 4) {
            m_posRestultPoint[0] = new PointF(MainDefine.caliSP_A4.left, MainDefine.caliSP_A4.top);
            m_posRestultPoint[1] = new PointF(MainDefine.caliSP_A4.right, MainDefine.caliSP_A4.top);
            m_posRestultPoint[2] = new PointF(MainDefine.caliSP_A4.right, MainDefine.caliSP_A4.bottom);
            m_posRestultPoint[3] = new PointF(MainDefine.caliSP_A4.left, MainDefine.caliSP_A4.bottom);

        } else {
            int stationPostion = MainDefine.penController.getStationPostion();

            if (stationPostion == 1) {
                m_posRestultPoint[0] = new PointF(MainDefine.caliSM_TOP_4X6.left, MainDefine.caliSM_TOP_4X6.top);
                m_posRestultPoint[1] = new PointF(MainDefine.caliSM_TOP_4X6.right, MainDefine.caliSM_TOP_4X6.top);
                m_posRestultPoint[2] = new PointF(MainDefine.caliSM_TOP_4X6.right, MainDefine.caliSM_TOP_4X6.bottom);
                m_posRestultPoint[3] = new PointF(MainDefine.caliSM_TOP_4X6.left, MainDefine.caliSM_TOP_4X6.bottom);
            } else if (stationPostion == 4) {
                m_posRestultPoint[0] = new PointF(MainDefine.caliSM_BOTTOM_4X6.left, MainDefine.caliSM_BOTTOM_4X6.top);
                m_posRestultPoint[1] = new PointF(MainDefine.caliSM_BOTTOM_4X6.right, MainDefine.caliSM_BOTTOM_4X6.top);
                m_posRestultPoint[2] = new PointF(MainDefine.caliSM_BOTTOM_4X6.right, MainDefine.caliSM_BOTTOM_4X6.bottom);
                m_posRestultPoint[3] = new PointF(MainDefine.caliSM_BOTTOM_4X6.left, MainDefine.caliSM_BOTTOM_4X6.bottom);
            } else {
                m_posRestultPoint[0] = new PointF(MainDefine.caliSM_LEFT_8X5.left, MainDefine.caliSM_LEFT_8X5.top);
                m_posRestultPoint[1] = new PointF(MainDefine.caliSM_LEFT_8X5.right, MainDefine.caliSM_LEFT_8X5.top);
                m_posRestultPoint[2] = new PointF(MainDefine.caliSM_LEFT_8X5.right, MainDefine.caliSM_LEFT_8X5.bottom);
                m_posRestultPoint[3] = new PointF(MainDefine.caliSM_LEFT_8X5.left, MainDefine.caliSM_LEFT_8X5.bottom);
            }
        }

        //LCD사이즈에 맞춰 캘리브레이션 해야함
        m_posCoordinate[0] = new PointF(0, 0);
        // The target is the display size from registerActivity, in the same corner order as the
        // source points.
        m_posCoordinate[1] = new PointF(MainDefine.iDisGetWidth, 0);
        m_posCoordinate[2] = new PointF(MainDefine.iDisGetWidth, MainDefine.iDisGetHeight);
        m_posCoordinate[3] = new PointF(0, MainDefine.iDisGetHeight);

        MainDefine.penController.setCalibrationData(m_posCoordinate, 0, m_posRestultPoint);
    }

}
