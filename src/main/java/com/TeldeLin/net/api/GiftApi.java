/*
 * Client calls for the gift service. Each public method builds one request object and puts it in a
 * GiftMessage with result 0 and a type number that goes with the request field it sets. It frames
 * the message with PacketEncoder under 1702 and sends it with AsyncSender.sendInThread to the same
 * gift endpoint. Replies are decoded into GiftMessage and routed to a DataCallback: onSuccess
 * receives only the response sub-message, while null bodies, non-zero results and auth, packet or
 * server exceptions all go to onFailure. A ResponseException instead calls
 * MainActivity.handleLoginExpired, and the callback is not called.
 */
package com.TeldeLin.net.api;

import android.content.Context;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.GiftCodeRequest;
import com.proto.model.GiftInfoRequest;
import com.proto.model.GiftListRequest;
import com.proto.model.GiftMessage;
import com.proto.model.GiftListType;
import com.proto.model.GiftStatusRequest;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

/**
 * 描述：礼包api接口
 */
public class GiftApi {

    /**
     * Asks for a gift code for the given account name and gift id. The action, version and ODP
     * values are copied into the GiftCodeRequest as they are, and message type 1 goes with the
     * code request field.
     */
    public static void requestGiftCode(final int action, final int version, final int giftid, final String acname, String ODP, Context context, final DataCallback callback) {
        GiftCodeRequest gfgame;
        gfgame = GiftCodeRequest
                .newBuilder()
                .setAccountName(acname)
                .setVersion(version)
                .setOdp(ODP)
                .setAction(action)
                .setGiftId(giftid)
                .build();

        byte[] SendData = GiftMessage.newBuilder()
                .setResult(0)
                .setType(1)
                .setCodeRequest(gfgame)
                .build().toByteArray();
        byte[] EncData = PacketEncoder.encode(1702, SendData)
                .toBytes();
        AsyncSender.sendInThread("http://api.gift.example/GameGift.php", EncData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                // A null body is reported as onFailure without attempting a decode.
                if (resultData == null) {
                    callback.onFailure();
                } else {
                    try {
                        // decode returns an Object for the class it is given, and the cast expects
                        // a GiftMessage back for GiftMessage.class.
                        GiftMessage response = (GiftMessage) PacketDecoder
                                .decode(resultData, GiftMessage.class);
                        // Three checks run in order before success: the decoded message is not
                        // null, its result is 0, and the code response is present. Failing any of
                        // them gives onFailure, so the caller never receives a code response that
                        // was absent from the reply.
                        if (response == null) {
                            callback.onFailure();
                        } else if (response.getResult() != 0) {
                            callback.onFailure();
                        } else {
                            if (!response.hasCodeResponse()) {
                                callback.onFailure();
                            } else {
                                callback.onSuccess(response.getCodeResponse());
                            }
                        }
                    } catch (AuthException e) {
                        callback.onFailure();
                    } catch (PacketException e) {
                        callback.onFailure();
                    } catch (ServerException e) {
                        callback.onFailure();
                    } catch (ResponseException e) {
                        // Login expiry is handled globally here, and neither onSuccess nor
                        // onFailure is called on this path.
                        MainActivity.handleLoginExpired();
                    }
                }
            }
        });
    }

    /**
     * 获取礼包状态
     */
    public static void requestGiftStatus(int category, final int giftid, Context context, final DataCallback dataCallback) {

        // Looks up status by category and gift id under type 11, the same type that
        // requestGiftByName uses.
        GiftStatusRequest gfgame = GiftStatusRequest.newBuilder()
                .setCategory(category)
                .setGiftId(giftid)
                .build();
        byte[] SendData = GiftMessage.newBuilder()
                .setResult(0)
                .setType(11)
                .setStatusRequest(gfgame)
                .build().toByteArray();
        byte[] EncData = PacketEncoder.encode(1702, SendData)
                .toBytes();
        AsyncSender.sendInThread("http://api.gift.example/GameGift.php", EncData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    dataCallback.onFailure();
                } else {
                    try {
                        GiftMessage response = (GiftMessage) PacketDecoder
                                .decode(resultData, GiftMessage.class);
                        if (response == null) {
                            dataCallback.onFailure();
                        } else if (response.getResult() != 0) {
                            dataCallback.onFailure();
                        } else {
                            // No hasStatusResponse check is made, unlike requestGiftCode. A
                            // zero-result reply without that field still reaches onSuccess,
                            // carrying the field's default instance.
                            dataCallback.onSuccess(response.getStatusResponse());
                        }
                    } catch (AuthException e) {
                        dataCallback.onFailure();
                    } catch (PacketException e) {
                        dataCallback.onFailure();
                    } catch (ServerException e) {
                        dataCallback.onFailure();
                    } catch (ResponseException e) {
                        // As in the other gift calls, the callback is not notified after a
                        // login-expiry response.
                        MainActivity.handleLoginExpired();
                    }
                }
            }
        });

    }
    /**
     * 获取礼包状态通过名字
     */
    public static void requestGiftByName( int category, final int giftid, String name, final DataCallback dataCallback) {

        GiftStatusRequest gfgame;
        // Builds the same status request as requestGiftStatus with a name field added. The reply
        // handling is identical, including passing getStatusResponse to onSuccess without a
        // presence check.
        gfgame = GiftStatusRequest.newBuilder()
                .setCategory(category)
                .setGiftId(giftid)
                .setName(name)
                .build();
        byte[] SendData = GiftMessage.newBuilder()
                .setResult(0)
                .setType(11)
                .setStatusRequest(gfgame)
                .build().toByteArray();
        byte[] EncData = PacketEncoder.encode(1702, SendData)
                .toBytes();
        AsyncSender.sendInThread("http://api.gift.example/GameGift.php", EncData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    dataCallback.onFailure();
                } else {
                    try {
                        GiftMessage response = (GiftMessage) PacketDecoder
                                .decode(resultData, GiftMessage.class);
                        if (response == null) {
                            dataCallback.onFailure();
                        } else if (response.getResult() != 0) {
                            dataCallback.onFailure();
                        } else {
                            // With result 0, onSuccess receives getStatusResponse directly.
                            dataCallback.onSuccess(response.getStatusResponse());
                        }
                    } catch (AuthException e) {
                        dataCallback.onFailure();
                    } catch (PacketException e) {
                        dataCallback.onFailure();
                    } catch (ServerException e) {
                        dataCallback.onFailure();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    }
                }
            }
        });
    }
    /**
     * 获取礼包信息
     */
    public static void requestGiftInfo(int appid, Context context, final DataCallback dataCallback) {
        // Gift information for one app id, sent as type 5 with the info request field.
        GiftInfoRequest gfgame = GiftInfoRequest
                .newBuilder()
                .setAppId(appid)
                .build();
        byte[] SendData = GiftMessage.newBuilder()
                .setResult(0)
                .setType(5)
                .setInfoRequest(gfgame)
                .build().toByteArray();
        byte[] EncData = PacketEncoder.encode(1702, SendData)
                .toBytes();
        AsyncSender.sendInThread("http://api.gift.example/GameGift.php", EncData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    dataCallback.onFailure();
                } else {
                    try {
                        GiftMessage response = (GiftMessage) PacketDecoder
                                .decode(resultData, GiftMessage.class);
                        if (response == null) {
                            dataCallback.onFailure();
                        } else if (response.getResult() != 0) {
                            dataCallback.onFailure();
                        } else {
                            // onSuccess fires only when the info response is actually present in
                            // the reply, so an absent one is reported as onFailure.
                            if (!response.hasInfoResponse()) {
                                dataCallback.onFailure();
                            } else {
                                dataCallback.onSuccess(response.getInfoResponse());
                            }
                        }
                    } catch (AuthException e) {
                        dataCallback.onFailure();
                    } catch (PacketException e) {
                        dataCallback.onFailure();
                    } catch (ServerException e) {
                        dataCallback.onFailure();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    }
                }
            }
        });
    }

    public static void requestGiftDetail(GiftListType orderby, int page, int giftperpage,
                                         Context context, final DataCallback dataCallback) {
        // Maps the arguments onto the list request: orderby becomes the order, page the page
        // number and giftperpage the page size.
        GiftListRequest gfgame = GiftListRequest
                .newBuilder()
                .setOrder(orderby)
                .setPage(page)
                .setPageSize(giftperpage)
                .setPageSize(giftperpage)
                .build();
        // Type 9 goes with the list request field.
        byte[] SendData = GiftMessage.newBuilder()
                .setResult(0)
                .setType(9)
                .setListRequest(gfgame)
                .build().toByteArray();
        byte[] EncData = PacketEncoder.encode(1702, SendData)
                .toBytes();
        AsyncSender.sendInThread("http://api.gift.example/GameGift.php", EncData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    dataCallback.onFailure();
                } else {
                    try {
                        GiftMessage response = (GiftMessage) PacketDecoder
                                .decode(resultData, GiftMessage.class);
                        if (response == null) {
                            dataCallback.onFailure();
                        } else if (response.getResult() != 0) {
                            dataCallback.onFailure();
                        } else {
                            // Only the presence of the list response is checked. A present but
                            // empty list still goes to onSuccess, while a reply with no list
                            // response goes to onFailure.
                            if (!response.hasListResponse()) {
                                dataCallback.onFailure();
                            } else {
                                dataCallback.onSuccess(response.getListResponse());
                            }
                        }
                    } catch (AuthException e) {
                        dataCallback.onFailure();
                    } catch (PacketException e) {
                        dataCallback.onFailure();
                    } catch (ServerException e) {
                        dataCallback.onFailure();
                    } catch (ResponseException e) {
                        // Login expiry is handled here instead of calling dataCallback.
                        MainActivity.handleLoginExpired();
                    }
                }
            }
        });
    }
}
