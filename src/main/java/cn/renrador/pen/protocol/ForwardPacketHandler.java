/*
 * Last link of the packet chain: each packet that no earlier handler claimed goes whole to a
 * RawPacketDecoder built with the same presenter.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.protocol.decoder.PacketSink;
import cn.renrador.pen.protocol.decoder.RawPacketDecoder;
import cn.renrador.pen.service.RobotServiceContract;

class ForwardPacketHandler extends PacketHandler {
    private PacketSink delegate;
    ForwardPacketHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
        delegate = new RawPacketDecoder(presenter);
    }

    @Override
    void handle(byte[] data) {
        delegate.handle(data);
    }
}
