/*
 * Client calls for the SB market and the red-envelope service. The two market methods wrap their
 * request in an ErrorResponse, framed under 1057 and posted to the market endpoint. The three
 * red-envelope methods use a RedEnvelopeMessage, framed under 1058 and posted to
 * ApiUrls.redEnvelopeUrl. Every method returns at once when the listener is null. The outcome goes
 * to the EventListener: onStart for a null body or a ServerException; onMessage with the server's
 * code and the whole response for a non-zero result; onEvent(0, payload) on success; and
 * onMessage(1999, exception) for the other handled failures. A ResponseException calls
 * MainActivity.handleLoginExpired and does not notify the listener.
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
import com.proto.model.ErrorResponse;
import com.proto.model.MarketCategoryRequest;
import com.proto.model.MarketListRequest;
import com.proto.model.RedEnvelopeAdRequest;
import com.proto.model.RedEnvelopeListType;
import com.proto.model.RedEnvelopeDetailRequest;
import com.proto.model.RedEnvelopeMessage;
import com.proto.model.RedEnvelopeSubmitRequest;
import com.proto.model.RequestType;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

/**
 * SB 相关的 api
 */

public class MarketApi {
    /**
     * 获取SB的分类发起网络请求
     */
    public static void fetchMarketCategory(int appId, final EventListener listener) {
        // No request is made without a listener, because every outcome is reported through it.
        if (listener == null) return;
        MarketCategoryRequest sortItem =
                MarketCategoryRequest.newBuilder()
                        .setAppId(appId)
                        .build();
        // ErrorResponse serves as the market envelope here. Type 3 goes with the category request,
        // and type 1 with the list request further down.
        byte[] sendData = ErrorResponse.newBuilder().setResult(0).setType(3).setCategoryRequest(sortItem).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1057, sendData).toBytes();
        AsyncSender.sendInThread("http://sqapi.market.example/BBSMarket.php", encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        ErrorResponse response = (ErrorResponse) PacketDecoder
                                .decode(resultData, ErrorResponse.class);
                        // A non-zero result hands the full response to onMessage. A zero result
                        // passes only the categories to onEvent.
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            listener.onEvent(0, response.getCategories());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    } catch (AuthException r) {
                        r.printStackTrace();
                        listener.onMessage(1999, r);
                    } catch (PacketException r) {
                        r.printStackTrace();
                        listener.onMessage(1999, r);
                    }
                }
            }
        });
    }

    /**
     * 获取SB的列表发起网络请求
     */
    public static void fetchMarketList(RequestType sortType, int appid, int page, final EventListener listener) {
        if (listener == null) return;
        // sortType, appid and page are copied straight into the list request.
        MarketListRequest market = MarketListRequest
                .newBuilder()
                .setSortType(sortType)
                .setAppId(appid)
                .setPage(page)
                .build();
        byte[] sendData = ErrorResponse.newBuilder().setResult(0).setType(1).setListRequest(market).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1057, sendData).toBytes();
        AsyncSender.sendInThread("http://sqapi.market.example/BBSMarket.php", encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        ErrorResponse response = (ErrorResponse) PacketDecoder
                                .decode(resultData, ErrorResponse.class);
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            // On success, onEvent receives the market list itself rather than the
                            // response wrapper.
                            listener.onEvent(0, response.getMarketList());
                        }
                    } catch (ServerException e) {
                        e.printStackTrace();
                        listener.onStart();
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        MainActivity.handleLoginExpired();
                    } catch (AuthException r) {
                        r.printStackTrace();
                        listener.onMessage(1999, r);
                    } catch (PacketException r) {
                        r.printStackTrace();
                        listener.onMessage(1999, r);
                    }
                }
            }
        });
    }

    /**
     * 提交红包的详细信息
     */
    public static void submitMarketItem(int appid, int packetID, RedEnvelopeListType detailInfo, final EventListener listener) {
        if (listener == null) return;
        // Submits the given detail for one app id and packet id. Type 1 in the RedEnvelopeMessage
        // goes with the submit request.
        RedEnvelopeSubmitRequest submitPacket = RedEnvelopeSubmitRequest
                .newBuilder()
                .setAppId(appid)
                .setPacketId(packetID)
                .setDetail(detailInfo)
                .build();
        byte[] sendData = RedEnvelopeMessage.newBuilder().setResult(0).setType(1).setSubmitRequest(submitPacket).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1058, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.redEnvelopeUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        RedEnvelopeMessage response = (RedEnvelopeMessage) PacketDecoder
                                .decode(resultData, RedEnvelopeMessage.class);
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            // onEvent receives only the submit result.
                            listener.onEvent(0, response.getSubmitResult());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            }
        });
    }

    /**
     * 获取SB的详情信息发起网络请求
     */
    public static void fetchMarketDetail(int appid, final EventListener listener) {
        if (listener == null) return;
        RedEnvelopeDetailRequest market = RedEnvelopeDetailRequest
                .newBuilder()
                .setAppId(appid)
                .build();
        // Type 3 goes with the detail request, and the app id is the only field sent.
        byte[] sendData = RedEnvelopeMessage.newBuilder().setResult(0).setType(3).setDetailRequest(market).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1058, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.redEnvelopeUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        RedEnvelopeMessage response = (RedEnvelopeMessage) PacketDecoder
                                .decode(resultData, RedEnvelopeMessage.class);
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            // On success, onEvent receives response.getDetail().
                            listener.onEvent(0, response.getDetail());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            }
        });
    }

    /**
     * 获取SB广告图片
     */
    public static void fetchMarketBanner(int conut, final EventListener listener) {
        if (listener == null) return;
        // conut is the number of ads requested. Type 5 goes with the ad request.
        RedEnvelopeAdRequest allPacketAd = RedEnvelopeAdRequest.newBuilder().setCount(conut).build();
        byte[] sendData = RedEnvelopeMessage.newBuilder().setResult(0).setType(5).setAdRequest(allPacketAd).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1058, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.redEnvelopeUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                if (resultData == null) {
                    listener.onStart();
                } else {
                    try {
                        RedEnvelopeMessage response = (RedEnvelopeMessage) PacketDecoder
                                .decode(resultData, RedEnvelopeMessage.class);
                        if (response.getResult() != 0) {
                            listener.onMessage(response.getResult(), response);
                        } else {
                            // On success, onEvent receives the reply's ads field. Failures follow
                            // the same routing as the other red-envelope calls.
                            listener.onEvent(0, response.getAds());
                        }
                    } catch (ServerException e) {
                        listener.onStart();
                    } catch (ResponseException e) {
                        MainActivity.handleLoginExpired();
                    } catch (Exception e) {
                        listener.onMessage(1999, e);
                    }
                }
            }
        });
    }

}
