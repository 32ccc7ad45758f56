/*
 * Queries and updates user relations, follow state, the current user, records and item details
 * through the data endpoint. Each EventListener method builds a DataMessage with its own type
 * number, frames it with PacketEncoder using 1052 and sends it with AsyncSender. On reply it calls
 * onEvent(0, result) for result code 0 and onMessage(code, message) for a nonzero code. A null
 * body or ServerException calls onStart, and any other exception calls onMessage(1999, exception).
 * A ResponseException instead goes to MainActivity.handleResponseError. The Handler overloads
 * adapt the listener into Handler messages, and getZanUsers adapts queryRecords into a list
 * callback.
 */
package com.TeldeLin.net.api;

import android.os.Handler;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.UserModule.HoneyMode;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.CurrentUserRequest;
import com.proto.model.DataMessage;
import com.proto.model.FanUser;
import com.proto.model.FollowRequest;
import com.proto.model.FollowResult;
import com.proto.model.ItemDetailRequest;
import com.proto.model.RecordRequest;
import com.proto.model.RelationRequest;
import com.proto.model.RelationResult;
import com.proto.model.ZanUserList;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

import java.util.List;

/**
 * 用户相关关系
 */
public class UserRelationRequests {
    /**
     * This Handler variant sends nothing when the handler is null. Every failure becomes what 1999
     * with no object, and success becomes what 0 carrying the status list of the RelationResult.
     */
    public static void requestRelation(final HoneyMode honeyMode, long lover, int queryUserId, final Handler handler) {
        if (handler != null) {
            requestRelation(honeyMode, lover, queryUserId, new EventListener() {
                @Override
                public void onStart() {
                    // The listener overload uses onStart for a null body or a server exception, so
                    // it maps to the same failure code as onMessage.
                    handler.obtainMessage(1999).sendToTarget();
                }

                @Override
                public void onEvent(int type, Object data) {
                    // The cast holds because the listener overload passes getRelationResult to
                    // onEvent.
                    RelationResult res = (RelationResult) data;
                    handler.obtainMessage(0, res.getStatusList()).sendToTarget();
                }

                @Override
                public void onMessage(int code, Object result) {
                    handler.obtainMessage(1999).sendToTarget();
                }
            });
        }
    }

    public static void requestRelation(HoneyMode honeyMode, long lover, int queryUserId, final EventListener listener) {
        if (listener != null) {
            // HoneyMode.Get maps to mode 1, and any other value, null included, maps to mode 2.
            int relationType = honeyMode == HoneyMode.Get ? 1 : 2;
            // lover becomes the target id and queryUserId the query user id, both unchanged.
            RelationRequest relationRequest = RelationRequest.newBuilder().setTargetId(lover).setQueryUserId(queryUserId).setMode(relationType).build();
            DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(17).setRelationRequest(relationRequest).build();
            byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
            AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    if (data == null) {
                        listener.onStart();
                        return;
                    }
                    // ServerException and ResponseException must be caught before the general
                    // Exception below, since Java rejects a subclass catch placed after its
                    // superclass.
                    try {
                        DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                        if (dataResponse.getResult() != 0) {
                            listener.onMessage(dataResponse.getResult(), dataResponse);
                        } else {
                            listener.onEvent(0, dataResponse.getRelationResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseError();
                    } catch (Exception e) {
                        // Any other exception is passed as the result object with code 1999.
                        // onMessage may therefore receive either a DataMessage or an exception,
                        // and callers must check before casting.
                        listener.onMessage(1999, e);
                    }
                }
            });
        }
    }

    /**
     * No fields are sent: the empty CurrentUserRequest goes in a DataMessage of type 21, and on
     * success the listener gets getCurrentUserResult.
     */
    public static void queryCurrentUser(EventListener listener) {
        if (listener != null) {
            CurrentUserRequest get = CurrentUserRequest.newBuilder().build();
            DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(21).setCurrentUserRequest(get).build();
            byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
            AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    if (data == null) {
                        listener.onStart();
                        return;
                    }
                    try {
                        DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                        if (dataResponse.getResult() != 0) {
                            listener.onMessage(dataResponse.getResult(), dataResponse);
                        } else {
                            listener.onEvent(0, dataResponse.getCurrentUserResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseError();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            });
        }
    }


    /**
     * This adapts the listener the same way as the Handler requestRelation: what 0 with the
     * FollowResult status list on success, and what 1999 for every other outcome.
     */
    public static void setFollowState(boolean isAttention, long userId, int userIdNew, final Handler handler) {
        if (handler != null) {
            setFollowState(isAttention, userId, userIdNew, new EventListener() {
                @Override
                public void onStart() {
                    handler.obtainMessage(1999).sendToTarget();
                }

                @Override
                public void onEvent(int type, Object data) {
                    FollowResult result = (FollowResult) data;
                    handler.obtainMessage(0, result.getStatusList()).sendToTarget();
                }

                @Override
                public void onMessage(int code, Object result) {
                    handler.obtainMessage(1999).sendToTarget();
                }
            });
        }
    }

    public static void setFollowState(boolean isAttention, long userId, int userIdNew, final EventListener listener) {
        if (listener != null) {
            // isAttention true sends action 2 and false sends action 1.
            int follow = isAttention ? 2 : 1;
            FollowRequest followRequest = FollowRequest.newBuilder().setUserId(userId).setUserIdNew(userIdNew).setAction(follow).build();
            // The follow request is sent with type 15 and carries both the long userId and the int
            // userIdNew as given.
            DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(15).setFollowRequest(followRequest).build();
            byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
            AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    if (data == null) {
                        listener.onStart();
                        return;
                    }
                    try {
                        DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                        if (dataResponse.getResult() != 0) {
                            listener.onMessage(dataResponse.getResult(), dataResponse);
                        } else {
                            listener.onEvent(0, dataResponse.getFollowResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseError();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            });
        }
    }

    /**
     * All four arguments are copied into the RecordRequest unchanged; timestamp and pageSize let a
     * caller page through records, as getZanUsers does with its cursor and count.
     */
    public static void queryRecords(int userId, int type, long timestamp, int pageSize, EventListener listener) {
        if (listener != null) {
            RecordRequest recordRequest = RecordRequest.newBuilder().setUserId(userId).setType(type).setPageSize(pageSize).setTimestamp(timestamp).build();
            DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(43).setRecordRequest(recordRequest).build();
            byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
            AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    if (data == null) {
                        listener.onStart();
                        return;
                    }
                    try {
                        DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                        if (dataResponse.getResult() != 0) {
                            listener.onMessage(dataResponse.getResult(), dataResponse);
                        } else {
                            // The record result is delivered as a plain Object, so each caller
                            // casts it to the type it expects.
                            listener.onEvent(0, dataResponse.getRecordResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseError();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            });
        }
    }
    public static void queryItemDetail(int userId, EventListener listener) {
        if (listener != null) {
            // Only the user id is set, and the request goes out with type 45.
            ItemDetailRequest itemRequest = ItemDetailRequest.newBuilder().setUserId(userId).build();
            DataMessage dataRequest = DataMessage.newBuilder().setResult(0).setType(45).setItemDetailRequest(itemRequest).build();
            byte[] PB_BUF = PacketEncoder.encode(1052, dataRequest.toByteArray()).toByteArray();
            AsyncSender.sendInThread(ApiUrls.dataUrl, PB_BUF, new ResultCallback() {
                @Override
                public void onResult(byte[] data) {
                    if (data == null) {
                        listener.onStart();
                        return;
                    }
                    try {
                        DataMessage dataResponse = (DataMessage) PacketDecoder.decode(data, DataMessage.class);
                        if (dataResponse.getResult() != 0) {
                            listener.onMessage(dataResponse.getResult(), dataResponse);
                        } else {
                            listener.onEvent(0, dataResponse.getItemDetailResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleResponseError();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            });
        }
    }

    /**
     * Used by getZanUsers; a null argument marks failure, which is distinct from an empty list.
     */
    public interface ZanListCallback {
        void onCallback(List<FanUser> users);
    }

    /**
     * The users who liked thread tid of group gid (the records ZanUserListActivity pages through).
     * The callback gets null on any failure, on the worker thread.
     */
    public static void getZanUsers(int tid, int gid, long cursor, int count, final ZanListCallback callback) {
        // tid becomes the record user id, gid the record type, cursor the timestamp and count the
        // page size. For example, getZanUsers(5, 2, 0L, 20, cb) sends userId 5, type 2, timestamp
        // 0 and pageSize 20.
        queryRecords(tid, gid, cursor, count, new EventListener() {
            public void onStart() {
                // onStart and onMessage both map to null, so the callback cannot tell a network
                // failure from a server error code.
                callback.onCallback(null);
            }

            public void onEvent(int code, Object result) {
                // The event object is cast to ZanUserList before its user list is passed on.
                callback.onCallback(((ZanUserList) result).getUsersList());
            }

            public void onMessage(int code, Object result) {
                callback.onCallback(null);
            }
        });
    }
}
