/*
 * Provides two task calls that report to a DataCallback. requestShareInfo builds a share-type
 * ShareTaskRequest inside an ApiResponse (command 23), frames it with codec id 1051 and posts it
 * to ApiUrls.postsUrl. requestTaskCount sends an empty TaskCountRequest in a BbsPacket (operation
 * 33, codec 1052) to ApiUrls.dataUrl. Both call onSuccess only for result 0, and onFailure for a
 * null reply, a non-zero result, or an auth, packet or server error. A ResponseException is handed
 * to MainActivity, and the callback gets no call.
 */
package com.TeldeLin.net.api;

import android.content.Context;
import android.util.Log;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiResponse;
import com.proto.model.BbsPacket;
import com.proto.model.CommEditType;
import com.proto.model.ShareTaskRequest;
import com.proto.model.TaskCountRequest;

/***
 * 任务相关api
 **/

public class TaskRequests {

    /**
     * 分享文章
     */
    public static void requestShareInfo(int postcategory, int id, Context context, final DataCallback callback) {
        // The edit type is fixed to the share value, and only postcategory and id come from the
        // caller.
        ShareTaskRequest taskRequestBuilder = ShareTaskRequest.newBuilder().setEditType(CommEditType.XXBBSSomeCommEdit_share).setPostCategory(postcategory).setId(id).build();
        ApiResponse packet;
        // This request travels as an ApiResponse with a command field rather than a BbsPacket with
        // an operation field, and its reply is decoded as ApiResponse too.
        packet = ApiResponse.newBuilder().setResult(0).setCommand(23).setShareTaskRequest(taskRequestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1051, packet.toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.postsUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        if (data == null) {
                            callback.onFailure();
                        } else {
                            try {
                                ApiResponse message_packet = (ApiResponse) com.proto.message.codec.PacketDecoder.decode(data, ApiResponse.class);
                                if (message_packet.getResult() != 0) {
                                    callback.onFailure();
                                } else {
                                    // The callback receives only the share-task part of the reply,
                                    // not the whole message.
                                    callback.onSuccess(message_packet.getShareTaskResponse());
                                }
                            } catch (AuthException | PacketException | ServerException e) {
                                callback.onFailure();
                            } catch (ResponseException e) {
                                // The callback is never called on this path, so a caller waiting
                                // for onSuccess or onFailure gets neither.
                                MainActivity.handleResponseException();
                            }
                        }
                    }
                });
    }

    /***
     * 获取任务总数量
     */
    public static void requestTaskCount(Context context, final DataCallback callback) {
        TaskCountRequest taskReqeust = TaskCountRequest.newBuilder().build();
        // The packet is built inline here, with operation 33 and result 0, and framed under the
        // same id 1052 as the other BbsPacket requests.
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, BbsPacket.newBuilder().setResult(0)
                .setOperation(33).setTaskCountRequest(taskReqeust).build().toByteString()).toByteArray();
        AsyncSender.sendInThread(ApiUrls.dataUrl,
                body, new ResultCallback() {
                    @Override
                    public void onResult(byte[] data) {
                        if (data == null) {
                            callback.onFailure();
                        } else {
                            try {
                                BbsPacket message_packet = (BbsPacket) com.proto.message.codec.PacketDecoder
                                        .decode(data, BbsPacket.class);
                                if (message_packet.getResult() != 0) {
                                    callback.onFailure();
                                } else {
                                    // On every successful reply the count is written to the error
                                    // log, and then the whole TaskCountResponse goes to the
                                    // callback.
                                    Log.e("任务数", message_packet.getTaskCountResponse().getTaskCount() + "");
                                    callback.onSuccess(message_packet.getTaskCountResponse());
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
}
