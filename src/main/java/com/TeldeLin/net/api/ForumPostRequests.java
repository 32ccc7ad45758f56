/*
 * Submits new posts, abuse reports and activity posts to the activity endpoint, and reports each
 * outcome to an Android Handler as a bare message code. The public methods funnel into two private
 * senders. sendPostRequest wraps a PostComment in a PostRequest inside a ForumMessage of type 5.
 * sendEditRequest wraps a ForumDetail in an EditRequest inside a ForumMessage of type 3. Both
 * frame the message with PacketEncoder using 1053 and send it through AsyncSender. On reply they
 * turn the decoded result, or a fixed code per exception type, into one handler.sendEmptyMessage
 * call.
 */
package com.TeldeLin.net.api;

import android.os.Handler;
import android.text.TextUtils;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BbsEditType;
import com.proto.model.EditRequest;
import com.proto.model.ForumDetail;
import com.proto.model.ForumIndex;
import com.proto.model.ForumMessage;
import com.proto.model.PhotoInfo;
import com.proto.model.PostComment;
import com.proto.model.PostRequest;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

/**
 * 话题帖子
 */
public class ForumPostRequests {
    //用户新发表帖子
    public static void sendNewPost(int topicId, int replyId, int forumId, String postContent, Handler handler) {
        // Null or empty content is dropped silently: no request is built and the handler receives
        // no message.
        if (!TextUtils.isEmpty(postContent)) {
            // This path always sends a post size of 0.
            int postSize = 0;
            sendPostRequest(BbsEditType.XXBBSEditType_New, topicId, replyId, postSize, forumId, postContent, handler);
        }
    }
    //举报帖子
    public static void sendBadReport(int forumId, int postType, String reportContent, Handler handler) {
        // A report carries no title and no photos. postType is passed through as the post-type
        // field of the detail.
        PhotoInfo[] photoInfos = null;
        sendEditRequest(BbsEditType.XXBBSEditType_BadReport, forumId, postType, null, reportContent, photoInfos, handler);
    }
    //发表活动帖
    public static void publishActivityPost(int forumId, String content, PhotoInfo[] photos, Handler handler) {
        // Post type 0 and no title are fixed here. A null photo array and empty content are both
        // allowed, because sendEditRequest skips them.
        sendEditRequest(BbsEditType.XXBBSEditType_New, forumId, 0, null, content, photos, handler);
    }
    private static void sendPostRequest(final BbsEditType editType, int topicId, int replyId, int postSize, int forumId, String postContent, final Handler handler) {
        // With a null handler nothing is built or sent, since the result would have nowhere to go.
        if (handler != null) {
            // A null content becomes an empty string, so setContent never receives null.
            PostComment postComment = PostComment.newBuilder().setTopicId(topicId).setReplyId(replyId).setPostSize(postSize).setForum(ForumIndex.newBuilder().setForumId(forumId)).setContent(postContent == null ? "" : postContent).build();
            PostRequest pushData = PostRequest.newBuilder().setComment(postComment).build();
            ForumMessage dataRequest = ForumMessage.newBuilder().setResult(0).setType(5).setPostRequest(pushData).build();
            byte[] PB_BUF = PacketEncoder.encode(1053, dataRequest.toByteArray()).toByteArray();
            //发送异步请求
            AsyncSender.sendInThread(ApiUrls.activityUrl, PB_BUF,
                    new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    // result ends up as either the server's code or one of the fixed codes below,
                    // and exactly one message is sent with it.
                    int result;
                    try {
                        ForumMessage resonbase = (ForumMessage) PacketDecoder.decode(data, ForumMessage.class);
                        result = resonbase.getResult();
                    } catch (AuthException e) {
                        e.printStackTrace();
                        // Each exception type maps to its own fixed code: auth gives -257, packet
                        // gives -258, server gives 408 and response gives 1999. The handler can
                        // tell these apart by the message's what value.
                        result = -257;
                    } catch (PacketException e) {
                        e.printStackTrace();
                        result = -258;
                    } catch (ServerException e) {
                        e.printStackTrace();
                        result = 408;/*RequestTimeOut*/
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        result = 1999;
                        // Besides setting 1999, a ResponseException also calls
                        // handleResponseError, and the handler is still notified afterwards.
                        MainActivity.handleResponseError();
                    }
                    // The message's what field is the result, so a server result of 0 arrives as
                    // what 0 and a decoded nonzero code arrives as that same number.
                    handler.sendEmptyMessage(result);
                }
            });
        }
    }
    private static void sendEditRequest(final BbsEditType editType, int forumId, int postType, String title, String content, PhotoInfo[] photos, final Handler handler) {
        if (handler != null) {
            // The detail is built step by step so that title, content and photos are set only when
            // present; the forum id and post type are always set.
            ForumDetail.Builder forumDetailInfo = ForumDetail.newBuilder().setForum(ForumIndex.newBuilder().setForumId(forumId)).setPostType(postType);
            if (!TextUtils.isEmpty(title)) forumDetailInfo.setTitle(title);
            if (!TextUtils.isEmpty(content)) forumDetailInfo.setContent(content);
            // Photos are appended in array order; a null array adds none.
            if (photos != null) for (PhotoInfo photo : photos) forumDetailInfo.addPhoto(photo);
            EditRequest request = EditRequest.newBuilder()
                           .setEditType(editType)
                           .setDetail(forumDetailInfo).build();
            // The edit request rides in a ForumMessage of type 3 and is framed with the same 1053
            // value as posts.
            byte[] PB_BUF = PacketEncoder.encode(1053, ForumMessage.newBuilder().setResult(0).setType(3).setEditRequest(request).build().toByteArray()).toByteArray();
            //发送异步请求
            AsyncSender.sendInThread(ApiUrls.activityUrl, PB_BUF,
                    new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    int result;
                    try {
                        ForumMessage resonbase = (ForumMessage) PacketDecoder.decode(data, ForumMessage.class);
                        result = resonbase.getResult();
                    } catch (AuthException e) {
                        e.printStackTrace();
                        result = -257;
                    } catch (PacketException e) {
                        e.printStackTrace();
                        result = -258;
                    } catch (ServerException e) {
                        e.printStackTrace();
                        result = 408;
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        result = 1999;
                        MainActivity.handleResponseError();
                    }
                    // This uses the same mapping as sendPostRequest: the decoded result, or -257,
                    // -258, 408 or 1999 depending on the exception type.
                    handler.sendEmptyMessage(result);
                }
            });
        }
    }
}
