/*
 * Lets a client start, bind and unbind the pen service without naming its class.
 */
package cn.renrador.pen;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * Starts, binds and unbinds the pen service for a client.
 */
public interface RenraDorService {

    /**
     * The connection receives the service's binder, which IRemoteRobotService.Stub.asInterface
     * turns into a client interface.
     */
    void bindRenraDorService(Context context, ServiceConnection connection);

    /**
     * With restart the running service is stopped first.
     */
    void startRenraDorService(Context context, boolean restart);

    void unBindRenraDorService(Context context, ServiceConnection connection);
}
