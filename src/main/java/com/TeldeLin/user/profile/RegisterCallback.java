/*
 * Parses the register reply and posts it to the manager's handler as a message with what 0 and the
 * Packet as obj. A null reply or a parse failure sends what 1, which hides loading and shows the
 * network error.
 */
package com.TeldeLin.user.profile;

import android.os.Message;

import com.TeldeLin.net.http.ResultCallback;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.Packet;

class RegisterCallback implements ResultCallback {

    final PhoneAuthManager manager;

    RegisterCallback(PhoneAuthManager phoneauthmanager) {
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
                manager.handler.sendEmptyMessage(1);
            }
        } else {
            manager.handler.sendEmptyMessage(1);
        }
    }
}
