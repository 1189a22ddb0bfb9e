package cn.renrador.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.renrador.pen.model.RobotDevice;

/**
 * What a client asks of the pen service. Written by hand in the shape of an AIDL interface: the
 * service returns a Stub from onBind. The service runs in the app's process (the manifest gives it
 * none of its own), so a client holds the Stub itself and no call crosses processes.
 */
public interface IRemoteRobotService extends IInterface {

    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    boolean connectDevice(String addr) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    RobotDevice getConnectedDevice() throws RemoteException;

    byte getCurrentMode() throws RemoteException;

    void exitSyncMode() throws RemoteException;

    void exitOTA() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteRobotService {
        private static final String DESCRIPTOR = "cn.renrador.pen.IRemoteRobotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Stub the bound service returned.
         */
        public static IRemoteRobotService asInterface(IBinder obj) {
            return (IRemoteRobotService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
