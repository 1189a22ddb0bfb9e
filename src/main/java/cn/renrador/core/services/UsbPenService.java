/*
 * Runs a USB pen connection as an Android service. onCreate starts one reader thread that loops:
 * it waits for an attached pen, marks it connected and reports it, feeds every packet it reads to
 * the handler chain, and reports the disconnect. The disconnect comes when the pen is detached,
 * the client disconnects or the service stops. The binder stub runs on binder threads and reaches
 * the reader only through the volatile fields connected and refused, so it never blocks on the
 * reader.
 */
package cn.renrador.core.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;

import cn.renrador.core.usb.UsbPenDevice;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.protocol.RootPacketHandler;
import cn.renrador.pen.service.RobotServicePresenter;
import cn.renrador.utils.log.AndroidLogPrinter;
import cn.renrador.utils.log.S;

import java.io.IOException;

/**
 * The pen service for a robot pen on the USB port. A reader thread waits for a pen to be attached,
 * connects to it, passes each packet it reads through the RootPacketHandler chain and tells the
 * registered callbacks the connection state and what the packets hold.
 */
public class UsbPenService extends Service {

    private static final String DEVICE_NAME = "USB pen";

    /**
     * One timeout for the attach wait, the read and the pause while a refused pen stays attached,
     * so the reader notices a cleared running flag or connected field within about 200 ms.
     */
    private static final long WAIT_MS = 200;

    private final RobotServicePresenter presenter = new RobotServicePresenter();

    private final RootPacketHandler rootPacketHandler = new RootPacketHandler(presenter);

    private volatile boolean running;

    /**
     * Set only by the reader when it takes a pen; clearing it ends the inner read loop, which then
     * reports the disconnect.
     */
    private volatile UsbPenDevice connected;

    /**
     * An attached pen the client disconnected from; it is not connected again until connectDevice
     * names it or it is attached anew.
     */
    private volatile UsbPenDevice refused;

    private Thread reader;

    private final IRemoteRobotService.Stub binder = new IRemoteRobotService.Stub() {
        @Override
        public void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException {
            presenter.register(callback);
        }

        @Override
        public void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException {
            presenter.unregister(callback);
        }

        @Override
        public boolean connectDevice(String addr) throws RemoteException {
            // No connection is opened here; the reader thread picks the named pen up on its next
            // pass once it is no longer refused.
            UsbPenDevice device = UsbPenDevice.getAttached(getApplicationContext());
            if (device == null || !device.getAddress().equals(addr)) {
                return false;
            }
            // Compared by reference, as the reader does with refused.
            if (refused == device) {
                refused = null;
            }
            // True also when the pen was already connected, since nothing changes then.
            return true;
        }

        @Override
        public void disconnectDevice() throws RemoteException {
            // Read once so the check and the store see the same value while the reader may reset
            // the field.
            UsbPenDevice device = connected;
            if (device != null) {
                // refused must be set before connected is cleared: the reader leaves its read loop
                // on the cleared field and goes back to waiting, and must by then find the pen
                // refused or it would connect again.
                refused = device;
                connected = null;
            }
        }

        @Override
        public RobotDevice getConnectedDevice() throws RemoteException {
            return presenter.getConnectedDevice();
        }

        @Override
        public byte getCurrentMode() throws RemoteException {
            return presenter.getCurrentMode();
        }

        @Override
        public void exitSyncMode() throws RemoteException {
            presenter.exitSyncMode();
        }

        @Override
        public void exitOTA() throws RemoteException {
            // The USB pen service never enters firmware update mode.
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The printer is told whether the app is debuggable, from the FLAG_DEBUGGABLE bit of its
        // application flags.
        S.init(new AndroidLogPrinter((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        // Set before the thread starts so its first test of running passes.
        running = true;
        final Context context = getApplicationContext();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readDevices(context);
            }
        }, "UsbPenReader");
        // A daemon thread does not hold the process open by itself.
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which starts a new reader in
        // onCreate.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        reader.interrupt();
        presenter.kill();
        super.onDestroy();
    }

    private void readDevices(Context context) {
        try {
            while (running) {
                // Null when no pen became attached within WAIT_MS; the loop then tests running
                // again.
                UsbPenDevice device = UsbPenDevice.waitForAttached(context, WAIT_MS);
                if (device == null) {
                    continue;
                }
                if (device == refused) {
                    Thread.sleep(WAIT_MS);
                    continue;
                }
                connected = device;
                presenter.reportConnected(new RobotDevice(DEVICE_NAME, device.getAddress(), device.getDeviceType()));
                try {
                    // Ends when the service stops or when connected no longer holds this device; a
                    // null read only timed out.
                    while (running && connected == device) {
                        byte[] packet = device.read(WAIT_MS);
                        if (packet != null) {
                            rootPacketHandler.handle(packet);
                        }
                    }
                } catch (IOException e) {
                    // The pen was detached.
                }
                // Runs whether the read loop ended by itself or on IOException, so every connect
                // reported above is followed by its disconnect.
                connected = null;
                presenter.reportDisconnected(device.getAddress());
            }
        } catch (InterruptedException e) {
            // The service is being destroyed.
        }
    }
}
