package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;

import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiMessage;
import com.proto.message.EncodedPacket;

final class ResponseForwardCallback implements ResultCallback {
    final Handler handler;
    final Context context;

    ResponseForwardCallback(Handler handler,Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onResult(byte[] bArr) {
        try {
            ApiMessage parse = ApiMessage.parseFrom(EncodedPacket.parse(bArr).getPayload());
            handler.sendEmptyMessage(parse.getCode());
            UserAccountApi.sendUiMessage(context,parse.getCode());
        } catch (Exception e) {
            handler.sendEmptyMessage(408);
        }
    }
}
