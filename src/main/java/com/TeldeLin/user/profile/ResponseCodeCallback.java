package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;

import com.TeldeLin.net.core.ResultCallback;
import com.proto.message.ApiMessage;
import com.proto.message.EncodedPacket;
import com.b.a.o;

final class ResponseCodeCallback implements ResultCallback {
    final Context context;
    final Handler handler;

    ResponseCodeCallback(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onResult(byte[] bArr) {
        if (bArr != null) {
            try {
                EncodedPacket parse = EncodedPacket.parse(bArr);
                int i = parse.getCode();
                UserAccountApi.sendUiMessage(context, i);
                if (i == 0) {
                    handler.sendEmptyMessage(ApiMessage.parse(parse.getPayload()).getCode());
                    return;
                }
            } catch (o e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1999);
            return;
        }
        handler.sendEmptyMessage(1999);
    }
}
