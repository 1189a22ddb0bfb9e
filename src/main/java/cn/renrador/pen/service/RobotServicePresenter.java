/*
 * Passes pen events to every client callback registered over IPC. Each report method first updates
 * the shared connection and mode state. It then wraps one client method in a Call and hands it to
 * broadcast, which walks the RemoteCallbackList while holding this object's lock. The connected
 * device and the mode are volatile, so the getters read them without locking, while the
 * offline-note buffer and the mode change together under the same lock that broadcast uses. Pen
 * positions and sync progress read connectedDevice for the device version and address, so they
 * fall back to -1 or null until reportConnected has run.
 */
package cn.renrador.pen.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import cn.renrador.pen.IRemoteRobotServiceCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.utils.log.S;

import java.io.ByteArrayOutputStream;

/**
 * Turns what the packet handlers found into calls on every registered client callback. A pen
 * position payload is the pen state (17 while the tip writes), then x, y and pressure, each an
 * unsigned little-endian 16-bit number.
 */
public class RobotServicePresenter implements RobotServiceContract.ServicePresenter {
    private static final String TAG = "RobotServicePresenter";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    public static final byte MODE_NORMAL = 0;
    public static final byte MODE_SYNC = 10;

    static final int PEN_POSITION_LENGTH = 7;

    private final RemoteCallbackList<IRemoteRobotServiceCallback> callbacks =
            new RemoteCallbackList<IRemoteRobotServiceCallback>();

    private volatile RobotDevice connectedDevice;

    private volatile byte currentMode = MODE_NORMAL;

    private final ByteArrayOutputStream offLineNote = new ByteArrayOutputStream();

    /**
     * One client method call, so broadcast can run any callback with the same begin/finish
     * bracketing and the same per-client error handling.
     */
    private interface Call {
        void on(IRemoteRobotServiceCallback callback) throws RemoteException;
    }

    /**
     * Synchronized because RemoteCallbackList broadcasts must not overlap, and the same lock
     * serialises broadcasts with exitSyncMode and the offline-note update.
     */
    private synchronized void broadcast(Call call) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    S.e(TAG, e.toString());
                }
            }
        } finally {
            // finally makes sure finishBroadcast runs even if a callback throws an unchecked
            // exception, so the list can be broadcast to again.
            callbacks.finishBroadcast();
        }
    }

    public void register(IRemoteRobotServiceCallback callback) {
        // Null is ignored rather than passed to the list.
        if (callback != null) {
            callbacks.register(callback);
        }
    }

    public void unregister(IRemoteRobotServiceCallback callback) {
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    public RobotDevice getConnectedDevice() {
        return connectedDevice;
    }

    public byte getCurrentMode() {
        return currentMode;
    }

    /**
     * Leaves sync mode and drops the offline note data received so far.
     */
    public synchronized void exitSyncMode() {
        currentMode = MODE_NORMAL;
        offLineNote.reset();
    }

    public void reportConnected(final RobotDevice device) {
        // Set before broadcasting so a client reacting to the state change already sees the device
        // through getConnectedDevice.
        connectedDevice = device;
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemoteStateChanged(STATE_CONNECTED, device.getAddress());
            }
        });
    }

    public void reportDisconnected(final String address) {
        // Clearing the device and leaving sync mode first means half-received offline data never
        // carries over into the next connection.
        connectedDevice = null;
        exitSyncMode();
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemoteStateChanged(STATE_DISCONNECTED, address);
            }
        });
    }

    @Override
    public void reportPenPosition(byte[] penPosition) {
        // Read once into a local so the volatile field cannot change between the null check and
        // its use.
        RobotDevice device = connectedDevice;
        // A short payload is reported to clients as a service error instead of being read out of
        // bounds; a longer one uses only its first 7 bytes.
        if (penPosition.length < PEN_POSITION_LENGTH) {
            reportPenServiceError("Pen position needs " + PEN_POSITION_LENGTH + " bytes, got " + penPosition.length);
            return;
        }
        // -1 marks a position that arrived while no device was connected.
        final int deviceType = device != null ? device.getDeviceVersion() : -1;
        final byte state = penPosition[0];
        // Offsets 1, 3 and 5 hold the low bytes, e.g. bytes 0x10 0x27 at offsets 1 and 2 give x =
        // 0x2710 = 10000.
        final int x = readUnsignedShort(penPosition, 1);
        final int y = readUnsignedShort(penPosition, 3);
        final int presure = readUnsignedShort(penPosition, 5);
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemotePenPositionChanged(deviceType, x, y, presure, state);
            }
        });
    }

    private static int readUnsignedShort(byte[] data, int offset) {
        // Masking with 0xFF undoes Java's sign extension, so the bytes 0xFF 0xFF give 65535 rather
        // than -1.
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }

    /**
     * Offline note data puts the service in sync mode; progress is the number of bytes received
     * since, under the connected pen's address (total is not known before the pen ends).
     */
    @Override
    public void reportOffLineNoteSyncProgress(byte[] data) {
        final int received;
        // The mode change, the append and the size read share one lock, so exitSyncMode cannot
        // reset the buffer between them and the reported count matches the buffer, e.g. chunks of
        // 20 and 30 bytes report 20 and then 50.
        synchronized (this) {
            currentMode = MODE_SYNC;
            offLineNote.write(data, 0, data.length);
            received = offLineNote.size();
        }
        RobotDevice device = connectedDevice;
        final String key = device != null ? device.getAddress() : null;
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemoteSyncProgress(key, 0, received);
            }
        });
    }

    @Override
    public void reportRobotKeyEvent(final int keyEvent) {
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemoteRobotKeyEvent(keyEvent);
            }
        });
    }

    @Override
    public void reportPenServiceError(final String msg) {
        // Logged locally first so the error is kept even when no client is registered.
        S.e(TAG, msg);
        broadcast(new Call() {
            @Override
            public void on(IRemoteRobotServiceCallback callback) throws RemoteException {
                callback.onRemotePenServiceError(msg);
            }
        });
    }

    public void kill() {
        // A killed RemoteCallbackList accepts no new registrations, so this belongs at service
        // shutdown.
        callbacks.kill();
    }
}
