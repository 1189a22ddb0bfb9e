/*
 * One method for whatever consumes a complete pen packet, such as RawPacketDecoder.
 */
package cn.renrador.pen.protocol.decoder;

/**
 * Takes one whole packet from the pen.
 */
public interface PacketSink {

    void handle(byte[] data);
}
