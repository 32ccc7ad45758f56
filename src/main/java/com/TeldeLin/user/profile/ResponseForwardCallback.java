package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;

import com.TeldeLin.net.core.ResultCallback;
import com.proto.message.ApiMessage;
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
            ApiMessage parse = ApiMessage.parse(EncodedPacket.parse(bArr).getPayload());
            handler.sendEmptyMessage(parse.getCode());
            UserAccountApi.sendUiMessage(context,parse.getCode());
        } catch (Exception e) {
            handler.sendEmptyMessage(408);
        }
    }
}
