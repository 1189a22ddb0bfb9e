/*
 * Defines what the packet handlers report to the presenter, which in turn speaks to the service's
 * clients.
 */
package cn.renrador.pen.service;

/**
 * Between the pen service's packet handlers and what the service tells its clients.
 */
public interface RobotServiceContract {

    /**
     * RawPacketDecoder holds one of these and reports key events and errors through it.
     */
    interface ServicePresenter {

        /**
         * Payload of a pen position packet.
         */
        void reportPenPosition(byte[] penPosition);

        /**
         * A packet of offline note data being synchronised from the pen.
         */
        void reportOffLineNoteSyncProgress(byte[] data);

        void reportRobotKeyEvent(int keyEvent);

        void reportPenServiceError(String msg);
    }
}
