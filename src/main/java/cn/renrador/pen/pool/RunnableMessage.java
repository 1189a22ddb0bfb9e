/*
 * Brings a pen position from the thread that reports it to the main looper without making a new
 * object per position. obtain takes a message from a linked free list or allocates one and fills
 * it in. sendToTarget posts it, and run calls the callback and then puts the message back. The
 * free list, its size and the cached main handler share one lock.
 */
package cn.renrador.pen.pool;

import android.os.Handler;
import android.os.Looper;

import cn.renrador.pen.callback.OnUiCallback;

/**
 * A pen position on its way to the main thread. Pen positions come many times a second, so the
 * messages are taken from a small pool and put back after they ran.
 */
public class RunnableMessage implements Runnable {

    /**
     * A message freed while the pool holds 50 is not kept and is left to the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 50;

    private static final Object sPoolSync = new Object();
    /**
     * Head of the free list, linked through next.
     */
    private static RunnableMessage sPool;
    private static int sPoolSize = 0;

    private static Handler sMainHandler;

    /**
     * Set only while the message sits in the pool.
     */
    private RunnableMessage next;

    private int deviceType;
    private int x;
    private int y;
    private int presure;
    private byte state;
    private OnUiCallback callback;

    private RunnableMessage() {
    }

    public static RunnableMessage obtain(int deviceType, int x, int y, int presure, byte state, OnUiCallback callback) {
        RunnableMessage message = null;
        synchronized (sPoolSync) {
            if (sPool != null) {
                message = sPool;
                sPool = message.next;
                message.next = null;
                sPoolSize--;
            }
        }
        // Pool empty: a new message is made outside the lock.
        if (message == null) {
            message = new RunnableMessage();
        }
        // Every field is overwritten, so values left from an earlier use never reach the callback.
        message.deviceType = deviceType;
        message.x = x;
        message.y = y;
        message.presure = presure;
        message.state = state;
        message.callback = callback;
        return message;
    }

    /**
     * Posts this message to the main looper, where run hands it to the callback.
     */
    public void sendToTarget() {
        // Send a message once per obtain: run puts it back in the pool, and a second post could
        // run it after another caller has refilled it.
        getMainHandler().post(this);
    }

    @Override
    public void run() {
        OnUiCallback target = callback;
        if (target != null) {
            target.onPenPositionChanged(deviceType, x, y, presure, state);
        }
        // After this the message belongs to the pool and may be handed out by another obtain.
        recycle();
    }

    private void recycle() {
        // Cleared so a pooled message keeps no callback alive.
        callback = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private static Handler getMainHandler() {
        synchronized (sPoolSync) {
            // Rebuilt whenever the cached handler is bound to a looper other than the current main
            // looper.
            if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }
}
