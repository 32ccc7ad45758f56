/*
 * Decodes the unbind reply with PacketDecoder and reports directly to the caller's DataCallback
 * instead of the shared handler. A decoded AccountMessage goes to onSuccess. Auth, packet and
 * server exceptions and a null reply go to onFailure. A ResponseException calls
 * MainActivity.onResponseError instead, so the listener gets neither callback. The manager
 * reference is stored but not read here.
 */
package com.TeldeLin.user.profile;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.AccountMessage;
import com.proto.message.codec.PacketDecoder;

class UnbindCallback implements ResultCallback {

    final PhoneAuthManager manager;
    final DataCallback callback;

    UnbindCallback(PhoneAuthManager phoneauthmanager, DataCallback ca) {
        super();
        manager = phoneauthmanager;
        callback = ca;
    }

    @Override
    public void onResult(byte[] rawData) {
        if (rawData != null) {
            try {
                AccountMessage message = (AccountMessage) PacketDecoder.decode(rawData, AccountMessage.class);
                callback.onSuccess(message);
            } catch (AuthException aex) {
                aex.printStackTrace();
                callback.onFailure();
            } catch (PacketException pex) {
                pex.printStackTrace();
                callback.onFailure();
            } catch (ServerException sex) {
                sex.printStackTrace();
                callback.onFailure();
            } catch (ResponseException rex) {
                rex.printStackTrace();
                MainActivity.onResponseError();
            }
        } else {
            callback.onFailure();
        }
    }
}
