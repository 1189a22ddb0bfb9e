/*
 * Carries the pen service's client requests across processes over an Android binder. A client
 * wraps the IBinder it got from binding with Stub.asInterface and calls the methods. The Proxy
 * writes the interface token and the arguments into a Parcel and sends them under a transaction
 * code. The service's Stub.onTransact checks the token, reads the arguments back in the same
 * order, calls its own method and writes the result. Both sides must agree on the codes and on the
 * order and kind of every value, so a change to one method must be made in the interface,
 * onTransact and the Proxy together.
 */
package cn.renrador.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.renrador.pen.model.RobotDevice;

/**
 * What a client asks of the pen service. Written by hand in the shape of an AIDL interface: the
 * service returns a Stub from onBind, and a client in another process talks to it through a Proxy.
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

    /**
     * Base of the service's binder; the service supplies the method bodies and returns an instance
     * from onBind.
     */
    abstract class Stub extends Binder implements IRemoteRobotService {
        /**
         * Written at the start of every Proxy call and enforced in onTransact, so a parcel meant
         * for another interface is refused with an exception.
         */
        private static final String DESCRIPTOR = "cn.renrador.pen.IRemoteRobotService";

        /**
         * Codes run without gaps from FIRST_CALL_TRANSACTION, which lets onTransact test the range
         * with two comparisons; a new method needs the next code and a wider range test.
         */
        static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unRegistCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnectDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getConnectedDevice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getCurrentMode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_exitSyncMode = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_exitOTA = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself when the service runs in this process, else a Proxy; null for null.
         */
        public static IRemoteRobotService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this gives back the Stub, so calls go straight to it
            // without any parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteRobotService) {
                return (IRemoteRobotService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The binder's query for the interface name, answered with DESCRIPTOR.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface go to Binder's own handling, which leaves the default
            // case below for exitOTA alone.
            if (code < TRANSACTION_registCallback || code > TRANSACTION_exitOTA) {
                return super.onTransact(code, data, reply, flags);
            }
            // After the token check the read position is at the first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registCallback:
                    // Gives a Proxy for a callback in another process, or the callback itself when
                    // it is local; a null binder stays null.
                    registCallback(IRemoteRobotServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker precedes any result; Proxy.call reads it with
                    // readException before the caller reads on.
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegistCallback:
                    unRegistCallback(IRemoteRobotServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_connectDevice: {
                    boolean connected = connectDevice(data.readString());
                    reply.writeNoException();
                    // A boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(connected ? 1 : 0);
                    break;
                }
                case TRANSACTION_disconnectDevice:
                    disconnectDevice();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getConnectedDevice: {
                    RobotDevice device = getConnectedDevice();
                    reply.writeNoException();
                    // A leading 1 or 0 tells the Proxy whether a RobotDevice follows, since a null
                    // cannot be written through writeToParcel.
                    if (device != null) {
                        reply.writeInt(1);
                        device.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getCurrentMode: {
                    byte mode = getCurrentMode();
                    reply.writeNoException();
                    reply.writeByte(mode);
                    break;
                }
                case TRANSACTION_exitSyncMode:
                    exitSyncMode();
                    reply.writeNoException();
                    break;
                default:
                    // Only TRANSACTION_exitOTA reaches here after the range test above.
                    exitOTA();
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        /**
         * Client side: one synchronous transaction per call, sent through the remote binder.
         */
        private static class Proxy implements IRemoteRobotService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends data and returns the reply with its exception read; the caller recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call wait until onTransact has written the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Throws the exception the service wrote into the reply, if any, and otherwise
                    // moves past the no-exception marker to the result.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here since the caller never receives it;
                    // data is recycled in every case below.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            @Override
            public void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder, which the Stub reads back as null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registCallback, data).recycle();
            }

            @Override
            public void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unRegistCallback, data).recycle();
            }

            @Override
            public boolean connectDevice(String addr) throws RemoteException {
                Parcel data = start();
                data.writeString(addr);
                Parcel reply = call(TRANSACTION_connectDevice, data);
                try {
                    // Reads the int written after the no-exception marker; nonzero means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void disconnectDevice() throws RemoteException {
                call(TRANSACTION_disconnectDevice, start()).recycle();
            }

            @Override
            public RobotDevice getConnectedDevice() throws RemoteException {
                Parcel reply = call(TRANSACTION_getConnectedDevice, start());
                try {
                    // The leading flag says whether a RobotDevice follows; its fields are read in
                    // the order writeToParcel wrote them.
                    return reply.readInt() != 0 ? RobotDevice.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public byte getCurrentMode() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentMode, start());
                try {
                    return reply.readByte();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void exitSyncMode() throws RemoteException {
                call(TRANSACTION_exitSyncMode, start()).recycle();
            }

            @Override
            public void exitOTA() throws RemoteException {
                call(TRANSACTION_exitOTA, start()).recycle();
            }
        }
    }
}
