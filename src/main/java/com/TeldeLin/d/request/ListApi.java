/*
 * Builds message-center request packets, sends them through AsyncSender and reports each outcome
 * to a caller-supplied Handler as a Message whose what field carries the status. Both methods wrap
 * a body in a MessageCenterPacket with result 0 and an operation code, encode it with
 * PacketEncoder under type 1055 and send it to ApiUrls.messageCenterUrl. The callbacks decode the
 * reply with PacketDecoder and turn every caught failure into 1999. No state is kept between
 * calls.
 */
package com.TeldeLin.d.request;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.MessageCenterPacket;
import com.proto.model.ThreadDeleteRequest;
import com.proto.model.ThreadListRequest;

public class ListApi {
    /**
     * requestType is sent as the startTime field and startFrom as direction; count is passed
     * through unchanged.
     */
    public static void fetchPage(int requestType, int startFrom, int count, final Handler handler) {
        ThreadListRequest requestContent = ThreadListRequest.newBuilder()
                .setStartTime(requestType)
                .setDirection(startFrom)
                .setCount(count)
                .build();

        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(3)
                .setThreadListRequest(requestContent)
                .build();

        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        // Sends with a delay argument of 1000. The callback posts one Message to handler on the
        // null, success, nonzero-result and caught-exception paths: what 0 with obj set to the
        // thread list on success, 1999 otherwise.
        AsyncSender.sendAfterDelay(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // obtainMessage ties the message to handler, so sendToTarget needs no handler
                // argument.
                Message msg = handler.obtainMessage();

                if (data == null) {
                    msg.what = 1999;
                    msg.sendToTarget();
                    return;
                }
                try {
                    MessageCenterPacket response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response.getResult() == 0) {
                        msg.obj = response.getThreadListResponse().getThreadList();
                        msg.what = 0;
                    } else
                        msg.what = 1999;
                } catch (AuthException ae) {
                    msg.what = 1999;
                } catch (ResponseException ru) {
                    // A ResponseException is the only case that also notifies MainActivity before
                    // 1999 is posted.
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                    msg.what = 1999;
                } catch (ServerException sy) {
                    msg.what = 1999;
                } catch (PacketException pe) {
                    msg.what = 1999;
                }

                msg.sendToTarget();
            }
        }, 1000);
    }

    public static void fetchCount(int catId, final Handler handler) {
        ThreadDeleteRequest content = ThreadDeleteRequest.newBuilder()
                .setUserId(catId)
                .build();

        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(7)
                .setThreadDeleteRequest(content)
                .build();

        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // 1999 is the default, so if decoding throws one of the four caught exceptions the
                // handler still gets 1999; otherwise it gets the server's result code, e.g. 0 when
                // the reply reports success.
                int errCode = 1999;
                try {
                    MessageCenterPacket response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    errCode = response.getResult();

                } catch (AuthException ae) {
                    ae.printStackTrace();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                }
                handler.sendEmptyMessage(errCode);
            }
        });
    }
}
