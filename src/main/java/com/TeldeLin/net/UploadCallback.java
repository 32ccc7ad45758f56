/*
 * Decodes the upload reply and routes it to an EventListener. Result 0 delivers the upload token
 * as event 1, and any other result goes to onMessage with that code. Decode failures map to fixed
 * codes: -257 for auth and -258 for packet. A ServerException calls onStart, and a
 * ResponseException goes to MainActivity.handleResponseError instead of the listener.
 */
package com.TeldeLin.net;

import android.util.Log;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.QiNiuFileUploadProto;
import com.proto.model.UploadTokenResponse;
import com.proto.message.codec.PacketDecoder;

final class UploadCallback implements ResultCallback {

    final EventListener listener;

    UploadCallback(EventListener listener) {
        this.listener = listener;

    }

    @Override
    public void onResult(byte[] data) {
        try {
            QiNiuFileUploadProto response = (QiNiuFileUploadProto) PacketDecoder.decode(data, QiNiuFileUploadProto.class);
            Logger.log("UploadRequest", "XXQiNiuFileUploadProto:"
                    + response);
            if (response.getResult() == 0) {
                UploadTokenResponse token = response.getUploadToken();
                Log.i("UploadRequest", "七牛的token:"
                        + token.getToken());
                // Event id 1 carries the token object itself.
                listener.onEvent(1, token);
            } else {
                listener.onMessage(response.getResult(), null);
            }
        } catch (AuthException e) {
            e.printStackTrace();
            listener.onMessage(-257, null);
        } catch (PacketException e) {
            e.printStackTrace();
            listener.onMessage(-258, null);
        } catch (ServerException e) {
            e.printStackTrace();
            listener.onStart();
        } catch (ResponseException e) {
            e.printStackTrace();
            MainActivity.handleResponseError();
        }
    }

}
