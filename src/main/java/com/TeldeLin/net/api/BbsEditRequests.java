/*
 * Turns forum and group actions into encoded request packets, sends them in the background, and
 * hands each decoded reply back to the caller. Queries wrap their payload in a DataPacket, encode
 * it with tag 1052 and post it to ApiUrls.dataUrl; edits and most page and summary calls wrap
 * theirs in an ApiResponse, encode it with tag 1051 and post it to ApiUrls.postsUrl. Each reply is
 * decoded with the same envelope type that was sent, and its result field picks the branch: zero
 * means success, anything else is a server error code. Replies reach the caller in one of three
 * ways: an EventListener, an Android Handler message, or a DataCallback. The interfaces near the
 * end adapt the EventListener route into simpler callbacks that run on the main looper. The only
 * shared state touched is UserSession, which sendThreadToggle updates, and the app-wide
 * MainActivity.onResponseError hook, which any ResponseException triggers.
 */
package com.TeldeLin.net.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiResponse;
import com.proto.model.BbsEditType;
import com.proto.model.CategoryQueryRequest;
import com.proto.model.CommentEditRequest;
import com.proto.model.DataPacket;
import com.proto.model.DataQueryRequest;
import com.proto.model.DataType;
import com.proto.model.GroupEditRequest;
import com.proto.model.GroupFlagEditRequest;
import com.proto.model.GroupInfo;
import com.proto.model.GiveFlowerRequest;
import com.proto.model.GroupItemEditRequest;
import com.proto.model.ItemQueryRequest;
import com.proto.model.ListQueryRequest;
import com.proto.model.MemberEditRequest;
import com.proto.model.MemberRoleEditRequest;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;
import com.proto.model.PostComment;
import com.proto.model.PostEditRequest;
import com.proto.model.PostFlagEditRequest;
import com.proto.model.PostDetailRequest;
import com.proto.model.PostInfo;
import com.proto.model.PostPageRequest;
import com.proto.model.ProfileListRequest;
import com.proto.model.ReplyQueryRequest;
import com.proto.model.SummaryRequest;
import com.proto.model.ThreadRef;
import com.proto.model.ThreadToggleRequest;
import com.proto.model.UserToggleRequest;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and is never instantiated here. Every sender builds one request, starts the send
 * and returns before the reply arrives, so results reach the caller only through the listener,
 * handler or callback it passes in.
 */
public class BbsEditRequests {

    /**
     * Asks for one page of items in a category and group. It returns without sending anything when
     * the listener is null. On success the listener gets code 0 and the whole ItemQueryResponse
     * rather than a list, so the caller must unpack it.
     */
    public static void sendItemQuery(final int categoryID, final int groupID, final int idx, final int action, final int pageSize,
                                     final EventListener listener) {
        // Nearly every branch of the reply callback calls the listener, so a null listener would
        // fail there, after the request had already gone out. Stopping here means no request is
        // sent at all.
        if (listener == null) {
            return;
        }
        ItemQueryRequest request = ItemQueryRequest.newBuilder()
                .setIndex(idx)
                .setPageSize(pageSize)
                .setAction(action)
                .setCategoryId(categoryID)
                .setGroupId(groupID)
                .build();
        // Result 0 is the value every outgoing packet in this class carries. The command number
        // selects the payload the server should read; 25 goes with setItemQueryRequest and with
        // getItemQueryResponse on the reply.
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(25)
                .setItemQueryRequest(request)
                .build();
        // In this class each DataPacket is encoded with tag 1052 and sent to dataUrl, and each
        // ApiResponse is encoded with 1051 and sent to postsUrl. A new sender should keep the tag
        // and URL that match its envelope.
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // A null reply is reported through onStart, not onMessage. The adapters near the
                // end of the class treat onStart as a network failure, so listeners here should
                // read it that way too.
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    // The catch clauses in this class show that decode can throw ServerException,
                    // ResponseException, AuthException and PacketException; the cast assumes the
                    // decoder returns the class it is asked for.
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    // A non-zero result is passed on as the code together with the whole decoded
                    // packet, so the listener can still read any fields the server filled in.
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        listener.onEvent(0,rsp.getItemQueryResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    // On ResponseException only the app-wide MainActivity hook runs; the listener
                    // gets no call at all, so a screen waiting on it must not depend on hearing
                    // back in this case.
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Asks for one page of a profile's list as seen by viewerWid. Unlike sendItemQuery it does not
     * check the listener for null. On success the listener gets the profiles list taken out of the
     * ProfileListResponse.
     */
    public static void sendProfileListRequest(int profileUin, int profileWid, int viewerWid, int returnType, int idxPage,
                                     boolean isForProfile,EventListener listener) {
        ProfileListRequest request = ProfileListRequest.newBuilder()
                .setProfileWid(profileWid)
                .setProfileUin(profileUin)
                .setViewerWid(viewerWid)
                .setPageIndex(idxPage)
                .setForProfile(isForProfile ? 1 : 0)
                .setReturnType(returnType)
                .build();
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(3)
                .setProfileListRequest(request)
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();

        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        // Only the profiles list is passed on; any other fields of the
                        // ProfileListResponse are dropped here.
                        listener.onEvent(0, rsp.getProfileListResponse().getProfilesList());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                    e.printStackTrace();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Handler version of a category lookup. The outcome arrives as a single Message whose what is
     * the server result or a local error code, and whose obj holds the entries list. A null
     * handler means nothing is sent.
     */
    public static void sendCategoryQuery(final int pid, final int profileWid, final int viewerWid, final int category,
                                     final Handler handler) {
        if (handler == null) {
            return;
        }
        CategoryQueryRequest request = CategoryQueryRequest.newBuilder()
                .setPid(pid).setProfileWid(profileWid).setViewerWid(viewerWid).setCategory(category)
                .build();
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(7)
                .setCategoryQueryRequest(request)
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // Taking the Message from the handler ties it to that handler, so sendMessage
                // below delivers it to the same place.
                Message msg = handler.obtainMessage();
                // The preset stays in place only when a ResponseException is caught, because every
                // other path that reaches sendMessage overwrites it.
                msg.what = 1999; // default error
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    // what gets the raw result and obj is filled whether or not the result is
                    // zero, so the handler must check what before it trusts obj.
                    msg.what = rsp.getResult();
                    msg.obj = rsp.getCategoryQueryResponse().getEntriesList();
                } catch (AuthException e) {
                    e.printStackTrace();
                    msg.what = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    msg.what = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    msg.what = 408;
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                    e.printStackTrace();
                }
                // Reached after decoding or any of the four handled exceptions, so the handler
                // hears back exactly once in those cases.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends a Remove edit for comment thid in thread tid. The content is the empty string because
     * a removal carries no text. The reply is handled by sendPostReq, so on success the listener
     * gets the CommentEditResponse.
     */
    public static void sendRemoveEdit(int wid, int uin, int thid, int tid, EventListener listener) {
        //wid,uin, thid, tid
        PostComment comment = PostComment.newBuilder().setPostId(thid).setWid(wid).setUin(uin).setThreadRef(ThreadRef.newBuilder().setThreadId(tid)).setContent("").build();
        CommentEditRequest pgebc = CommentEditRequest.newBuilder().setEditType(BbsEditType.XXBBSEditType_Remove).setComment(comment).build();
        // The ApiResponse type is used here as the request envelope: result 0 and command 3 carry
        // a CommentEditRequest. The reply comes back as an ApiResponse too and is decoded as one.
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(3).setCommentEditRequest(pgebc).build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        sendPostReq(content, listener);
    }

    /**
     * Shared reply handling for the comment edits built by sendRemoveEdit and sendMarkBest. The
     * rules match the data queries: null or ServerException goes to onStart, a non-zero result
     * goes to onMessage, and success passes on the CommentEditResponse.
     */
    private static void sendPostReq(byte[] content, final EventListener listener) {
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar.getCommentEditResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Sends a MarkBest edit for comment thid. Unlike the removal, it sets no thread reference:
     * only the post id, wid and uin are filled, and the content is empty.
     */
    public static void sendMarkBest(int wid, int uin, int thid, EventListener listener) {
        PostComment pcmt = PostComment.newBuilder().setPostId(thid).setWid(wid).setUin(uin).setContent("").build();
        CommentEditRequest pgeb = CommentEditRequest.newBuilder().setEditType(BbsEditType.XXBBSEditType_MarkBest).setComment(pcmt).build();
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(3).setCommentEditRequest(pgeb).build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        sendPostReq(content, listener);
    }

    /**
     * Sends a New comment edit into thread thid. An empty or null body, or a null handler, makes
     * it return silently without sending. The handler later gets an empty message whose what is
     * the result code; see sendPostEdit.
     */
    public static void sendNewThread(int forumWid, int forumUin, int thid, String body,
                                     Handler handler) {
        if (TextUtils.isEmpty(body) || handler == null) {
            return;
        }
        // The 0 becomes the comment's post id. Example: sendNewThread(5, 7, 42, "hi", h) builds a
        // comment with post id 0, wid 5, uin 7, thread 42 and content "hi".
        sendPostEdit(BbsEditType.XXBBSEditType_New, forumWid, forumUin, 0, thid, body, handler);
    }

    /**
     * Sends a new comment with photos into thread bid. A null body is sent as an empty string.
     * With a null attachments array the comment has no photos, and null entries inside the array
     * are skipped. On success the listener gets the CommentEditResponse.
     */
    public static void sendNewPostWithAttachments(int wid, int uin, int bid, String body, PhotoInfo[] attachments,
                                                  final EventListener listener) {
        PostComment pcmt = null;

        // The two branches differ only in the photo loop. Example: attachments {p1, null, p2} adds
        // p1 and then p2, in that order.
        if (attachments == null) {
            pcmt = PostComment.newBuilder().setPostId(0).setWid(wid).setUin(uin).setThreadRef(ThreadRef.newBuilder().setThreadId(bid)).setContent((body == null) ? "" : body).build();
        } else {
            PostComment.Builder adder = PostComment.newBuilder().setPostId(0).setWid(wid).setUin(uin).setThreadRef(ThreadRef.newBuilder().setThreadId(bid)).setContent((body == null) ? "" : body);

            // The photos are added in array order, and that order is the only order the request
            // carries.
            for (PhotoInfo pi : attachments) {
                if (pi == null) continue;
                adder.addPhoto(pi);
            }

            pcmt = adder.build();
        }


        CommentEditRequest pgeb = CommentEditRequest.newBuilder().setEditType(BbsEditType.XXBBSEditType_New).setComment(pcmt).build();
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(3).setCommentEditRequest(pgeb).build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar.getCommentEditResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (AuthException e) {
                    listener.onMessage(1999, e);
                } catch (PacketException e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Sends a Restore edit through sendThreadEdit with no subject, body, photos, post info or
     * reason. The handler then receives an empty message whose what is the result code.
     */
    public static void sendRestore(int wid, int uin, Handler handler) {
        sendThreadEdit(BbsEditType.XXBBSEditType_Restore, wid, uin, null, null, null, null, null, handler);
    }

    /**
     * Asks for replies of thread tid from startIdx. Only the thread and start index are set;
     * unlike getComments, it sends no forum, count, direction or group mode. On success the
     * listener gets the replies list.
     */
    public static void sendReplyQuery(int tid, final int startIdx, final EventListener listener) {
        ReplyQueryRequest request = ReplyQueryRequest.newBuilder()
                .setTid(tid)
                .setStartIndex(startIdx)
                .build();

        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(23)
                .setReplyQueryRequest(request)
                .build();

        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();

        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        listener.onEvent(0, rsp.getReplyQueryResponse().getRepliesList());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Sends a Remove post edit carrying a reason. A null handler, or a null or empty reason, makes
     * it return without sending. The reason is written to the post's reason field by
     * sendThreadEdit.
     */
    public static void sendRemoveByText(int wid, int uin, String reason, Handler handler) {
        if (handler == null || TextUtils.isEmpty(reason)) {
            return;
        }

        sendThreadEdit(BbsEditType.XXBBSEditType_Remove, wid, uin, null, null, null, null, reason, handler);
    }

    /**
     * Removes a post through a PostEditRequest under command 1. On success the listener gets the
     * whole ApiResponse, not a typed sub-response.
     */
    public static void sendRemoveReply(int uin, int wid, String reason, EventListener listener) {
        Post.Builder psadder = Post.newBuilder().setWid(wid).setGroup(GroupInfo.newBuilder().setUin(uin));

        // Only null is skipped here, so an empty reason string is still set. sendThreadEdit, by
        // contrast, skips empty reasons too.
        if (reason != null) {
            psadder.setReason(reason);
        }

        PostEditRequest urpe = PostEditRequest.newBuilder()
                .setEditType(BbsEditType.XXBBSEditType_Remove)
                .setPost(psadder.build())
                .build();
        ApiResponse request = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setPostEditRequest(urpe)
                .build();
        byte[] requestContent = request.toByteArray();
        byte[] finalContent = PacketEncoder.encode(1051, requestContent)
                .toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, finalContent, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Modifies an existing post: subject and body are always sent, with null turned into an empty
     * string, while category, post type, post info and photos are optional. On success the
     * listener gets the whole ApiResponse.
     */
    public static void sendModifyTopic(int uin, int wid, String subject, String body, PhotoInfo[] attachments,
                                       PostInfo timestamp, int category,int ptype, EventListener listener) {
        Post.Builder psadder = Post.newBuilder()
                .setWid(wid)
                .setTitle((subject == null) ? "" : subject)
                .setContent((body == null) ? "" : body)
                .setGroup(GroupInfo.newBuilder().setUin(uin));
        // A zero category or ptype is not written into the builder. Example: category 0 and ptype
        // 3 set only the post type.
        if (category !=0){
            psadder.setCategory(category);
        }
        if (ptype !=0){
            psadder.setPostType(ptype);
        }

        // A null PostInfo leaves that field untouched in the builder.
        if (timestamp != null) {
            psadder.setPostInfo(timestamp);
        }

        // Null photo entries are skipped, and the others keep their array order.
        if (attachments != null) {
            for (PhotoInfo pi : attachments) {
                if (pi == null) continue;
                psadder.addPhoto(pi);
            }

        }

        PostEditRequest urpe = PostEditRequest.newBuilder()
                .setEditType(BbsEditType.XXBBSEditType_Modify)
                .setPost(psadder.build())
                .build();

        ApiResponse request = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setPostEditRequest(urpe)
                .build();

        byte[] requestContent = request.toByteArray();
        byte[] finalContent = PacketEncoder.encode(1051, requestContent)
                .toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, finalContent, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Adds or removes an entry in group cid at position idx: enable true sends New and false sends
     * Remove, under command 7. On success the listener gets the whole ApiResponse.
     */
    public static void sendGroupEdit(int cid, int idx, boolean enable, EventListener listener) {
        GroupEditRequest rce = GroupEditRequest.newBuilder()
                .setCid(cid)
                .setEditType(enable ? BbsEditType.XXBBSEditType_New : BbsEditType.XXBBSEditType_Remove)
                .setIndex(idx)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(7)
                .setGroupEditRequest(rce)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();

        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Creates a new post. Its wid is 0, and category and ptype are always set, even when they are
     * 0, unlike sendModifyTopic. On success the listener gets the code and the whole ApiResponse.
     */
    public static void sendNewTopic(int uin, String subject, String body, PhotoInfo[] attachments, PostInfo timestamp,
                                    int  category,int ptype, EventListener listener) {
        Post.Builder psadder = Post.newBuilder()
                .setWid(0)
                .setTitle((subject == null) ? "" : subject)
                .setContent((body == null ? "" : body))
                .setCategory(category)
                .setPostType(ptype)
                .setGroup(GroupInfo.newBuilder().setUin(uin));

        if (timestamp != null) {
            psadder.setPostInfo(timestamp);
        }

        if (attachments != null) {
            for (PhotoInfo pi : attachments) {
                if (pi == null) continue;
                psadder.addPhoto(pi);
            }

        }

        PostEditRequest urpe = PostEditRequest.newBuilder()
                .setEditType(BbsEditType.XXBBSEditType_New)
                .setPost(psadder.build())
                .build();

        ApiResponse request = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setPostEditRequest(urpe)
                .build();

        byte[] requestContent = request.toByteArray();
        byte[] finalContent = PacketEncoder.encode(1051, requestContent)
                .toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, finalContent, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // Unlike most senders here, there is no null check before decoding, so what the
                // listener hears for a missing reply depends on how PacketDecoder.decode handles
                // null.
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    // Only this sender tests for success first. The outcome is the same as
                    // elsewhere: a zero result goes to onEvent with code 0, and anything else goes
                    // to onMessage.
                    if (ar.getResult() == 0) {
                        // success
                        listener.onEvent(ar.getResult(), ar);
                    } else {
                        listener.onMessage(ar.getResult(), ar);
                    }
                } catch (AuthException e) {
                    e.printStackTrace();
                    listener.onMessage(1999, e);
                } catch (PacketException e) {
                    e.printStackTrace();
                    listener.onMessage(1999, e);
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for a list page under command 19 from startIdx, in the given type and direction,
     * filtered by wid and cid. On success the listener gets the items list from the
     * ListQueryResponse.
     */
    public static void sendListQuery(Context context, int wid, final int startIdx, final int type, final int direction, int cid, EventListener listener) {
        ListQueryRequest request = ListQueryRequest.newBuilder()
                .setWid(wid)
                .setStartIndex(startIdx)
                .setCid(cid)
                .setDirection(direction)
                .setType(type)
                .build();

        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(19)
                .setListQueryRequest(request)
                .build();

        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();

        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        listener.onEvent(0,rsp.getListQueryResponse().getItemsList());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });

    }

    /**
     * Asks for one page of group groupId under command 13, sent in an ApiResponse to postsUrl. On
     * success the listener gets the PostPageResponse.
     */
    public static void sendPostPageQuery(Context context, int groupId, int uin, int wid, int idx,EventListener listener) {
        PostPageRequest request;
        // uin and wid are sent only when both are zero or more. Example: uin -1 and wid 5 send
        // only the index and the group id, so a single negative value drops both.
        if (uin >=0 && wid >=0){
            request = PostPageRequest.newBuilder()
                    .setIndex(idx)
                    .setUin(uin)
                    .setWid(wid)
                    .setGroupId(groupId)
                    .build();
        }else {
            request = PostPageRequest.newBuilder()
                    .setIndex(idx)
                    .setGroupId(groupId)
                    .build();
        }
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(13)
                .setPostPageRequest(request)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0,ar.getPostPageResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Adds the uin and wid pair (enable true sends New) or removes it (false sends Remove) under
     * command 11. On success the listener gets the MemberEditResponse. collectPost below reuses
     * this sender.
     */
    public static void sendMemberEdit(Context context, int wid, int uin, boolean enable, EventListener listener) {
        MemberEditRequest pcqe = MemberEditRequest.newBuilder()
                .setEditType(enable ? BbsEditType.XXBBSEditType_New : BbsEditType.XXBBSEditType_Remove)
                .setWid(wid)
                .setUin(uin)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(11)
                .setMemberEditRequest(pcqe)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar.getMemberEditResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Asks for a summary with an empty SummaryRequest. On success the listener gets the
     * SummaryResponse. A null listener means nothing is sent.
     */
    public static void sendSummaryQuery(Context context, EventListener listener) {
        if (listener == null) {
            return;
        }
        SummaryRequest builder = SummaryRequest.newBuilder()
                .build();

        // The same number 19 appears in sendListQuery. Here it travels in an ApiResponse to
        // postsUrl, while the other one travels in a DataPacket to dataUrl.
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(19)
                .setSummaryRequest(builder)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0,ar.getSummaryResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }
    /**
     * Toggles a user state for uin and wid, with action 1 when enable is true and 2 when it is
     * false, under command 15. On success the listener gets the UserToggleResponse.
     */
    public static void sendUserToggle(Context context, boolean enable, int uin, int wid, EventListener listener) {
        UserToggleRequest pqp = UserToggleRequest.newBuilder()
                .setWid(wid)
                .setAction(enable ? 1 : 2)
                .setUin(uin)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(15)
                .setUserToggleRequest(pqp)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();

        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar.getUserToggleResponse());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Toggles thread tid, with action 1 when plus is true and 2 when it is false, under command
     * 17. On success it also moves the cached toggled-thread count in UserSession by one, so the
     * local count keeps step with the server change.
     */
    public static void sendThreadToggle(Context context, boolean plus, int tid, EventListener listener) {
        ThreadToggleRequest psbe = ThreadToggleRequest.newBuilder()
                .setTid(tid)
                .setAction(plus ? 1 : 2)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(17)
                .setThreadToggleRequest(psbe)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();

        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        // The listener is told before the session is updated, so code inside
                        // onEvent still reads the old count.
                        listener.onEvent(0,ar.getThreadToggleResponse());
                        // The session is updated only when it holds user info. The new value is
                        // built from getUserDetail, with the count read from getUserInfo. Example:
                        // a count of 4 becomes 5 when plus is true and 3 when it is false. Nothing
                        // clamps the result, so 0 minus 1 is stored as -1.
                        if (UserSession.getUserInfo() !=null){
                            if (plus){
                                UserSession.setUserInfo(UserSession.getUserDetail().setToggledThreadCount(UserSession.getUserInfo().getToggledThreadCount() +1).build());
                            }else {
                                UserSession.setUserInfo(UserSession.getUserDetail().setToggledThreadCount(UserSession.getUserInfo().getToggledThreadCount() -1).build());
                            }
                        }
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    // An exception from the session update lands here too, after onEvent has
                    // already run, so the listener can see both onEvent and onMessage 1999.
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Runs the general data query, command 1, and reports through a Handler. msg.what holds the
     * result or a local error code, msg.obj the posts list, and msg.arg1 the total from the page
     * info. Of the four variants of this query, this one delivers just the list.
     */
    public static void sendDataQueryWithHandler(final DataType directType, int option, int idx, int queryType, int pos, int  count,
                           final Handler listener) {
        if (listener == null) {
            return;
        }
        DataQueryRequest request = DataQueryRequest.newBuilder()
                .setIndex(idx)
                .setOption(option)
                .setQueryType(queryType)
                .setPosition(pos)
                .setCount(count)
                .setDataType(directType)
                .build();
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setDataQueryRequest(request)
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {

            @Override
            public void onResult(byte[] data) {
                // what is not preset here. Each caught exception assigns its own code, and an
                // exception not listed below ends onResult without sending a message.
                Message msg = listener.obtainMessage();
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    msg.what = rsp.getResult();
                    msg.obj = rsp.getDataQueryResponse().getPostsList();
                    // arg1 is set only after a successful decode, and it is set whatever the
                    // result code is.
                    msg.arg1 = rsp.getDataQueryResponse().getPageInfo().getTotal();
                } catch (AuthException e) {
                    e.printStackTrace();
                    msg.what = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    msg.what = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    msg.what = 408;
                } catch (ResponseException e) {
                    // On a ResponseException both things happen: the app-wide hook runs, and the
                    // handler still gets 1999.
                    MainActivity.onResponseError();
                    e.printStackTrace();
                    msg.what = 1999;
                }
                listener.sendMessage(msg);
            }
        });
    }
    /**
     * Listener form of the same query. On success the listener gets the whole DataQueryResponse.
     * Unlike the other listener senders, each decode error is reported through onMessage with its
     * own code: -257, -258, 408 or 1999.
     */
    public static void sendDataQueryWithListener(final DataType directType, int option, int idx, int queryType, int pos, int  count,
                                         final EventListener listener) {
        if (listener == null) {
            return;
        }
        DataQueryRequest request = DataQueryRequest.newBuilder()
                .setIndex(idx)
                .setOption(option)
                .setQueryType(queryType)
                .setPosition(pos)
                .setCount(count)
                .setDataType(directType)
                .build();
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setDataQueryRequest(request)
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {

            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    // A non-zero server result goes to onMessage with the whole decoded packet.
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        listener.onEvent(0,rsp.getDataQueryResponse());
                    }
                } catch (AuthException e) {
                    e.printStackTrace();
                    listener.onMessage(-257, e);
                } catch (PacketException e) {
                    e.printStackTrace();
                    listener.onMessage(-258, e);
                } catch (ServerException e) {
                    e.printStackTrace();
                    listener.onMessage(408, e);
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                    e.printStackTrace();
                    listener.onMessage(1999, e);
                }
            }
        });
    }
    /**
     * DataCallback form of the same query. It reports only success, with the posts list, or a
     * failure with no detail. The callback is not null-checked, and a ResponseException runs only
     * the app-wide hook, so no callback is made in that case.
     */
    public static void sendDataQueryWithCallback(final DataType directType, int option, int idx, int queryType, int pos, int  count,final DataCallback listener) {
        DataQueryRequest request = DataQueryRequest.newBuilder()
                .setIndex(idx)
                .setOption(option)
                .setQueryType(queryType)
                .setPosition(pos)
                .setCount(count)
                .setDataType(directType)
                .build();

        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setDataQueryRequest(request)
                .build();

        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();

        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {

            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onFailure();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    if (rsp.getResult() != 0){
                        listener.onFailure();
                    }else {
                        // A zero result with no DataQueryResponse attached is also a failure, so
                        // onSuccess never receives a list taken from an absent payload.
                        if (!rsp.hasDataQueryResponse()){
                            listener.onFailure();
                        }else {
                            listener.onSuccess(rsp.getDataQueryResponse().getPostsList());
                        }
                    }
                } catch (AuthException | PacketException | ServerException e) {
                    listener.onFailure();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                }
            }
        });
    }

    /**
     * Shared by sendNewThread. Builds a CommentEditRequest of the given type under command 3 and
     * reports only a number through handler.sendEmptyMessage. A successful reply yields 0;
     * otherwise the handler gets the server result or a local code.
     */
    private static void sendPostEdit(BbsEditType eType, int wid, int uin, int bid, int tid, String body,
                                     final Handler handler) {
        PostComment pcmt = PostComment.newBuilder().setPostId(bid).setWid(wid).setUin(uin).setThreadRef(ThreadRef.newBuilder().setThreadId(tid)).setContent((body == null) ? "" : body).build();
        CommentEditRequest pgeb = CommentEditRequest.newBuilder().setEditType(eType).setComment(pcmt).build();
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(3).setCommentEditRequest(pgeb).build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // -1 is both the starting value and the code for a ResponseException; every path
                // that reaches the send below overwrites it except an exception that is not
                // caught.
                int errorCode = -1;
                try {
                    errorCode = ((ApiResponse) PacketDecoder.decode(data, ApiResponse.class)).getResult();
                } catch (AuthException e) {
                    e.printStackTrace();
                    errorCode = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    errorCode = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    errorCode = 408;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    errorCode = -1;
                    MainActivity.onResponseError();
                }
                // An empty message carries only what, so the handler gets no response object and
                // must act on the code alone.
                handler.sendEmptyMessage(errorCode);
            }
        });
    }

    /**
     * Shared by sendRestore, sendRemoveByText and sendBadReport, which all pass null subject,
     * body, attachments and post info. So title and content become empty strings, and only the
     * edit type and reason vary. Codes reach the handler exactly as in sendPostEdit.
     */
    private static void sendThreadEdit(BbsEditType eType, int uin, int wid, String subject, String body,
                                       PhotoInfo[] attachments, PostInfo timestamp, String reason,
                                       final Handler handler) {
        Post.Builder psadder = Post.newBuilder()
                .setWid(wid)
                .setTitle((subject == null) ? "" : subject)
                .setContent((body == null) ? "" : body)
                .setGroup(GroupInfo.newBuilder().setUin(uin));

        if (timestamp != null) {
            psadder.setPostInfo(timestamp);
        }

        // Both null and empty reasons are left unset here, unlike sendRemoveReply, which only
        // skips null.
        if (!TextUtils.isEmpty(reason)){
            psadder.setReason(reason);
        }

        if (attachments != null) {
            for (PhotoInfo pi : attachments) {
                if (pi == null) continue;
                psadder.addPhoto(pi);
            }

        }

        // The edit type chooses the action: Restore, Remove or BadReport, depending on the caller.
        PostEditRequest urpe = PostEditRequest.newBuilder()
                .setEditType(eType)
                .setPost(psadder.build())
                .build();

        ApiResponse request = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setPostEditRequest(urpe)
                .build();

        byte[] requestContent = request.toByteArray();
        byte[] finalContent = PacketEncoder.encode(1051, requestContent)
                .toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, finalContent, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                int errorCode = -1;
                try {
                    errorCode = ((ApiResponse) PacketDecoder.decode(data, ApiResponse.class)).getResult();
                } catch (AuthException e) {
                    e.printStackTrace();
                    errorCode = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    errorCode = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    errorCode = 408;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    errorCode = -1;
                    MainActivity.onResponseError();
                }
                handler.sendEmptyMessage(errorCode);
            }
        });
    }

    /**
     * Sends a Remove comment edit for post tid with thread reference 0 and empty content. On
     * success the listener gets the whole ApiResponse rather than the CommentEditResponse that
     * sendPostReq passes on.
     */
    public static void sendDeletePost(int uin, int wid, int tid, EventListener listener) {
        PostComment pcmt = PostComment.newBuilder().setPostId(tid).setWid(uin).setUin(wid).setThreadRef(ThreadRef.newBuilder().setThreadId(0)).setContent("").build();
        CommentEditRequest pgeb = CommentEditRequest.newBuilder().setEditType(BbsEditType.XXBBSEditType_Remove).setComment(pcmt).build();
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(3).setCommentEditRequest(pgeb).build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Reports a post as bad. A null handler, or a null or empty reason, makes it return without
     * sending. The handler gets the result code as in sendThreadEdit.
     */
    public static void sendBadReport(int uin, int wid, String reason, Handler handler) {
        if (handler == null || TextUtils.isEmpty(reason)) {
            return;
        }
        sendThreadEdit(BbsEditType.XXBBSEditType_BadReport, uin, wid, null, null, null, null, reason, handler);
    }

    /**
     * Adds an item at idx in group cid (enable true sends New) or removes it (false sends Remove),
     * under command 9. On success the listener gets the whole ApiResponse.
     */
    public static void sendGroupItemEdit(int cid, int idx, boolean enable, EventListener listener) {
        GroupItemEditRequest rce = GroupItemEditRequest.newBuilder()
                .setCid(cid)
                .setEditType(enable ? BbsEditType.XXBBSEditType_New : BbsEditType.XXBBSEditType_Remove)
                .setIndex(idx)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(9)
                .setGroupItemEditRequest(rce)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Handler form of the general query, like sendDataQueryWithHandler, except that msg.obj holds
     * the whole DataQueryResponse instead of only its posts list. arg1 still carries the page
     * total.
     */
    public static void sendDataQueryMessage(final DataType directType, int option, int idx, int queryType, int pos, int  count,
                                      final Handler listener) {
        if (listener == null) {
            return;
        }
        DataQueryRequest request = DataQueryRequest.newBuilder()
                .setIndex(idx)
                .setOption(option)
                .setQueryType(queryType)
                .setPosition(pos)
                .setCount(count)
                .setDataType(directType)
                .build();
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(1)
                .setDataQueryRequest(request)
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {

            @Override
            public void onResult(byte[] data) {
                Message msg = listener.obtainMessage();
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    msg.what = rsp.getResult();
                    msg.obj = rsp.getDataQueryResponse();
                    msg.arg1 = rsp.getDataQueryResponse().getPageInfo().getTotal();
                } catch (AuthException e) {
                    e.printStackTrace();
                    msg.what = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    msg.what = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    msg.what = 408;
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                    e.printStackTrace();
                    msg.what = 1999;
                }
                listener.sendMessage(msg);
            }
        });
    }

    /**
     * eType 1 sends New and any other value sends Remove. Example: 0 and 2 both remove. Command 5;
     * on success the listener gets the whole ApiResponse. zanPost below reuses this sender.
     */
    public static void sendMemberRoleEdit(int wid, int uin, int eType, EventListener listener) {
        // The two builders differ only in the edit type; wid and uin are set the same way in both.
        MemberRoleEditRequest pcpb = eType == 1 ? MemberRoleEditRequest.newBuilder()
                .setWid(wid)
                .setEditType(BbsEditType.XXBBSEditType_New)
                .setUin(uin)
                .build() : MemberRoleEditRequest.newBuilder()
                .setWid(wid)
                .setEditType(BbsEditType.XXBBSEditType_Remove)
                .setUin(uin)
                .build();

        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(5)
                .setMemberRoleEditRequest(pcpb)
                .build();

        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();

        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });

    }

    /**
     * Adds (enable true sends New) or removes (false sends Remove) a flag on entry idx of group
     * cid, under command 21. On success the listener gets the whole ApiResponse.
     */
    public static void sendGroupFlagEdit(int cid, int idx, boolean enable, EventListener listener) {
        GroupFlagEditRequest pra = GroupFlagEditRequest.newBuilder()
                .setCid(cid)
                .setEditType(enable ? BbsEditType.XXBBSEditType_New : BbsEditType.XXBBSEditType_Remove)
                .setIndex(idx)
                .build();
        ApiResponse rqt = ApiResponse.newBuilder()
                .setResult(0)
                .setCommand(21)
                .setGroupFlagEditRequest(pra)
                .build();
        byte[] content = rqt.toByteArray();
        content = PacketEncoder.encode(1051, content).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Tops (true sends New) or untops (false sends Remove) thread tid of group fid, under command 33.
     */
    public static void sendRcEdit(int fid, int tid, boolean enable, EventListener listener) {
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(33).setTopEditRequest(flagEdit(fid, tid, enable)).build();
        // The encoding is done inline here, so sendFlagReq only sends the bytes and routes the
        // reply.
        sendFlagReq(PacketEncoder.encode(1051, rqt.toByteArray()).toBytes(), listener);
    }

    /**
     * Marks thread tid of group fid hot (true sends New) or takes the mark off (false sends Remove), under command 35.
     */
    public static void sendQwEdit(int fid, int tid, boolean enable, EventListener listener) {
        // It differs from sendRcEdit only in the command number and in the envelope field that
        // carries the shared flag payload.
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(35).setHotEditRequest(flagEdit(fid, tid, enable)).build();
        sendFlagReq(PacketEncoder.encode(1051, rqt.toByteArray()).toBytes(), listener);
    }

    /**
     * Marks thread tid of group fid best (true sends New) or takes the mark off (false sends Remove), under command 37.
     */
    public static void sendQkEdit(int fid, int tid, boolean enable, EventListener listener) {
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(37).setBestEditRequest(flagEdit(fid, tid, enable)).build();
        sendFlagReq(PacketEncoder.encode(1051, rqt.toByteArray()).toBytes(), listener);
    }

    /**
     * Builds the payload shared by the three flag senders: group fid, thread tid, and New when
     * enable is true or Remove when it is false.
     */
    private static PostFlagEditRequest flagEdit(int fid, int tid, boolean enable) {
        return PostFlagEditRequest.newBuilder().setFid(fid).setTid(tid)
                .setEditType(enable ? BbsEditType.XXBBSEditType_New : BbsEditType.XXBBSEditType_Remove).build();
    }

    /** Shared reply handling for the post flag senders: on success the listener gets the ApiResponse. */
    private static void sendFlagReq(byte[] content, final EventListener listener) {
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // The null-reply and exception routing is the same as in the other ApiResponse
                // senders that pass on the whole response.
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar);
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Fetches one post by forum and thread id. On success the listener gets the Post.
     */
    public static void sendHqQuery(int fid, int tid, final EventListener listener) {
        // Uses command 27 in a DataPacket sent to dataUrl. The nested request is given to the
        // packet builder as an unbuilt builder.
        DataPacket packet = DataPacket.newBuilder()
                .setResult(0)
                .setCommand(27)
                .setPostDetailRequest(PostDetailRequest.newBuilder().setFid(fid).setTid(tid))
                .build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                    if (rsp.getResult() != 0) {
                        listener.onMessage(rsp.getResult(), rsp);
                    } else {
                        // getPostDetail casts this value to Post, so the type passed here and the
                        // cast there must stay in step.
                        listener.onEvent(0, rsp.getPostDetailResponse().getPostInfo());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    /**
     * Gives count flowers to user uin for thread tid of forum fid (-1 for both when the gift is
     * not tied to a post). On success the listener gets the GiveFlowerResult.
     */
    public static void sendPyQuery(Context context, int uin, int fid, int tid, int count, final EventListener listener) {
        // Sends one flower gift under command 31. The listener is not null-checked. On success the
        // listener gets the GiveFlowerResult from the reply.
        GiveFlowerRequest request = GiveFlowerRequest.newBuilder().setUin(uin).setFid(fid).setTid(tid).setCount(count).build();
        ApiResponse rqt = ApiResponse.newBuilder().setResult(0).setCommand(31).setGiveFlowerRequest(request).build();
        byte[] content = PacketEncoder.encode(1051, rqt.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.postsUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                if (data == null) {
                    listener.onStart();
                    return;
                }
                try {
                    ApiResponse ar = (ApiResponse) PacketDecoder.decode(data, ApiResponse.class);
                    if (ar.getResult() != 0) {
                        listener.onMessage(ar.getResult(), ar);
                    } else {
                        listener.onEvent(0, ar.getGiveFlowerResult());
                    }
                } catch (ServerException e) {
                    listener.onStart();
                } catch (ResponseException e) {
                    MainActivity.onResponseError();
                } catch (Exception e) {
                    listener.onMessage(1999, e);
                }
            }
        });
    }

    // Callback-style calls of the post detail screen. Their callbacks run on the main thread.

    public interface GetPostDetailCallback {
        /**
         * Called through onMain with the value that sendHqQuery passes to onEvent.
         */
        void onGetPostInfoSuccess(Post post);

        /**
         * The reason is one of two fixed texts. The text used for a server error code also carries
         * that code in parentheses.
         */
        void onGetPostInfoFailed(String reason);
    }

    public interface BbsGetComments {
        /**
         * The list is a new ArrayList copied from the decoded replies, so the receiver may change
         * it.
         */
        void onGetCommentSuccessed(List<PostComment> comments);

        /**
         * The reason is the fixed network text, a fixed failure text, or the failure text followed
         * by the server result in parentheses.
         */
        void onGetCommentFailed(String reason);
    }

    public interface BbsSimpleCallback {
        /**
         * The string is String.valueOf of whatever the wrapped sender passes to onEvent, so its
         * format is that object's string form.
         */
        void onSuccess(String json);

        /**
         * error is non-null only when the onMessage payload was a Throwable; a server error code
         * comes with null.
         */
        void onFailed(String msg, Throwable error);
    }

    /**
     * Each call makes a Handler on the main looper and posts the task, so the callback runs later
     * on the main thread even when the caller is already on it.
     */
    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Adapts sendHqQuery's three listener outcomes to the two callback methods, all run on the
     * main thread. A ResponseException in sendHqQuery calls none of the listener methods, so in
     * that case this callback is never called either.
     */
    public static void getPostDetail(int groupId, int threadId, Context context, final GetPostDetailCallback callback) {
        sendHqQuery(groupId, threadId, new EventListener() {
            public void onStart() {
                // onStart covers both a null reply and a ServerException, so both show the same
                // network failure text.
                onMain(() -> callback.onGetPostInfoFailed("网络连接失败"));
            }

            public void onEvent(int code, Object data) {
                onMain(() -> callback.onGetPostInfoSuccess((Post) data));
            }

            public void onMessage(int code, Object data) {
                onMain(() -> callback.onGetPostInfoFailed("获取帖子失败(" + code + ")"));
            }
        });
    }

    /**
     * One page of comments of thread tid after the comment id cursor (0 = from the start); with
     * groupMode, only the post author's.
     */
    public static void getComments(int fid, int tid, int cursor, int count, int direction, boolean groupMode, final BbsGetComments callback) {
        // Unlike sendReplyQuery, this sets forum, count, direction and group mode as well as the
        // thread and the start cursor.
        ReplyQueryRequest request = ReplyQueryRequest.newBuilder().setFid(fid).setTid(tid).setStartIndex(cursor)
                .setCount(count).setDirection(direction).setGroupMode(groupMode).build();
        DataPacket packet = DataPacket.newBuilder().setResult(0).setCommand(23).setReplyQueryRequest(request).build();
        byte[] content = PacketEncoder.encode(1052, packet.toByteArray()).toBytes();
        AsyncSender.sendInThread(ApiUrls.dataUrl, content, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                // The network text is the default. It is kept when data is null and when a
                // ResponseException occurs, so in both of those cases the callback still gets a
                // failure, unlike the listener senders.
                String reason = "网络连接失败";
                if (data != null) {
                    try {
                        DataPacket rsp = (DataPacket) PacketDecoder.decode(data, DataPacket.class);
                        if (rsp.getResult() == 0) {
                            // The list is read on the sending thread and copied inside the posted
                            // task, just before the callback runs on the main thread.
                            List<PostComment> comments = rsp.getReplyQueryResponse().getRepliesList();
                            onMain(() -> callback.onGetCommentSuccessed(new ArrayList<PostComment>(comments)));
                            // Returning here skips the failure post, so each reply leads to
                            // exactly one callback. Because the callback is posted rather than
                            // called directly, an exception inside it cannot reach the catch
                            // blocks below.
                            return;
                        }
                        // Example: a result of 5 gives the failure text followed by "(5)".
                        reason = "获取评论失败(" + rsp.getResult() + ")";
                    } catch (ResponseException e) {
                        MainActivity.onResponseError();
                    } catch (Exception e) {
                        reason = "获取评论失败";
                    }
                }
                // The lambda can only capture an effectively final local, so the reassigned reason
                // is copied first.
                final String failure = reason;
                onMain(() -> callback.onGetCommentFailed(failure));
            }
        });
    }

    /**
     * Wraps a BbsSimpleCallback as an EventListener that posts every outcome to the main thread.
     * The success code is dropped and only the data's string form is kept.
     */
    public static EventListener simpleListener(final BbsSimpleCallback callback) {
        return new EventListener() {
            public void onStart() {
                onMain(() -> callback.onFailed("网络连接失败", null));
            }

            public void onEvent(int code, Object data) {
                onMain(() -> callback.onSuccess(String.valueOf(data)));
            }

            public void onMessage(int code, Object data) {
                // Example: a server result of 3 with an ApiResponse payload gives the failure text
                // with "(3)" and a null error, while the 1999 catch-all passes its exception
                // through.
                onMain(() -> callback.onFailed("操作失败(" + code + ")", data instanceof Throwable ? (Throwable) data : null));
            }
        };
    }

    public static void sendFlower(Context context, int uin, int fid, int tid, int count, BbsSimpleCallback callback) {
        // The callback's success string is the string form of the GiveFlowerResult.
        sendPyQuery(context, uin, fid, tid, count, simpleListener(callback));
    }

    /** attention true collects the thread, false uncollects it (the request HtmlDetailPage sends). */
    public static void collectPost(Context context, int fid, int tid, boolean attention, BbsSimpleCallback callback) {
        // On success the callback gets the string form of the MemberEditResponse.
        sendMemberEdit(context, fid, tid, attention, simpleListener(callback));
    }

    /** type 1 likes the thread, 0 unlikes it (the request the post lists send). */
    public static void zanPost(int groupId, int threadId, int type, BbsSimpleCallback callback) {
        // Any type other than 1 sends Remove, as in sendMemberRoleEdit. On success the callback
        // gets the string form of the whole ApiResponse.
        sendMemberRoleEdit(groupId, threadId, type, simpleListener(callback));
    }
}
