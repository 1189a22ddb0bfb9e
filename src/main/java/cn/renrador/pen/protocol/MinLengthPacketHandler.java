/*
 * Enforces the chain's length precondition and passes the remaining packets to an
 * OfflineNotePacketHandler it creates as its next link.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.service.RobotServiceContract;

class MinLengthPacketHandler extends PacketHandler {
    MinLengthPacketHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
        next = new OfflineNotePacketHandler(presenter);
    }

    @Override
    void handle(byte[] data) {
        // Later links read indices 0 to 2 without bounds checks, so null or shorter arrays stop
        // here.
        if (data == null || data.length < 3){
            return;
        }
        if (next != null) {
            next.handle(data);
        }
    }
}
