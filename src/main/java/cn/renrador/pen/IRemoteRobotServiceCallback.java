/*
 * Carries the pen service's reports to a client across processes over a binder. The client
 * subclasses Stub and registers it through IRemoteRobotService.registCallback, and the service
 * then holds a Proxy for it. Each Proxy call packs its arguments behind the interface token and
 * sends them as one transaction. The client's onTransact reads them back in the same order and
 * calls the client's method. The calls are synchronous, so the service's calling thread stays
 * blocked until the client method returns or throws.
 */
package cn.renrador.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the pen service tells a registered client. Written by hand in the shape of an AIDL
 * interface: a Stub on the client's side and a Proxy the service calls through its binder.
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

    /**
     * Base of the client's receiver; the client supplies the method bodies.
     */
    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        private static final String DESCRIPTOR = "cn.renrador.pen.IRemoteRobotServiceCallback";

        /**
         * Consecutive codes from FIRST_CALL_TRANSACTION, matched to the Proxy's calls; their
         * values and order must stay the same on both sides.
         */
        static final int TRANSACTION_onRemoteStateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onRemoteOffLineNoteHeadReceived = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRemoteSyncProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onRemoteOffLineNoteSyncFinished = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onRemotePenServiceError = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onRemotePenPositionChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onRemoteRobotKeyEvent = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onRemoteUpdateFirmwareProgress = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onRemoteUpdateFirmwareFinished = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so a lookup in the same process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself when the binder lives in this process, else a Proxy; null for null.
         */
        public static IRemoteRobotServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Gives back the Stub itself when client and service share a process, so reports skip
            // the parcel.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteRobotServiceCallback) {
                return (IRemoteRobotServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Only codes of this interface are handled here; the rest go to Binder.
            if (code < TRANSACTION_onRemoteStateChanged || code > TRANSACTION_onRemoteUpdateFirmwareFinished) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel that was not started with this interface's token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onRemoteStateChanged:
                    // Each argument is read with the call matching the Proxy's write and in the
                    // same order; reading in another order would hand values to the wrong
                    // parameters.
                    onRemoteStateChanged(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onRemoteOffLineNoteHeadReceived:
                    onRemoteOffLineNoteHeadReceived(data.readString());
                    break;
                case TRANSACTION_onRemoteSyncProgress:
                    onRemoteSyncProgress(data.readString(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onRemoteOffLineNoteSyncFinished:
                    // createByteArray matches writeByteArray and gives back null for an array sent
                    // as null.
                    onRemoteOffLineNoteSyncFinished(data.readString(), data.createByteArray());
                    break;
                case TRANSACTION_onRemotePenServiceError:
                    onRemotePenServiceError(data.readString());
                    break;
                case TRANSACTION_onRemotePenPositionChanged:
                    // Four ints and then a byte: deviceType, x, y, presure and state.
                    onRemotePenPositionChanged(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readByte());
                    break;
                case TRANSACTION_onRemoteRobotKeyEvent:
                    onRemoteRobotKeyEvent(data.readInt());
                    break;
                case TRANSACTION_onRemoteUpdateFirmwareProgress:
                    // Progress comes before total here, unlike onRemoteSyncProgress, matching the
                    // Proxy's write order.
                    onRemoteUpdateFirmwareProgress(data.readInt(), data.readInt());
                    break;
                default:
                    // Only TRANSACTION_onRemoteUpdateFirmwareFinished is left after the range
                    // test.
                    onRemoteUpdateFirmwareFinished();
                    break;
            }
            // One marker for every call, written after the method returns; none of these methods
            // has a result.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IRemoteRobotServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one report and waits for the reply; both parcels are recycled whatever
             * happens, and an exception the client wrote back is thrown to the service's caller.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Starts each report with the token the Stub checks.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onRemoteStateChanged(int state, String addr) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                data.writeString(addr);
                call(TRANSACTION_onRemoteStateChanged, data);
            }

            @Override
            public void onRemoteOffLineNoteHeadReceived(String json) throws RemoteException {
                Parcel data = start();
                data.writeString(json);
                call(TRANSACTION_onRemoteOffLineNoteHeadReceived, data);
            }

            @Override
            public void onRemoteSyncProgress(String key, int total, int progress) throws RemoteException {
                Parcel data = start();
                data.writeString(key);
                data.writeInt(total);
                data.writeInt(progress);
                call(TRANSACTION_onRemoteSyncProgress, data);
            }

            @Override
            public void onRemoteOffLineNoteSyncFinished(String json, byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeString(json);
                data.writeByteArray(bytes);
                call(TRANSACTION_onRemoteOffLineNoteSyncFinished, data);
            }

            @Override
            public void onRemotePenServiceError(String msg) throws RemoteException {
                Parcel data = start();
                data.writeString(msg);
                call(TRANSACTION_onRemotePenServiceError, data);
            }

            @Override
            public void onRemotePenPositionChanged(int deviceType, int x, int y, int presure, byte state) throws RemoteException {
                Parcel data = start();
                data.writeInt(deviceType);
                data.writeInt(x);
                data.writeInt(y);
                data.writeInt(presure);
                data.writeByte(state);
                call(TRANSACTION_onRemotePenPositionChanged, data);
            }

            @Override
            public void onRemoteRobotKeyEvent(int e) throws RemoteException {
                Parcel data = start();
                data.writeInt(e);
                call(TRANSACTION_onRemoteRobotKeyEvent, data);
            }

            @Override
            public void onRemoteUpdateFirmwareProgress(int progress, int total) throws RemoteException {
                Parcel data = start();
                data.writeInt(progress);
                data.writeInt(total);
                call(TRANSACTION_onRemoteUpdateFirmwareProgress, data);
            }

            @Override
            public void onRemoteUpdateFirmwareFinished() throws RemoteException {
                // No arguments follow the token.
                call(TRANSACTION_onRemoteUpdateFirmwareFinished, start());
            }
        }
    }
}
