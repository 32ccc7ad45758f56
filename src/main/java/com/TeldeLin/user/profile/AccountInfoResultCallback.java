package com.TeldeLin.user.profile;

import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.core.EventListener;
import com.TeldeLin.net.core.ResultCallback;
import com.proto.message.ApiResponse;
import com.proto.message.codec.ProtocolDecoder;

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
            ApiResponse apiResponse = (ApiResponse) ProtocolDecoder.decode(bArr);
            if (apiResponse.getCode() != 0) {
                this.callback.onMessage(apiResponse.getCode(), apiResponse);
            } else {
                this.callback.onEvent(0, apiResponse.getData());
            }
        } catch (ServerException e) {
            this.callback.onStart();
        } catch (ResponseException e2) {
        } catch (Exception e3) {
            this.callback.onMessage(1999, e3);
        }
    }
}
