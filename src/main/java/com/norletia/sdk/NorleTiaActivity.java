/*
 * Base activity that owns one pen SDK instance and routes its pen input to the current fragment.
 * The SDK is created in onCreate, and this activity registers as its data listener on every
 * onResume and unregisters in onStop. It is released in onDestroy, or earlier through finishState.
 * Pen events are mirrored for the robot pen in portrait layouts and then mapped to the fragment's
 * mouse-style calls. A Bluetooth activity result passes touch dimensions to the SDK, which reports
 * the resulting writing region back to the fragment.
 */
package com.norletia.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenType;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.norletia.sdk.utils.PaperType;
import com.melravan.utils.Constants;
import com.melravan.wb20.android.BaseFragment;

public class NorleTiaActivity extends FragmentActivity implements IPenDataListener {
    public static final String TAG = NorleTiaActivity.class.getSimpleName();

    /**
     * 文件请求码
     */
    public static final int REQUEST_CODE_FILE_SYSTEM = 100;
    /**
     * 相册  获取
     */
    public static final int REQUEST_CODE_PICK_ALBUM = 101;
    /**
     * 拍照请求码
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 102;
    /**
     * 打开笔
     */
    public static final int REQUEST_CODE_PEN = 103;
    /**
     * Request code whose OK result is expected to carry the "touchWidth" and "touchHeight" float
     * extras read in onActivityResult.
     */
    public static final int REQUEST_CODE_BLE = 104;
    /**
     * Set by subclasses; every forwarding method checks it for null, so pen events and region
     * updates that arrive before it is set are dropped.
     */
    protected BaseFragment baseFragment;
    protected PenSDK mPenSDK;
    protected PaperType mPaperType = PaperType.LANDSCAPE_16_9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPenSDK = new PenSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPenSDK != null) {
            mPenSDK.release();
            mPenSDK = null;
        }
    }

    /**
     * 结束当前状态
     * 删除掉实例化的笔
     */
    public void finishState() {
        // Nulls the field after release so the null checks in onStop and onDestroy skip the SDK
        // later.
        if (mPenSDK != null){
            mPenSDK.release();
            mPenSDK = null;
        }
    }

    /**
     * 方向  true 代表垂直
     */
    protected boolean getIsVertical() {
        // Only the two portrait paper types count as vertical; every other type, including the
        // landscape default, is horizontal.
        return mPaperType == PaperType.PORTRAIT_16_9 || mPaperType == PaperType.PORTRAIT_A_5;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // to receive pen data
        mPenSDK.addOnPenListener(this);
    }

    /**
     * 笔是否连接
     */
    @Override
    public void onConnection(boolean isConnection) {
    }

    /**
     * 对笔相关的错误进行回调
     */
    @Override
    public void onError(Exception info) {
    }

    @Override
    public void onDataSet(PenEventType type, float cx, float cy, float cm_x) {

        if (baseFragment != null) {
            // For the robot pen in portrait, both axes are mirrored against the standard size,
            // crossing the axes: cx becomes STANDARD_HEIGHT - cx, so cx 0 maps to STANDARD_HEIGHT,
            // and cy is mirrored against STANDARD_WIDTH.
            if (mPenSDK.getPenType() == PenType.ROBOT_PEN && getIsVertical()) {
                cx = Constants.STANDARD_HEIGHT - cx;
                cy = Constants.STANDARD_WIDTH - cy;
            }

            switch (type) {
                case PEN_DOWN:
                    //笔触点down
                    baseFragment.doMouseDown(cx, cy, cm_x);
                    break;
                case PEN_UP:
                    //笔触点up
                    baseFragment.doMouseUp(cx, cy, cm_x);
                    break;
                case PEN_MOVE:
                    //笔触点move
                    baseFragment.doMouseDragged(cx, cy, cm_x);
                    break;
                // Hover passes only the position, without the third value; any event type not
                // listed here is ignored.
                case PEN_HOVER:
                    baseFragment.doHangDraw(cx, cy);
                    break;
            }
        }
    }

    /**
     * 在屏幕中的touch up操作
     */
    @Override
    public void onResetTouchUp(int motionEvent, int x) {
        if (baseFragment != null) {
            baseFragment.resetTouchUp(motionEvent, x);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These codes and REQUEST_CODE_PEN need no action here; a subclass can act on them
            // after calling super.
            case REQUEST_CODE_FILE_SYSTEM:
            case REQUEST_CODE_PICK_ALBUM:
            case REQUEST_CODE_TAKE_PICTURE:
                break;
            case REQUEST_CODE_PEN:
                break;
            case REQUEST_CODE_BLE:
                // 如果是蓝牙活动
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }
                // A missing extra reads as 0.
                float touchWidth = data.getFloatExtra("touchWidth", 0);
                float touchHeight = data.getFloatExtra("touchHeight", 0);

                // The SDK answers through this listener with the computed region, which is
                // forwarded only if a fragment is attached.
                mPenSDK.setLimitedPenRegion(touchWidth, touchHeight, new IPenRegionListener() {
                    @Override
                    public void setPenRegion(float startX, float startY, float width, float height) {
                        if (baseFragment != null) {
                            baseFragment.setPenRegion(startX, startY, width, height);
                        }
                    }
                });
                break;
            default:
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPenSDK != null) {
            mPenSDK.removeListener(this);
        }
    }

    /**
     * Same region forwarding as the Bluetooth result, but without supplying touch dimensions.
     */
    protected void initPenRegion() {
        mPenSDK.initPenRegion(new IPenRegionListener() {
            @Override
            public void setPenRegion(float startX, float startY, float width, float height) {
                if (baseFragment != null) {
                    baseFragment.setPenRegion(startX, startY, width, height);
                }
            }
        });
    }

    /**
     * Adds a second listener to the same SDK; onStop removes only this activity, not the listener
     * added here.
     */
    protected void initPenState(IPenStateChange listener) {
        mPenSDK.addOnPenListener(listener);
    }
}
