// Stand-in for the robot pen on the USB port (hardware, not reachable on a JVM): a test or a run
// attaches one to an application and sends the pen's packets; the pen service reads them in order.
package cn.renrador.core.usb;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsbPenDevice {

    private static final Map<Context, UsbPenDevice> ATTACHED = new WeakHashMap<Context, UsbPenDevice>();

    private final String address;
    private final int deviceType;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<byte[]>();
    private volatile boolean detached;

    public UsbPenDevice(String address, int deviceType) {
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Plugs the pen into the application's device: the one attached before is detached.
     */
    public static void attach(Context context, UsbPenDevice device) {
        synchronized (ATTACHED) {
            device.detached = false;
            UsbPenDevice old = ATTACHED.put(context.getApplicationContext(), device);
            if (old != null && old != device) {
                old.detached = true;
            }
            ATTACHED.notifyAll();
        }
    }

    public static void detach(Context context) {
        synchronized (ATTACHED) {
            UsbPenDevice old = ATTACHED.remove(context.getApplicationContext());
            if (old != null) {
                old.detached = true;
            }
        }
    }

    public static UsbPenDevice getAttached(Context context) {
        synchronized (ATTACHED) {
            return ATTACHED.get(context.getApplicationContext());
        }
    }

    /**
     * The attached pen, waiting up to timeoutMs for one; null if none came.
     */
    public static UsbPenDevice waitForAttached(Context context, long timeoutMs) throws InterruptedException {
        Context key = context.getApplicationContext();
        synchronized (ATTACHED) {
            UsbPenDevice device = ATTACHED.get(key);
            if (device == null) {
                ATTACHED.wait(timeoutMs);
                device = ATTACHED.get(key);
            }
            return device;
        }
    }

    /**
     * What the pen sends: one packet.
     */
    public void send(byte[] packet) {
        packets.add(packet.clone());
    }

    /**
     * The next packet, waiting up to timeoutMs; null if none came. Throws once the pen is detached.
     */
    public byte[] read(long timeoutMs) throws IOException, InterruptedException {
        if (detached) {
            throw new IOException("USB pen detached");
        }
        return packets.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
