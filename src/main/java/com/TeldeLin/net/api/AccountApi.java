/*
 * Requests the current account's details by wrapping an empty AccountInfoRequest in an
 * AccountMessage of type 27, framing it with PacketEncoder under 1052 and posting it to
 * ApiUrls.dataUrl through AsyncSender.sendInThread. The reply is decoded back into an
 * AccountMessage and reported to the EventListener through onStart, onMessage or onEvent.
 */
package com.TeldeLin.net.api;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.AccountInfoRequest;
import com.proto.model.AccountMessage;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

public class AccountApi {
    /**
     * 获取帐户的详细信息
     */
    public static void  fetchAccountInfo(final EventListener listener) {
        AccountInfoRequest accountInfo = AccountInfoRequest.newBuilder().build();
        // The request object has no fields set, so only the envelope's result 0 and type 27 tell
        // this call apart from others.
        byte[] sendData = AccountMessage.newBuilder().setResult(0).setType(27).setInfoRequest(accountInfo).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1052, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                // A null body is reported through onStart without a decode. A ServerException
                // below is reported the same way, so the listener gets no error code in either
                // case.
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        AccountMessage response = (AccountMessage) PacketDecoder.decode(resultData, AccountMessage.class);
                        // With a non-zero result, the whole response goes to onMessage with that
                        // code. With zero, only the account detail's info goes to onEvent.
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            listener.onEvent(0, response.getAccountDetail().getInfo());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        // A ResponseException here is reported as 1999 like any other exception,
                        // rather than going to MainActivity.handleLoginExpired as in the other API
                        // classes.
                        listener.onMessage(1999, e);
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            }

        });
    }
}
