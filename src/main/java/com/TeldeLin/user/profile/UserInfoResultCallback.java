/*
 * Decodes the reply to sendSettingRequest as a SettingMessage. A code of 0 sends the data to
 * onEvent. A non-zero code sends the whole message to onMessage. A null reply or a ServerException
 * calls onStart.
 */
package com.TeldeLin.user.profile;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.proto.model.SettingMessage;
import com.proto.message.codec.PacketDecoder;

final class UserInfoResultCallback implements ResultCallback {
    final EventListener callback;

    UserInfoResultCallback(EventListener eventListener) {
        this.callback = eventListener;
    }

    @Override
    public void onResult(byte[] bArr) {
        if (bArr == null) {
            this.callback.onStart();
            return;
        }
        try {
            SettingMessage settingMessage = (SettingMessage) PacketDecoder.decode(bArr, SettingMessage.class);
            if (settingMessage.getCode() != 0) {
                this.callback.onMessage(settingMessage.getCode(), settingMessage);
            } else {
                this.callback.onEvent(0, settingMessage.getData());
            }
        } catch (ServerException e) {
            this.callback.onStart();
        } catch (ResponseException e2) {
            // Unlike AccountInfoResultCallback, a ResponseException here goes to MainActivity and
            // not to the listener.
            MainActivity.handleResponseException();
        } catch (Exception e3) {
            // Any other failure reaches the listener as code 1999, with the exception as the
            // payload.
            this.callback.onMessage(1999, e3);
        }
    }
}
