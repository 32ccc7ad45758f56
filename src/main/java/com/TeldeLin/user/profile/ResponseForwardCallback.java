/*
 * Reduces an updateUserInfo reply to one code and posts it to the caller's handler first, then to
 * the UI handler.
 */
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
            // A null or corrupt reply throws somewhere in this try, and every such failure is
            // caught below.
            EncodedPacket packet = EncodedPacket.parse(bArr);
            // A non-zero envelope code is the failure; the payload's code counts only under 0.
            int code = packet.getCode() != 0 ? packet.getCode() : ApiMessage.parseFrom(packet.getPayload()).getCode();
            handler.sendEmptyMessage(code);
            UserAccountApi.sendUiMessage(context,code);
        } catch (Exception e) {
            // Every exception maps to 408, and the UI handler is not told in that case.
            handler.sendEmptyMessage(408);
        }
    }
}
