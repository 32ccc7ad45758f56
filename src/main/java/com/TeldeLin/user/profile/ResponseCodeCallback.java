/*
 * Handles a reply whose success is judged first by the envelope code and then by the inner
 * ApiMessage code. Every parsed envelope code goes to the UI handler. The caller's handler gets
 * the payload code only when the envelope code is 0. A null reply, a non-zero envelope code or an
 * unparsable payload all become 1999. updateAddress uses this callback.
 */
package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;

import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiMessage;
import com.proto.message.EncodedPacket;
import com.google.protobuf.InvalidProtocolBufferException;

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
                    handler.sendEmptyMessage(ApiMessage.parseFrom(parse.getPayload()).getCode());
                    return;
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Reached for both a non-zero envelope code and a protobuf parse error; the caller
            // cannot tell these apart, since both post 1999.
            handler.sendEmptyMessage(1999);
            return;
        }
        handler.sendEmptyMessage(1999);
    }
}
