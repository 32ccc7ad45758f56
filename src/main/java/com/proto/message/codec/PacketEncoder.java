package com.proto.message.codec;

import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.google.protobuf.ByteString;
import com.proto.message.EncodedPacket;
import com.proto.model.Packet;
import com.proto.model.PacketHeader;
import com.proto.model.RequestType;

/**
 * Wraps a request body in the envelope: the command, the client info and, when a user is logged
 * in (has a login key), the user's id and login key.
 */
public class PacketEncoder {

    public static EncodedPacket encode(int command, byte[] body) {
        return encode(command, ByteString.copyFrom(body));
    }

    public static EncodedPacket encode(int command, ByteString body) {
        String loginKey = UserSession.getLoginKey();
        boolean user = loginKey != null && !loginKey.isEmpty();
        PacketHeader.Builder header = PacketHeader.newBuilder().setVersion(command)
                .setRequestType(user ? RequestType.RT_User : RequestType.RT_Auto)
                .setClientInfo(ClientInfo.buildRequestInfo());
        if (user) {
            header.setUserId(UserSession.getCurrentUser().getUin()).setLoginKey(loginKey);
        }
        return new EncodedPacket(Packet.newBuilder().setVersion(0).setHeader(header).setBody(body).build());
    }
}
