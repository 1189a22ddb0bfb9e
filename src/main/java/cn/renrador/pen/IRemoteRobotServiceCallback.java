package cn.renrador.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the pen service tells a registered client. Written by hand in the shape of an AIDL
 * interface: the client registers a Stub, which the service (in the same process) calls directly.
 */
public interface IRemoteRobotServiceCallback extends IInterface {

    void onRemoteStateChanged(int state, String addr) throws RemoteException;

    void onRemoteOffLineNoteHeadReceived(String json) throws RemoteException;

    void onRemoteSyncProgress(String key, int total, int progress) throws RemoteException;

    void onRemoteOffLineNoteSyncFinished(String json, byte[] data) throws RemoteException;

    void onRemotePenServiceError(String msg) throws RemoteException;

    void onRemotePenPositionChanged(int deviceType, int x, int y, int presure, byte state) throws RemoteException;

    void onRemoteRobotKeyEvent(int e) throws RemoteException;

    void onRemoteUpdateFirmwareProgress(int progress, int total) throws RemoteException;

    void onRemoteUpdateFirmwareFinished() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        private static final String DESCRIPTOR = "cn.renrador.pen.IRemoteRobotServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
