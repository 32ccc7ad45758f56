/*
 * Builds read-only queries for topic content, a board, the profile, notices and privacy settings,
 * and sends each one asynchronously to the data endpoint. Every method wraps its own sub-request
 * in a DataMessage tagged with a type number and frames it with PacketEncoder using 1052. It then
 * hands the bytes to AsyncSender and returns at once. The reply is decoded as a DataMessage, and
 * the request's own result field is passed on only when the result code is 0. queryTopics reports
 * through an EventListener; the other four use a DataCallback's onSuccess or onFailure.
 */
package com.TeldeLin.net.api;

import android.content.Context;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BoardRequest;
import com.proto.model.DataMessage;
import com.proto.model.NoticeRequest;
import com.proto.model.PrivacyRequest;
import com.proto.model.ProfileRequest;
import com.proto.model.StarRankType;
import com.proto.model.TopicRequest;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

/**
 * 获取主体内容
 */
public class ContentQueryRequests {
    //话题内容
    public static void queryTopics(Context context, int topicId, int pos, int size, final EventListener listener) {
        // pos and size go into the request unchanged, so the caller chooses the paging window; no
        // range check is made here.
        TopicRequest topicRequest = TopicRequest.newBuilder().setTopicId(topicId).setPosition(pos).setSize(size).build();
        // Type 39 is sent together with the topic sub-request. Each method here pairs a different
        // type value with its own sub-request, so changing one without the other would mismatch
        // them.
        DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(39).setTopicRequest(topicRequest).build();
        // The serialized DataMessage is framed by PacketEncoder with the value 1052, the same
        // value used by every method in this class, then turned back into a byte array for
        // sending.
        byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
        // The answer arrives later in onResult, so no listener call happens before this method
        // returns.
        AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // A null body is reported through onStart rather than onMessage; auth, packet and
                // server exceptions below use the same onStart call.
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                    // A nonzero result code is forwarded with the whole decoded message, so for
                    // example a result of 3 yields onMessage(3, dataResponse) and the caller can
                    // still read other fields.
                    if (dataResponse.getResult() != 0) {
                        listener.onMessage(dataResponse.getResult(), dataResponse);
                    } else {
                        // Only result 0 reaches onEvent, always with event type 0 and the topic
                        // result as the payload.
                        listener.onEvent(0, dataResponse.getTopicResult());
                    }
                } catch (AuthException | PacketException | ServerException e) {
                    // Auth, packet and server failures all collapse into onStart, so the listener
                    // sees them exactly as it sees a null body.
                    listener.onStart();
                } catch (ResponseException e) {
                    // A ResponseException goes to MainActivity.handleResponseError, and the
                    // listener gets no call at all for this request.
                    MainActivity.handleResponseError();
                }
            }
        });
    }
    //话题列表
    public static void queryBoard(Context context, int boardId, final DataCallback callback) {
        // Only the board id is set. On success the board result is the object passed to
        // callback.onSuccess.
        BoardRequest boardRequest = BoardRequest.newBuilder().setBoardId(boardId).build();
        DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(37).setBoardRequest(boardRequest).build();
        byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // Every failure path in this method ends in onFailure with no code. A lost
                // response, a nonzero result and a decode error therefore look the same to the
                // caller.
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                    if (dataResponse.getResult() != 0) {
                        callback.onFailure();
                        return;
                    }
                    // Reached only when decoding succeeded and the result code is 0.
                    callback.onSuccess(dataResponse.getBoardResult());

                } catch (AuthException | PacketException | ServerException e) {
                    callback.onFailure();
                } catch (ResponseException e) {
                    // The callback is not called here; handleResponseError takes over instead.
                    MainActivity.handleResponseError();
                }
            }
        });
    }
    //个人主页
    public static void queryProfile(Context context, final DataCallback callback) {
        // An empty ProfileRequest is sent. The method takes no user id, so nothing in the request
        // names a user.
        ProfileRequest profileRequest = ProfileRequest.newBuilder().build();
        DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(35).setProfileRequest(profileRequest).build();
        byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                    if (dataResponse.getResult() != 0) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(dataResponse.getProfileResult());
                } catch (AuthException | PacketException | ServerException e) {
                    callback.onFailure();
                } catch (ResponseException e) {
                    MainActivity.handleResponseError();
                }
            }
        });
    }
    //活动消息
    public static void queryNotices(Context context, final DataCallback callback, StarRankType starType) {
        // The given StarRankType is the only field of the notice request, which is sent with type
        // 11.
        NoticeRequest noticeRequest = NoticeRequest.newBuilder().setStarRankType(starType).build();
        DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(11).setNoticeRequest(noticeRequest).build();
        byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                    if (dataResponse.getResult() != 0) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(dataResponse.getNoticeResult());
                } catch (AuthException | PacketException | ServerException e) {
                    callback.onFailure();
                } catch (ResponseException e) {
                    MainActivity.handleResponseError();
                }
            }
        });
    }
    //隐私权限
    public static void queryPrivacy(Context context, final DataCallback callback) {
        // The privacy request always carries type 2 and the outer message type 9; neither value is
        // a parameter.
        PrivacyRequest privacyRequest = PrivacyRequest.newBuilder().setType(2).build();
        DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(9).setPrivacyRequest(privacyRequest).build();
        byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                    if (dataResponse.getResult() != 0) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(dataResponse.getPrivacyResult());
                } catch (AuthException | PacketException | ServerException e) {
                    callback.onFailure();
                } catch (ResponseException e) {
                    // As in the other methods, neither onSuccess nor onFailure is called after a
                    // ResponseException.
                    MainActivity.handleResponseError();
                }
            }
        });
    }
}
