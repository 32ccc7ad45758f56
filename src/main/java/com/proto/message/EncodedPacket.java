/*
 * Wraps one Packet. parse throws on bytes that are not a Packet. toBytes and toByteArray give the
 * same serialisation.
 */
package com.proto.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.Packet;

/**
 * An envelope as sent or received: its code (the reply status, 0 = good) and its payload.
 */
public class EncodedPacket {
    private final Packet packet;

    public EncodedPacket(Packet packet) {
        this.packet = packet;
    }

    public static EncodedPacket parse(byte[] data) throws InvalidProtocolBufferException {
        return new EncodedPacket(Packet.parseFrom(data));
    }

    public int getCode() {
        // The reply status is read from the Packet's version field; 0 means good.
        return packet.getVersion();
    }

    public ByteString getPayload() {
        return packet.getBody();
    }

    public byte[] toBytes() {
        return packet.toByteArray();
    }

    public byte[] toByteArray() {
        return packet.toByteArray();
    }
}
