/*
 * Bridges a remote pen service to this SDK's pen listeners. Construction binds and starts the
 * service. Once it connects, a binder callback is registered and linked to death, and each remote
 * event is relayed back into this class, mostly by posting it to a Handler. Pen positions are
 * mapped from device coordinates into a region computed per device type, then turned into down,
 * move, up or hover events for the data listener. Connection state lives in the inherited
 * stateConnection field, and release undoes the registration and the binding.
 */
package com.norletia.sdk.pen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.pool.RunnableMessage;
import cn.renrador.pen.service.RobotServicePresenter;

import com.norletia.sdk.pen.listener.IPenBaseListener;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.norletia.sdk.pen.listener.IRobotenPenOtherListener;
import com.norletia.sdk.utils.PrefAppStore;
import com.melravan.utils.BitmapUtil;

import java.lang.ref.WeakReference;

/**
 * renrador 接入
 *
 * 1.连接状态回调
 * 2.笔尖移动事件
 */
class RenradorSDK extends BasePen implements ServiceConnection, OnUiCallback {

    /**
     * Created in init and used for the first bind, for rebinding after the binder dies, and for
     * unbinding in release.
     */
    private RenraDorService renraDorService;

    private IPenDataListener mDataListener;

    private IPenStateChange mIPenStateChange;

    private IPenRegionListener mIPenRegionListener;

    private IRobotenPenOtherListener mRobotenPenOtherListener;

    /**
     * One instance for the object's lifetime: it is registered and linked to death on each service
     * connection and removed again in release.
     */
    private RenraDorServiceCallback penServiceCallback; //robotService 回调监听

    /**
     * Null until onServiceConnected. getConnectedDevice, connectDevice, disconnectDevice and
     * release check it, and before a connection they return null or false or do nothing.
     */
    protected IRemoteRobotService robotService;  //robotService 对象

    private Activity mActivity;

    /**
     * Device type whose region is cached in areaWidth, areaHeight and limitedPenRegion; -1 means
     * no position event has arrived yet.
     */
    private int mDeviceType = -1;

    private boolean lastIsRoute = false; //上次笔点状态

    /**
     * Set only when the service reports state 6, from the connected device's product name.
     */
    private boolean isOTG = false;

    /**
     * Device area for the cached type; the same values bound the out-of-range check in
     * onPenPositionChanged.
     */
    float areaWidth;
    float areaHeight;

    /**
     * Five values from BitmapUtil.getAreaCenterParams, null until the first position event reaches
     * a data listener.
     */
    private float[] limitedPenRegion;

    /**
     * The if-else chain stores a listener in only the first matching slot, checked in the order
     * data, other, state change, region. A listener implementing two of these interfaces therefore
     * fills only one slot.
     */
    @Override
    public void addOnPenListener(IPenBaseListener listener) {
        super.addOnPenListener(listener);
        if (listener instanceof IPenDataListener) {
            this.mDataListener = (IPenDataListener) listener;
        } else if (listener instanceof IRobotenPenOtherListener) {
            this.mRobotenPenOtherListener = (IRobotenPenOtherListener) listener;
        } else if (listener instanceof IPenStateChange) {
            this.mIPenStateChange = (IPenStateChange) listener;
        } else if (listener instanceof IPenRegionListener) {
            this.mIPenRegionListener = (IPenRegionListener) listener;
        }
    }

    /**
     * Clears the slot by the listener's type, even if the slot holds a different instance, using
     * the same order as addOnPenListener.
     */
    @Override
    public void removeListener(IPenBaseListener listener) {
        super.removeListener(listener);
        if (listener instanceof IPenDataListener) {
            this.mDataListener = null;
        } else if (listener instanceof IRobotenPenOtherListener) {
            this.mRobotenPenOtherListener = null;
        } else if (listener instanceof IPenStateChange) {
            this.mIPenStateChange = null;
        } else if (listener instanceof IPenRegionListener) {
            this.mIPenRegionListener = null;
        }
    }

    /**
     * Receives the remote service's calls. It keeps the SDK only through a weak reference, so the
     * binder callback does not hold it alive.
     */
    static class RenraDorServiceCallback extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {

        private WeakReference<OnUiCallback> uiCallbackWeakReference;

        Handler handler;

        public RenraDorServiceCallback(OnUiCallback uiCallback) {
            uiCallbackWeakReference = new WeakReference<OnUiCallback>(uiCallback);
            // The no-argument Handler binds to the constructing thread's Looper, so the posted
            // events run on that thread; construction fails on a thread without a Looper.
            handler = new Handler();
        }

        @Override
        public void onRemoteStateChanged(final int state, final String addr) throws RemoteException {
            try {
                // The try covers only the post. Anything thrown inside run happens later on the
                // handler thread, outside this catch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onStateChanged(state, addr);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRemoteOffLineNoteHeadReceived(final String json) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onOffLineNoteHeadReceived(json);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteSyncProgress(final String key, final int total, final int progress) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onSyncProgress(key, total, progress);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteOffLineNoteSyncFinished(final String json, final byte[] data)
                throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onOffLineNoteSyncFinished(json, data);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemotePenServiceError(final String msg) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onPenServiceError(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemotePenPositionChanged(final int deviceType, final int x, final int y, final int presure,
                                               final byte state) throws RemoteException {
            // Position events bypass the Handler and go through RunnableMessage, and only while
            // the referenced object still exists.
            if (uiCallbackWeakReference.get() != null) {
                RunnableMessage.obtain(deviceType, x, y, presure, state, uiCallbackWeakReference.get()).sendToTarget();
            }
        }

        @Override
        public void onRemoteRobotKeyEvent(final int e) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onRobotKeyEvent(e);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onRemoteUpdateFirmwareProgress(final int progress, final int total) throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onUpdateFirmwareProgress(progress, total);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteUpdateFirmwareFinished() throws RemoteException {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiCallbackWeakReference.get().onUpdateFirmwareFinished();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs when the service process dies, because onServiceConnected linked this object to the
         * binder. It rebinds through the SDK. A cleared reference or failed cast ends up in the
         * catch and is printed.
         */
        @Override
        public void binderDied() {
            try {
                RenradorSDK sdk = (RenradorSDK) uiCallbackWeakReference.get();
                sdk.bindRenraDorService();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * init runs here, so binding and starting the service begin during construction.
     */
    public RenradorSDK(Activity activity) {
        super(activity);
        mActivity = activity;
        init();
    }

    public void init() {
        // The callback must exist before binding, since onServiceConnected registers this same
        // instance.
        penServiceCallback = new RenraDorServiceCallback(this);
        renraDorService = new RenraDorServiceImpl(mActivity);
        renraDorService.bindRenraDorService(mActivity, this);
        renraDorService.startRenraDorService(mActivity, false);
    }

    /**
     * Maps service states onto PenSDK states. With no state listener set, nothing is updated,
     * including stateConnection.
     */
    @Override
    public void onStateChanged(int state, String addr) {
        if (mIPenStateChange != null) {
            switch (state) {
                case RobotServicePresenter.STATE_DISCONNECTED:
                    stateConnection = PenSDK.STATE_DISCONNETED;
                    mIPenStateChange.onStateChange(PenSDK.STATE_DISCONNETED);
                    break;

                case RobotServicePresenter.STATE_CONNECTED:
                    stateConnection = PenSDK.STATE_CONNECTED;
                    mIPenStateChange.onStateChange(PenSDK.STATE_CONNECTED);
                    break;

                // State 6 is also reported as connected. It then asks for the connected device and
                // sets isOTG to whether the product name equals "P1"; a null device leaves isOTG
                // unchanged.
                case 6:
                    stateConnection = PenSDK.STATE_CONNECTED;
                    mIPenStateChange.onStateChange(PenSDK.STATE_CONNECTED);
                    try {
                        RobotDevice device = robotService.getConnectedDevice();
                        if(device!=null){
                            if (device.getProductName().equals("P1")){
                                isOTG = true;
                            }else {
                                isOTG = false;
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Offline note, sync progress and service error events arrive here but are ignored.
     */
    @Override
    public void onOffLineNoteHeadReceived(String json) {

    }

    @Override
    public void onSyncProgress(String key, int total, int progress) {

    }

    @Override
    public void onOffLineNoteSyncFinished(String json, byte[] data) {

    }

    @Override
    public void onPenServiceError(String msg) {

    }

    /**
     * Runs only while a data listener is set. The per-device region is recomputed only when the
     * device type differs from the cached one, so repeated points from one pen reuse the cached
     * values.
     */
    @Override
    public void onPenPositionChanged(int devictType, int x, int y, int presure, byte state) {
        if (mDataListener != null) {
            if (mDeviceType == -1 || mDeviceType != devictType) {
                DeviceType deviceType = DeviceType.toDeviceType(devictType);
                areaWidth = DevicePoint.getWidth(deviceType, false);
                areaHeight = DevicePoint.getHeight(deviceType, false);
                limitedPenRegion = BitmapUtil.getAreaCenterParams(areaWidth, areaHeight);

                // The five values are read as x offset, y offset, width, height and scale. They
                // are stored even when areaWidth or areaHeight is not positive, but the listener below is
                // told only when both are.
                PrefAppStore.setEquilPenRegionX(mContext, limitedPenRegion[0]);
                PrefAppStore.setEquilPenRegionY(mContext, limitedPenRegion[1]);
                PrefAppStore.setEquilPenRegionWidth(mContext, limitedPenRegion[2]);
                PrefAppStore.setEquilPenRegionHeight(mContext, limitedPenRegion[3]);
                PrefAppStore.setEquilPenRegionScale(mContext, limitedPenRegion[4]);
                PrefAppStore.setEquilPenRegionEnabled(mContext, true);

                if (areaWidth > 0 && areaHeight > 0 && mIPenRegionListener != null) {
                    // The listener gets left, top, right and bottom. For example, offsets 10 and
                    // 20 with width 300 and height 400 give (10, 20, 310, 420).
                    mIPenRegionListener.setPenRegion(limitedPenRegion[0], limitedPenRegion[1],
                            limitedPenRegion[0] + limitedPenRegion[2], limitedPenRegion[1] + limitedPenRegion[3]);
                }
                mDeviceType = devictType;
            }

            // Device coordinates are scaled and then shifted by the offsets. For example, x = 100
            // with scale 0.5 and x offset 20 gives px = 70.
            float scale = limitedPenRegion[4];
            float px = x * scale + limitedPenRegion[0];
            float py = y * scale + limitedPenRegion[1];

            // 状态 17 表示笔尖正在书写
            boolean isRoute = state == 17;

            // Pressure is scaled only for P1 and P7 and defaults to 1 for other devices. For
            // example, a raw value of 400 gives 0.5 on P1 and (400 + 200) / 800 = 0.75 on P7.
            float calPress = 1;
            DeviceType device = DeviceType.toDeviceType(mDeviceType);
            if (device == DeviceType.P1) {
                calPress = presure * 1.0f / 800;
            } else if (device == DeviceType.P7) {
                calPress = (presure + 200) * 1.0f / 800;
            }

            // An out-of-range point returns before lastIsRoute is updated, so the next in-range point is
            // judged against the last in-range state.
            if ((py < 0) || (py > areaWidth) || (px < 0) || (px > areaHeight)) {
                if (!isRoute) {
                    mDataListener.onResetTouchUp(-1, -1);
                }
                return;
            }

            // The previous and current writing states select exactly one event: not writing to
            // writing is down, writing to writing is move, writing to not writing is up, and not
            // writing to not writing is hover.
            if (!lastIsRoute && isRoute) {
                mDataListener.onDataSet(PenEventType.PEN_DOWN, px, py, calPress);
            }

            if (lastIsRoute && isRoute) {
                mDataListener.onDataSet(PenEventType.PEN_MOVE, px, py, calPress);
            }
            if (lastIsRoute && !isRoute) {
                mDataListener.onDataSet(PenEventType.PEN_UP, px, py, calPress);
            }
            if (!lastIsRoute && !isRoute) {
                mDataListener.onDataSet(PenEventType.PEN_HOVER, px, py, calPress);
            }

            lastIsRoute = isRoute;
        }
    }

    /**
     * Key and firmware events are received but ignored.
     */
    @Override
    public void onRobotKeyEvent(int keyEvent) {
    }

    @Override
    public void onUpdateFirmwareFinished() {
    }

    @Override
    public void onUpdateFirmwareProgress(int progress, int total) {
    }

    /**
     * Also called from binderDied to reconnect after the service process dies.
     */
    public void bindRenraDorService() {
        renraDorService.bindRenraDorService(mActivity, this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the binder in a proxy that performs the remote calls below.
        robotService = IRemoteRobotService.Stub.asInterface(service);
        try {
            robotService.registCallback(penServiceCallback);
            // Linking to death makes binderDied fire and trigger a rebind if the service process
            // dies.
            service.linkToDeath(penServiceCallback, 0);

            // Reconnects to the pen address stored in preferences, skipping the call when none is
            // stored.
            String connectPenAddress = PrefAppStore.getConnectPenAddress(mActivity);
            if (!TextUtils.isEmpty(connectPenAddress)) {
                robotService.connectDevice(connectPenAddress);
            }

            if (mRobotenPenOtherListener != null) {
                mRobotenPenOtherListener.onServiceConnected();
            }
            if (mDataListener != null) {
                mDataListener.onConnection(true);
            }

        } catch (RemoteException e) {
            // A failure in any remote call skips the steps after it, including the listener
            // notifications, and the data listener receives onError instead.
            e.printStackTrace();
            if (mDataListener != null) {
                mDataListener.onError(e);
            }
        }
    }

    /**
     * Only the service connection is reported lost here. robotService is not cleared, so its null
     * checks do not catch this case.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        stateConnection = PenSDK.STATE_DISCONNETED;
        if (mDataListener != null) {
            mDataListener.onConnection(false);
        }
        if (mRobotenPenOtherListener != null) {
            mRobotenPenOtherListener.onServiceDisconnected(name);
        }
    }

    @Override
    public int getStateConnection() {
        // A disconnected state is promoted to connected when the service still reports a device.
        // This covers a connection made without a state listener, which would have left
        // stateConnection unchanged.
        if(stateConnection == PenSDK.STATE_DISCONNETED&&getConnectedDevice()!=null){
            stateConnection = PenSDK.STATE_CONNECTED;
        }
        return super.getStateConnection();
    }

    @Override
    public void unregisterActivity(Activity activity) {
        // Leaving the activity also releases the service binding.
        super.unregisterActivity(activity);
        release();
    }

    /**
     * The teardown is split into separate tries, so a RemoteException while exiting a mode or
     * unregistering still lets the unlink run, and the unbind always runs.
     */
    public void release() {
        if (robotService != null) {
            try {
                //退出不要忘记退出模式
                byte mode = robotService.getCurrentMode();
                // The current mode is exited before unregistering; mode 6 triggers exitOTA.
                if (mode == RobotServicePresenter.MODE_SYNC) {
                    robotService.exitSyncMode();
                } else if (mode == 6) {
                    robotService.exitOTA();
                }
                robotService.unRegistCallback(penServiceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                robotService.asBinder().unlinkToDeath(penServiceCallback, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        renraDorService.unBindRenraDorService(mActivity, this);
    }

    /**
     * Returns null when the service is not yet bound or the remote call fails.
     */
    @Override
    RobotDevice getConnectedDevice() {
        RobotDevice device = null;
        if (robotService != null) {
            try {
                device = robotService.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return device;
    }

    /**
     * Returns false when the service is not yet bound or the remote call throws; otherwise returns
     * the service's own result.
     */
    @Override
    boolean connectDevice(String addr) {
        if (robotService != null) {
            try {
                return robotService.connectDevice(addr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Replaces the region slot directly. The new listener is told the region only when the next
     * device-type change recomputes it.
     */
    @Override
    public void initPenRegion(IPenRegionListener iPenRegionListener) {
        this.mIPenRegionListener = iPenRegionListener;
    }

    /**
     * Reflects only the last state-6 report and stays set after a disconnect.
     */
    @Override
    public boolean isOTGMode() {
        return isOTG;
    }

    /**
     * Does nothing before the service connects; a failed remote call is only printed.
     */
    @Override
    public void disconnectDevice() {
        if(robotService!=null){
            try {
                robotService.disconnectDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
