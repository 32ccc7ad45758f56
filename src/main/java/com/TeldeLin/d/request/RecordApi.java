package com.TeldeLin.d.request;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.model.UserInfo;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BlockListRequest;
import com.proto.model.BlockRequest;
import com.proto.model.MailHistoryRequest;
import com.proto.model.MailSendRequest;
import com.proto.model.MessageCenterPacket;
import com.proto.model.Packet;
import com.proto.model.PacketHeader;
import com.proto.model.RequestType;
import com.proto.model.UnreadCountRequest;

public class RecordApi {
    public static void queryRecords(int id,
                                    int type,
                                    int page,
                                    int count,
                                    Handler handler) {
        MailHistoryRequest content = MailHistoryRequest.newBuilder()
                .setUserId(id)
                .setMsgId(type)
                .setDirection(page)
                .setCount(count)
                .build();
        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(5)
                .setMailHistoryRequest(content)
                .build();
        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                Message msg = handler.obtainMessage();
                try {
                    MessageCenterPacket response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response.getResult() == 0) {
                        msg.obj = response.getMailHistory();
                        msg.what = response.getResult();
                        msg.sendToTarget();
                        return;
                    }
                } catch (AuthException ae) {
                    ae.printStackTrace();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                } catch (Exception e) {
                    // any other failure is reported as an error below
                }
                handler.sendEmptyMessage(1999);
            }
        });
    }

    public static synchronized void fetchDetail(int id,
                                                int recordId,
                                                final DataCallback callback) {
        BlockRequest content = BlockRequest.newBuilder()
                .setUserId(id)
                .setBlock(recordId)
                .build();
        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(17)
                .setBlockRequest(content)
                .build();

        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                MessageCenterPacket response = null;

                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response.getResult() != 0) {
                        callback.onFailure(1999);
                        return;
                    }
                    callback.onSuccess(response.getBlockResponse());
                } catch (AuthException ae) {
                    ae.printStackTrace();
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                    callback.onFailure();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                    callback.onFailure(1999);
                }
            }
        });
    }

    public static void loadUserInfo(int id, String name, final InfoCallback callback) {
        PacketHeader infoRequest = PacketHeader.newBuilder()
                .setVersion(1055)
                .setRequestType(RequestType.RT_User)
                .setClientInfo(ClientInfo.buildRequestInfo())
                .setUserId((long) id)
                .setLoginKey(name)
                .build();

        UnreadCountRequest userRequest = UnreadCountRequest.newBuilder().build();
        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(1)
                .setUnreadCountRequest(userRequest)
                .build();

        final byte[] packet = Packet.newBuilder()
                .setVersion(0)
                .setHeader(infoRequest)
                .setBody(request.toByteString())
                .build().toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, packet, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                MessageCenterPacket response = null;
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response.getResult() == 0) {
                        if (response.getOperation() != 2) {
                            callback.onFailure();
                            return;
                        } else {
                            UserInfo info = new UserInfo();
                            info.setNewMessageCount(response.getUnreadCountResponse().getNewMessageCount());
                            info.setNewReplyCount(response.getUnreadCountResponse().getNewReplyCount());
                            callback.onSuccess(info);
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (AuthException ae) {
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    callback.onFailure();
                } catch (ServerException sy) {
                    callback.onFailure();
                } catch (PacketException pe) {
                    callback.onFailure();
                }
            }
        });
    }

    public static synchronized void fetchItems(int id,
                                              int count,
                                              final DataCallback callback) {
        BlockListRequest content = BlockListRequest.newBuilder()
                .setOffset(id)
                .setCount(count)
                .build();
        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(19)
                .setBlockListRequest(content)
                .build();

        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                MessageCenterPacket response = null;

                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response.getResult() != 0) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(response.getBlockList());
                } catch (AuthException ae) {
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                } catch (ServerException sy) {
                    callback.onFailure();
                } catch (PacketException pe) {
                    callback.onFailure();
                }
            }
        });
    }

    public static synchronized void submitFeedback(int uid,
                                      String type,
                                      String content,
                                      final Handler handler) {

        MailSendRequest fbContent = MailSendRequest.newBuilder()
                .setUserId(uid)
                .setContent(content)
                .build();

        MessageCenterPacket request = MessageCenterPacket.newBuilder()
                .setResult(0)
                .setOperation(9)
                .setMailSendRequest(fbContent)
                .build();

        byte[] dataPacket = com.proto.message.codec.PacketEncoder
                .encode(1055, request.toByteString())
                .toByteArray();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                Message msg = handler.obtainMessage();
                MessageCenterPacket response = null;
                try {
                    response = (MessageCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, MessageCenterPacket.class);
                    if (response == null || response.getResult() != 0) {
                        msg.what = 1999;
                        msg.obj = type;
                        handler.sendMessageDelayed(msg, 200);
                        return;
                    }
                    int status = response.getResult();
                    msg.arg1 = response.getMailSendResponse().getMsgId();
                    msg.arg2 = response.getMailSendResponse().getSendTime();
                    msg.obj = type;
                    msg.what = status;
                    handler.sendMessageDelayed(msg, 200);
                } catch (AuthException ae) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (ServerException sy) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (PacketException pe) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                }
            }
        });
    }
}
