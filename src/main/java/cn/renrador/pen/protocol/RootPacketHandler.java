/*
 * Public entry point that builds the chain MinLength, OfflineNote, PenPosition, Forward and hands
 * each packet straight to the length check.
 */
package cn.renrador.pen.protocol;

import cn.renrador.pen.service.RobotServiceContract;

public class RootPacketHandler extends PacketHandler{
    public RootPacketHandler(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
        next = new MinLengthPacketHandler(presenter);
    }

    @Override
    public void handle(byte[] data) {
        next.handle(data);
    }
}
