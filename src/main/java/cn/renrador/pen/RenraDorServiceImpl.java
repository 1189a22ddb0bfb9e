/*
 * Resolves the pen service's class by name for every call and hands the intent to the given
 * context.
 */
package cn.renrador.pen;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.melravan.utils.PenUtils;

/**
 * Reaches the pen service whose class PenUtils keeps as the pen tag (the USB pen service unless
 * another is set).
 */
public class RenraDorServiceImpl implements RenraDorService {

    private final Context mContext;

    public RenraDorServiceImpl(Context context) {
        mContext = context;
    }

    private Intent getServiceIntent(Context context) {
        // The class name comes from PenUtils through the context given at construction, while the
        // package comes from the context passed to each call.
        return new Intent().setClassName(context, PenUtils.getPenTag(mContext));
    }

    @Override
    public void bindRenraDorService(Context context, ServiceConnection connection) {
        context.bindService(getServiceIntent(context), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startRenraDorService(Context context, boolean restart) {
        Intent intent = getServiceIntent(context);
        if (restart) {
            // stopService ends the service only when no client is bound to it with
            // BIND_AUTO_CREATE; otherwise the start below reaches the same instance.
            context.stopService(intent);
        }
        context.startService(intent);
    }

    @Override
    public void unBindRenraDorService(Context context, ServiceConnection connection) {
        // The connection must be one passed to bindRenraDorService earlier.
        context.unbindService(connection);
    }
}
