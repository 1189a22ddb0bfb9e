/*
 * Static fields mean one link per process. A later connect overwrites all three values, and
 * disconnect sets all three to null together.
 */
package com.melravan.wb20;

import android.os.Handler;

import com.melravan.wb20.hub.WBInterface;

/**
 * The board's link to a room: the room it is attached to, the Handler its events go through and
 * the host that receives them. Offline recording attaches nothing; disconnect drops the link.
 */
public class WbHub {
    private static Handler hubHandler;
    private static String hubRoomId;
    private static WBInterface hubInterface;

    public static void connect(Handler handler, String roomId, WBInterface wbInterface) {
        // Values are stored as given, including null.
        hubHandler = handler;
        hubRoomId = roomId;
        hubInterface = wbInterface;
    }

    public static void disconnect() {
        hubHandler = null;
        hubRoomId = null;
        hubInterface = null;
    }
}
