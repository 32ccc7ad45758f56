/*
 * Handles the reply to updateSex, which sends command 19. The payload code is forwarded only if
 * the envelope code is 0 and the reply's command is 20. Any other command, a non-zero envelope
 * code, or a parse error posts 1. A null reply posts 2. Each parsed envelope code also goes to the
 * UI handler.
 */
package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;

import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiMessage;
import com.proto.message.EncodedPacket;
import com.google.protobuf.InvalidProtocolBufferException;

final class ResponseType20Callback implements ResultCallback {
    final Context context;
    final Handler handler;

    ResponseType20Callback(Context context, Handler handler) {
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
                    ApiMessage parse2 = ApiMessage.parseFrom(parse.getPayload());
                    // For example, an envelope code of 0 with a reply command of 20 and a payload
                    // code of 5 posts 5. A mismatched command posts 1 and hides the payload code.
                    if (parse2.getCmd() == 20) {
                        handler.sendEmptyMessage(parse2.getCode());
                        return;
                    }
                }
                handler.sendEmptyMessage(1);
            } catch (InvalidProtocolBufferException e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
        } else {
            // 2 means no reply arrived, as distinct from 1 for a reply that was wrong or
            // unreadable.
            handler.sendEmptyMessage(2);
        }
    }
}
