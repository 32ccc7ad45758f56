package com.TeldeLin.net.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.Receiver.PushGeTuiMainRecerver;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.model.UserInfo;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.TeldeLin.d.request.InfoCallback;
import com.TeldeLin.d.request.RecordApi;
import com.proto.model.MessageCenterPacket;
import com.proto.model.MessageListRequest;

/**
 * 消息相关api封装
 */
public class MessageRequests {
    /**
     * refreshInterval is not read in this file.
     */
    static int refreshInterval = 60;
    /**
     * 获取消息列表
     */
    public static void requestMessageList(int type, int pageNo, int pageSize,
                                          final Handler handler) {
        MessageListRequest.Builder messageBuilder = MessageListRequest
                .newBuilder().setType(type)
                .setPageNo(pageNo).setPageSize(pageSize);
        MessageCenterPacket packet = MessageCenterPacket
                .newBuilder().setResult(0).setOperation(11)
                .setMessageListRequest(messageBuilder).build();
        // The packet is wrapped under envelope id 1055, and the reply is unwrapped with
        // PacketDecoder below.
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1055, packet.toByteString()).toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        // The message comes from the handler's own pool, so sendMessage below
                        // delivers it back to that handler. what carries the server result code
                        // and obj the message list.
                        Message message = handler.obtainMessage();
                        // Auth, packet and server errors all report 1999 with no obj. A
                        // ResponseException goes to MainActivity instead, and what is left as
                        // obtained.
                        try {
                            MessageCenterPacket message_packet = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                            message.what = message_packet.getResult();
                            message.obj = message_packet.getMessageListResponse().getMessageList();
                        } catch (AuthException e) {
                            e.printStackTrace();
                            message.what = 1999;
                        } catch (PacketException e) {
                            e.printStackTrace();
                            message.what = 1999;
                        } catch (ServerException e) {
                            e.printStackTrace();
                            message.what = 1999;
                        } catch (ResponseException e) {
                            MainActivity.handleResponseException();
                        }
                        // This is reached on every path, so the handler gets exactly one message
                        // per request.
                        handler.sendMessage(message);
                    }
                });

    }

    public static void requestUnreadCount(final Context context) {
        // When no user is logged in, nothing is requested and no broadcast is sent.
        if (UserSession.isLoggedIn(context)) {
            RecordApi
                    .loadUserInfo(UserSession.getCurrentUser().getUin(), UserSession.getLoginKey(),
                            new InfoCallback() {
                                @Override
                                public void onSuccess(UserInfo info) {
                                    int newMessageCount = info.getNewMessageCount();
                                    int newReplyCount = info.getNewReplyCount();
                                    // The counts are kept in the receiver's static fields as well
                                    // as sent in the broadcast below.
                                    PushGeTuiMainRecerver.pushTypeA = newMessageCount;
                                    PushGeTuiMainRecerver.pushTypeB = newReplyCount;
                                    // Receivers must register for this exact action string and
                                    // read these extra keys.
                                    Intent intent = new Intent();
                                    intent.setAction("com.TeldeLin.hasUnreadMsg");
                                    intent.putExtra("unread_new_message_count", info.getNewMessageCount());
                                    intent.putExtra("unread_new_reply_count", info.getNewReplyCount());
                                    context.sendBroadcast(intent);
                                }

                                // On failure the stored counts keep their previous values and no
                                // broadcast goes out.
                                @Override
                                public void onFailure() {

                                }
                            });
        }
    }
}
