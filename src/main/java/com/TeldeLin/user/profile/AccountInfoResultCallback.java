/*
 * Decodes an account-info reply and hands it to one EventListener. A result of 0 goes to onEvent
 * with the account detail. A non-zero result goes to onMessage with that code and the whole
 * response. A null reply or a ServerException calls onStart.
 */
package com.TeldeLin.user.profile;

import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiResponse;
import com.proto.message.codec.PacketDecoder;

final class AccountInfoResultCallback implements ResultCallback {

    final EventListener callback;

    AccountInfoResultCallback(EventListener eventListener) {
        this.callback = eventListener;
    }

    @Override
    public void onResult(byte[] bArr) {
        if (bArr == null) {
            this.callback.onStart();
            return;
        }
        try {
            ApiResponse apiResponse = (ApiResponse) PacketDecoder.decode(bArr, ApiResponse.class);
            if (apiResponse.getResult() != 0) {
                this.callback.onMessage(apiResponse.getResult(), apiResponse);
            } else {
                this.callback.onEvent(0, apiResponse.getAccountDetail());
            }
        } catch (ServerException e) {
            this.callback.onStart();
        } catch (ResponseException e2) {
        } catch (Exception e3) {
            // A ResponseException reaches no listener method at all. Any other failure is reported
            // as code 1999, with the exception as the payload.
            this.callback.onMessage(1999, e3);
        }
    }
}
