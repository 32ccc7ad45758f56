/*
 * Decodes a server reply into an AppInfoProto and reports the outcome to a Handler as an empty
 * message. The message's what-code is either the reply's result field or a fixed error code.
 * FeedbackApi creates one of these for each request and passes it as the callback to
 * AsyncSender.sendInThread.
 */
package com.TeldeLin.net;

import android.os.Handler;

import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.AppInfoProto;
import com.proto.message.codec.PacketDecoder;

final class AppInfoCallback implements ResultCallback {

    final Handler handler;

    AppInfoCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(byte[] data) {
        try {
        	
            // The cast is needed because decode is given the target class but its result is cast
            // back here; a failed decode arrives as one of the exceptions below instead of a
            // result.
            AppInfoProto response = (AppInfoProto) PacketDecoder.decode(data, AppInfoProto.class);
            handler.sendEmptyMessage(response.getResult());
        } catch (AuthException e) {
            // Auth, packet and response failures all map to what-code 1999, so the handler cannot
            // tell them apart; only ServerException gets its own code, 408.
            e.printStackTrace();
            handler.sendEmptyMessage(1999);
        } catch (PacketException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1999);
        } catch (ServerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(408);
        } catch (ResponseException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1999);
        }

    }

}
