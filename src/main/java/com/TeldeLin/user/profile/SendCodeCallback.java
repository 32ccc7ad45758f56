/*
 * Parses the reply to a send-code request and posts the Packet to the manager's handler with what
 * 0. A null reply sends what 1. A parse failure is only printed, so the handler gets no message
 * and loading stays shown.
 */
package com.TeldeLin.user.profile;

import android.os.Message;

import com.TeldeLin.net.http.ResultCallback;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.Packet;

class SendCodeCallback implements ResultCallback {

    final PhoneAuthManager manager;

    SendCodeCallback(PhoneAuthManager phoneauthmanager) {
        super();
        manager = phoneauthmanager;
    }

    @Override
    public void onResult(byte[] rawData) {
        if(rawData != null) {
            try {
                manager.request = Packet.parseFrom(rawData);
                Message msg = manager.handler.obtainMessage();
                msg.obj = manager.request;
                manager.handler.sendMessage(msg);
            } catch (InvalidProtocolBufferException protoex) {
                protoex.printStackTrace();
            }
        } else {
            manager.handler.sendEmptyMessage(1);
        }
    }
}
