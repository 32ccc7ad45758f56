/*
 * Parses the code-check reply and posts it to the manager's handler with the checked phone and
 * code attached. A null reply sends what 1, and a parse failure is only printed.
 */
package com.TeldeLin.user.profile;

import android.os.Bundle;
import android.os.Message;

import com.TeldeLin.net.http.ResultCallback;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.Packet;

class VerifyCodeCallback implements ResultCallback {

    final PhoneAuthManager manager;
    final String phoneNum;
    final String code;

    VerifyCodeCallback(PhoneAuthManager phoneauthmanager, String phone, String vcode) {
        super();
        manager = phoneauthmanager;
        phoneNum = phone;
        code = vcode;
    }

    @Override
    public void onResult(byte[] rawData) {
        if(rawData != null) {
            try {
                manager.request = Packet.parseFrom(rawData);
                Message msg = manager.handler.obtainMessage();
                // ResultHandler reads these keys in the password-reset branch and passes them on
                // as extras to ResetPswActivity, since formData may change before the reply
                // arrives.
                Bundle data = new Bundle();
                data.putString("phonenum", phoneNum);
                data.putString("code", code);
                msg.setData(data);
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
