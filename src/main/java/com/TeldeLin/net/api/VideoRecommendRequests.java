/*
 * Provides four video-recommendation calls that differ only in the VideoRecommendType they send
 * and whether they fill start and count. Each wraps a VideoRecommendRequest in a BbsPacket with
 * operation 13, frames it with codec id 1052 and posts it to ApiUrls.dataUrl. Each answers through
 * a DataCallback. onSuccess receives the VideoRecommendResponse only when the result is 0 and the
 * packet actually carries that response. A null reply, a non-zero result, a missing response, or
 * an auth, packet or server error all lead to onFailure. A ResponseException goes to MainActivity,
 * and the callback gets no call.
 */
package com.TeldeLin.net.api;

import android.content.Context;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BbsPacket;
import com.proto.model.VideoRecommendRequest;
import com.proto.model.VideoRecommendType;

/***
 * 视频推荐相关api
 **/
public class VideoRecommendRequests {
    public static void requestRecommendedVideos(int recommendType, int pageNo, Context context, final DataCallback callback) {
        // The type is fixed to the Jingxuan value whatever recommendType holds. recommendType
        // fills the start field and pageNo the count field, so a call with (20, 10) asks for start
        // 20 and count 10.
        VideoRecommendRequest requestBuilder = VideoRecommendRequest.newBuilder().setRecommendType(VideoRecommendType.XXBBSVideoRecommendType_Jingxuan).setStart(recommendType).setCount(pageNo).build();
        // All four methods use operation 13, so the type inside the request is what tells them
        // apart on the wire.
        BbsPacket packet = BbsPacket.newBuilder().setResult(0).setOperation(13).setVideoRecommendRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        // A null reply means no bytes came back, and it is reported as the same
                        // plain failure as a server error.
                        if (data == null) {
                            callback.onFailure();
                        } else {
                            try {
                                BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                                if (message_packet.getResult() != 0) {
                                    callback.onFailure();
                                } else if (message_packet.hasVideoRecommendResponse()) {
                                    callback.onSuccess(message_packet.getVideoRecommendResponse());
                                } else {
                                    callback.onFailure();
                                }
                            } catch (AuthException | PacketException | ServerException e) {
                                callback.onFailure();
                            } catch (ResponseException e) {
                                // As in every method of this class, the callback gets no call on
                                // this path.
                                MainActivity.handleResponseException();
                            }
                        }
                    }
                });
    }

    public static void requestGameListVideos(Context context, final DataCallback callback) {
        // Only the type is set, so start and count stay at the protobuf default of 0 for this
        // list.
        VideoRecommendRequest requestBuilder = VideoRecommendRequest.newBuilder().setRecommendType(VideoRecommendType.XXBBSVideoRecommendType_GameList).build();
        BbsPacket packet = BbsPacket.newBuilder().setResult(0).setOperation(13).setVideoRecommendRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, body, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                } else {
                    try {
                        BbsPacket message = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                        if (message.getResult() != 0) {
                            callback.onFailure();
                        } else if (message.hasVideoRecommendResponse()) {
                            // A present response is passed whole, and the caller reads the
                            // game-list entries from it.
                            callback.onSuccess(message.getVideoRecommendResponse());
                        } else {
                            callback.onFailure();
                        }
                    } catch (AuthException | PacketException | ServerException e) {
                        callback.onFailure();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseException();
                    }
                }
            }
        });
    }

    public static void requestRankingVideos(int recommendType, int pageNo, Context context, final DataCallback callback) {
        // This uses the same argument mapping as requestRecommendedVideos: recommendType goes to
        // start and pageNo to count, with the type fixed to Ranking.
        VideoRecommendRequest requestBuilder = VideoRecommendRequest.newBuilder().setRecommendType(VideoRecommendType.XXBBSVideoRecommendType_Ranking).setStart(recommendType).setCount(pageNo).build();
        BbsPacket packet = BbsPacket.newBuilder().setResult(0).setOperation(13).setVideoRecommendRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, body, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                } else {
                    try {
                        BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                        if (message_packet.getResult() != 0) {
                            callback.onFailure();
                        } else if (message_packet.hasVideoRecommendResponse()) {
                            callback.onSuccess(message_packet.getVideoRecommendResponse());
                        } else {
                            // A reply with result 0 but no video response still counts as a
                            // failure here.
                            callback.onFailure();
                        }
                    } catch (AuthException | PacketException | ServerException e) {
                        callback.onFailure();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseException();
                    }
                }
            }
        });
    }

    /**
     * 解说视频
     */
    public static void requestSpeakerVideos(int recommendType, int pageNo, Context context, final DataCallback callback) {
        // The type is fixed to Speaker, and the two int arguments fill start and count in the same
        // order as above, so (0, 15) sends start 0 and count 15.
        VideoRecommendRequest requestBuilder = VideoRecommendRequest.newBuilder().setRecommendType(VideoRecommendType.XXBBSVideoRecommendType_Speaker).setStart(recommendType).setCount(pageNo).build();
        BbsPacket packet = BbsPacket.newBuilder().setResult(0).setOperation(13).setVideoRecommendRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl, body, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    callback.onFailure();
                } else {
                    try {
                        BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                        if (message_packet.getResult() != 0) {
                            callback.onFailure();
                        } else if (message_packet.hasVideoRecommendResponse()) {
                            callback.onSuccess(message_packet.getVideoRecommendResponse());
                        } else {
                            // As in the methods above, a successful result without a video
                            // response is reported through onFailure.
                            callback.onFailure();
                        }
                    } catch (AuthException | PacketException | ServerException e) {
                        callback.onFailure();
                    } catch (ResponseException e) {
                        // The ResponseException is handed to MainActivity, and neither callback
                        // method runs.
                        MainActivity.handleResponseException();
                    }
                }
            }
        });
    }
}
