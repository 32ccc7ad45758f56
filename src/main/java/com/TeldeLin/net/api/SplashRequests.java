/*
 * Fetches the splash-screen description with an empty SplashScreenRequest (operation 27, codec
 * 1052) and reports it to a DataCallback. When the reply carries a splash response, it also stores
 * the image URL and begin and end times in the default SharedPreferences under fixed keys. It then
 * starts loading that image through ImageLoader. A null reply, a non-zero result and each of the
 * four decode exceptions all end in onFailure.
 */
package com.TeldeLin.net.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.BbsPacket;
import com.proto.model.SplashScreenRequest;

/***
 * 闪屏界面相关api
 **/
public class SplashRequests {
    /**
     * 获取／更新闪屏画面
     */
    public static void requestSplashImage(final Context context, final DataCallback callback) {
        SplashScreenRequest requestBuilder = SplashScreenRequest.newBuilder().build();
        BbsPacket packet = BbsPacket.newBuilder().setResult(0)
                .setOperation(27)
                .setSplashScreenRequest(requestBuilder).build();
        byte[] body = com.proto.message.codec.PacketEncoder.encode(1052, packet.toByteString()).toByteArray();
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
                                    // onSuccess runs before the presence check and the caching
                                    // below, so it fires even when the packet has no splash
                                    // response. In that case the protobuf getter hands it the
                                    // empty default message.
                                    callback.onSuccess(message_packet
                                            .getSplashScreenResponse());
                                    // Only a present response is cached, so values stored by an
                                    // earlier success stay in place otherwise.
                                    if (message_packet.hasSplashScreenResponse()) {
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                        // Each put uses its own editor and a synchronous commit,
                                        // so the three values are written one at a time on
                                        // whatever thread runs this callback.
                                        sp.edit().putString("SPLASH_IMAGE_URL", message_packet.getSplashScreenResponse().getSplashImage().getImageUrl()).commit();
                                        sp.edit().putInt("SPLASH_IMAGE_BEGIN_TIME", message_packet.getSplashScreenResponse().getSplashImage().getBeginTime()).commit();
                                        sp.edit().putInt("SPLASH_IMAGE_END_TIME", message_packet.getSplashScreenResponse().getSplashImage().getEndTime()).commit();
                                        // The image is requested into a new ImageView that is
                                        // never attached anywhere, and the callback below does not
                                        // use the drawable it receives.
                                        ImageLoader.getInstance().loadImage(message_packet.getSplashScreenResponse().getSplashImage().getImageUrl(), new ImageView(context), new DrawableCallback() {
                                            @Override
                                            public void onDrawableLoaded(Drawable drawable, ImageView imageView, String url) {
                                                Log.e("11111111111", "11111111111");
                                            }
                                        });
                                    }
                                }
                            } catch (AuthException | PacketException | ServerException | ResponseException e) {
                                // Any of the four codec exceptions is treated as a plain failure,
                                // with no stack trace and no MainActivity call.
                                callback.onFailure();
                            }
                        }
                    }
                });
    }
}
