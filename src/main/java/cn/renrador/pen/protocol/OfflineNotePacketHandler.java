/*
 * Routes packets by first byte: anything not starting with 0xAA goes to the presenter as
 * offline-note sync progress, and the rest go to the pen-position handler.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.service.RobotServiceContract;

class OfflineNotePacketHandler extends PacketHandler {
    OfflineNotePacketHandler(RobotServiceContract.ServicePresenter presenter){
        super(presenter);
        next = new PenPositionPacketHandler(presenter);
    }

    @Override
    void handle(byte[] data) {
        if (data[0] != (byte) 0xAA){
            presenter.reportOffLineNoteSyncProgress(data);
        } else if (next != null){
            next.handle(data);
        }
    }
}
