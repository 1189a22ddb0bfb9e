/*
 * Turns one pen packet into a key event report or an error report for the presenter.
 */
package cn.renrador.pen.protocol.decoder;

import cn.renrador.pen.service.RobotServiceContract;

/**
 * Decodes the packets the handler chain passes on: 0xAA, a command byte, a payload length byte and
 * the payload. A key event (command 0x82) carries the key code in its first payload byte. A packet
 * shorter than its length byte says, or with a command this decoder does not know, is reported as
 * a pen service error.
 */
public class RawPacketDecoder implements PacketSink {

    static final byte CMD_KEY_EVENT = (byte) 0x82;

    private final RobotServiceContract.ServicePresenter presenter;

    public RawPacketDecoder(RobotServiceContract.ServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handle(byte[] data) {
        // data must hold at least the three header bytes; the mask reads the length byte as 0 to
        // 255.
        int length = data[2] & 0xFF;
        // For example AA 82 02 05 declares 2 payload bytes but carries one, so it is reported as
        // truncated with "1 of 2".
        if (length > data.length - 3) {
            // %02X formats a negative byte by its unsigned value, so command 0x82 prints as 82.
            presenter.reportPenServiceError(String.format("Truncated packet 0x%02X: %d of %d payload bytes",
                    data[1], data.length - 3, length));
            return;
        }
        // AA 82 01 05 passes the length test and reports key code 5; a key packet with an empty
        // payload is reported as unknown.
        if (data[1] == CMD_KEY_EVENT && length >= 1) {
            presenter.reportRobotKeyEvent(data[3] & 0xFF);
        } else {
            presenter.reportPenServiceError(String.format("Unknown packet 0x%02X with %d payload bytes", data[1], length));
        }
    }
}
