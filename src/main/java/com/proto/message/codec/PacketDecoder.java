package com.proto.message.codec;

import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.proto.message.EncodedPacket;

/**
 * Opens a reply envelope and parses its body as the wrapper the caller names (one command, such
 * as 1052, carries several wrappers, so the caller's type says which).
 */
public class PacketDecoder {
    /** Reply statuses, carried in the reply Packet's version. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_AUTH_FAILED = 1;
    public static final int STATUS_SERVER_ERROR = 2;
    public static final int STATUS_SESSION_INVALID = 3;

    public static <T extends Message> T decode(byte[] data, Class<T> type)
            throws AuthException, PacketException, ServerException, ResponseException {
        if (data == null) {
            throw new PacketException("no reply");
        }
        try {
            EncodedPacket packet = EncodedPacket.parse(data);
            switch (packet.getCode()) {
                case STATUS_OK:
                    return type.cast(Internal.getDefaultInstance(type).getParserForType().parseFrom(packet.getPayload()));
                case STATUS_AUTH_FAILED:
                    throw new AuthException("authentication failed");
                case STATUS_SESSION_INVALID:
                    throw new ResponseException("session no longer valid");
                default:
                    throw new ServerException("server error " + packet.getCode());
            }
        } catch (InvalidProtocolBufferException e) {
            throw new PacketException(e.getMessage());
        }
    }
}
