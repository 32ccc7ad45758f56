/*
 * Wraps three forum queries (a post list, a topic list and paged records) as fire-and-forget
 * calls. Each one builds a typed request and wraps it in a BbsPacket with its own operation
 * number. It then frames the packet with codec id 1052 and posts it to ApiUrls.dataUrl through
 * AsyncSender. Replies reach the caller's EventListener in the same way for all three: onStart for
 * a null reply or a ServerException, onMessage with a code for a non-zero result or a local error,
 * and onEvent(0, payload) for success. A ResponseException goes to MainActivity, and the listener
 * gets no call. Nothing is shared between calls.
 */
package com.TeldeLin.net.api;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BbsPacket;
import com.proto.model.DisplayPostsRequest;
import com.proto.model.DataType;
import com.proto.model.RecordsRequest;
import com.proto.model.HotWordsType;
import com.proto.model.TopicListRequest;

/***
 *论坛数据相关api封装
 */
public class ForumRequests {
    /**
     * 获取论坛帖子列表
     */
    public static void requestForumPosts(DataType dataType, String params,
                                         int size, int beginPosition, int sortType, final EventListener listener) {
        // 文章列表请求
        DisplayPostsRequest requestBuilder = DisplayPostsRequest.newBuilder().setParams(params)
                .setBeginPosition(beginPosition).setSortType(sortType).setSize(size)
                .setDataType(dataType)
                .build();
        // All three requests here share the packet type, codec id and URL, so the operation number
        // (1 here, 31 and 29 below) is what tells them apart. The result field is always sent as
        // 0.
        BbsPacket packet = BbsPacket.newBuilder().setResult(0)
                .setOperation(1)
                .setDisplayPostsRequest(requestBuilder).build();
        // PacketEncoder frames the packet bytes under id 1052, and the reply is later decoded back
        // into a BbsPacket by PacketDecoder.
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        // A null reply is reported through onStart, not onMessage, so a listener
                        // sees the same onStart call for a missing reply as for a ServerException.
                        if (data == null) {
                            listener.onStart();
                        } else {
                            try {
                                BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                                // A non-zero result is passed on unchanged together with the whole
                                // packet, so only result 0 ever reaches onEvent.
                                if (message_packet.getResult() != 0) {
                                    listener.onMessage(message_packet.getResult(),
                                            message_packet);
                                } else {
                                    listener.onEvent(0,
                                            message_packet.getDisplayPostsResponse());
                                }
                            } catch (AuthException e) {
                                // Auth and packet errors are both reported as code 1999, which
                                // these methods use for local failures, with the exception itself
                                // as the payload.
                                e.printStackTrace();
                                listener.onMessage(1999, e);
                            } catch (PacketException e) {
                                e.printStackTrace();
                                listener.onMessage(1999, e);
                            } catch (ServerException e) {
                                e.printStackTrace();
                                listener.onStart();
                            } catch (ResponseException e) {
                                // The listener gets no call on this path, so a caller waiting on
                                // this request hears nothing when a ResponseException occurs.
                                MainActivity.handleResponseException();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 查询分类列表接口
     */
    public static void requestTopicList(HotWordsType dataType,
                                        final EventListener listener) {
        // This method follows the same flow as the post list, using operation 31.
        TopicListRequest requestBuilder = TopicListRequest
                .newBuilder().setDataType(dataType)
                .build();
        BbsPacket packet = BbsPacket
                .newBuilder().setTopicListRequest(requestBuilder)
                .setResult(0)
                .setOperation(31)
                .build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString())
                .toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        if (data == null) {
                            listener.onStart();
                        } else {
                            try {
                                BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                                if (message_packet.getResult() != 0) {
                                    listener.onMessage(message_packet.getResult(),
                                            message_packet);
                                } else {
                                    // onEvent gets only the topic list taken from the response,
                                    // not the whole response message.
                                    listener.onEvent(0, message_packet
                                            .getTopicListResponse().getTopicList());
                                }
                            } catch (ServerException e) {
                                listener.onStart();
                            } catch (ResponseException e) {
                                MainActivity.handleResponseException();
                                e.printStackTrace();
                            } catch (Exception e) {
                                // The catch-all also takes unchecked exceptions thrown by the
                                // listener's own onMessage or onEvent inside the try. Those then
                                // come back as a further onMessage call with 1999.
                                listener.onMessage(1999, e);
                            }
                        }
                    }
                });
    }

    public static void requestRecords(String id, int pageNo, int pageSize, final EventListener listener) {
        // Unlike the two methods above, a null listener makes this method return before any
        // request is built or sent.
        if (listener == null) {
            return;
        }
        // The caller's id, pageNo and pageSize are passed through unchecked. Operation 29 on the
        // packet below selects this request, and on result 0 the whole records response goes to
        // onEvent.
        RecordsRequest requestBuilder = RecordsRequest.newBuilder().setId(id).setPageSize(pageSize).setPageNo(pageNo).build();
        BbsPacket packet = BbsPacket.newBuilder()
                .setResult(0).setOperation(29)
                .setRecordsRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        if (data == null) {
                            listener.onStart();
                        } else {
                            try {
                                BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder.decode(data, BbsPacket.class);
                                if (message_packet.getResult() != 0) {
                                    listener.onMessage(message_packet.getResult(),
                                            message_packet);
                                } else {
                                    listener.onEvent(0,
                                            message_packet.getRecordsResponse());
                                }
                            } catch (ServerException e) {
                                listener.onStart();
                            } catch (ResponseException e) {
                                // Unlike requestTopicList, no stack trace is printed here, and
                                // again the listener is not called.
                                MainActivity.handleResponseException();
                            } catch (Exception e) {
                                listener.onMessage(1999, e);
                            }
                        }
                    }
                });
    }
}
