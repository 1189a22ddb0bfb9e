/*
 * Reports pen-position payloads for packets whose second byte is 0x81, and passes every other
 * packet to the forwarding handler.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.service.RobotServiceContract;

class PenPositionPacketHandler extends PacketHandler {
    PenPositionPacketHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
        next = new ForwardPacketHandler(presenter);
    }

    @Override
    void handle(byte[] data) {
        if (data[1] == (byte) 0x81) {
            int length = (data[2] & 0xFF);
            // A declared length beyond the remaining bytes drops the packet: length 5 in a 6-byte
            // array leaves only 3 bytes, so nothing is reported.
            if (length > data.length - 3) {
                return;
            }
            byte[] penPosition = new byte[length];
            System.arraycopy(data, 3, penPosition, 0, length);
            presenter.reportPenPosition(penPosition);
        } else if (next != null) {
            next.handle(data);
        }
    }

}
