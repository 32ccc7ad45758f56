/*
 * Entry points for account and profile requests. Most methods build an ApiMessage with a command
 * number, wrap it with PacketEncoder under tag 1205, and pass the bytes to AsyncSender with a
 * result callback. Each callback turns the reply into a code for the caller's Handler, and usually
 * also sends it through sendUiMessage to UiMessageHandler. The static currentActivity and
 * currentView are shared with UiMessageHandler. They are set by fetchUserInfo, which therefore has
 * to run before codes 1004 and 2720 can be handled.
 */
package com.TeldeLin.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.FileDigest;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.AccountRequest;
import com.proto.model.AddressRequest;
import com.proto.model.ApiMessage;
import com.proto.model.ApiResponse;
import com.proto.message.EncodedPacket;
import com.proto.model.FieldRequest;
import com.proto.model.Gender;
import com.proto.model.FileType;
import com.proto.model.PhotoInfo;
import com.proto.model.SettingItem;
import com.proto.model.SettingMessage;
import com.proto.model.SexRequest;
import com.proto.model.SignatureRequest;
import com.proto.model.UpdateRequest;
import com.proto.model.UploadRequest;
import com.proto.model.UserInfoRequest;
import com.proto.message.codec.PacketEncoder;

import java.io.File;
import java.io.IOException;

public class UserAccountApi {
    /**
     * Last Activity passed to fetchUserInfo; UiMessageHandler uses it to start the alert and to
     * send the refresh broadcast.
     */
    static Activity currentActivity;
    /**
     * View hidden on code 2721; it keeps its previous value when fetchUserInfo gets a null view.
     */
    static View currentView;

    /**
     * Sends setting command 5 under tag 1052 to dataUrl, and only when a listener exists. The flag
     * is inverted on the wire: z true sends value 0, and z false sends 1.
     */
    public static void sendSettingRequest(int i, boolean z, EventListener eventListener) {
        if(eventListener != null) {
            AsyncSender.sendInThread(ApiUrls.dataUrl, PacketEncoder.encode(1052, SettingMessage.newBuilder().setVersion(0).setCmd(5).setBody(SettingItem.newBuilder().setId(i).setValue(z ? 0:1).build()).build().toByteArray()).toBytes(), new UserInfoResultCallback(eventListener));
        }
    }

    /**
     * Requests the logged-in user's profile with command 13; LoginResponseCallback applies the
     * reply to the session. It does nothing without an activity or a logged-in session.
     */
    public static void fetchUserInfo(Activity activity, View view, Handler handler, EventListener eventListener) {
        if (activity == null || !UserSession.isLoggedIn(activity)) {
            return;
        }
        currentActivity = activity;
        if (view != null) {
            currentView = view;
        }
        AddressRequest requestInfo = AddressRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).build();
        ApiMessage requestMessage = ApiMessage.newBuilder().setVersion(1).setCmd(13).setAddressRequest(requestInfo).build();
        EncodedPacket request = PacketEncoder.encode(1205, requestMessage.toByteArray());
        AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", request.toBytes(), new LoginResponseCallback(eventListener, activity, handler));
    }

    /**
     * The dialog button gets an EmptyClickListener, so clicking it triggers no action of its own.
     */
    public static void showTipDialog(Activity activity, String str) {
        AlertDialogUtil.showAlert(activity,activity.getString(R.string.tips), str, (new EmptyClickListener()));
    }

    public static void startLoginFailedAlert(Context context) {
        context.startActivity(new Intent(context, LoginFailedAlertActivity.class));
    }

    // Posts the result code to the main looper so UI-related codes get handled there
    static void sendUiMessage(Context context, int i) {
        new UiMessageHandler(context.getMainLooper()).sendEmptyMessage(i);
    }

    /**
     * Needs a context, a gender and a non-empty login key, or nothing is sent. The request is
     * command 19; ResponseType20Callback expects command 20 back.
     */
    public static void updateSex(Context context, Gender gender, Handler handler) {
        if (context != null && gender != null && (UserSession.getLoginKey() != null && !UserSession.getLoginKey().equals(""))) {
            ApiMessage requestMessage = ApiMessage.newBuilder().setVersion(1).setCmd(19).setSexRequest(SexRequest.newBuilder().setGender(gender).build()).build();
            try {
                UserSession.getCurrentUser().getUin();
            } catch (Exception e) {
            }
            AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, requestMessage.toByteArray()).toBytes(), new ResponseType20Callback(context, handler));
        }
    }

    /**
     * The suffix test is case-sensitive and checks only the name's end, so "a.JPG" is rejected and
     * logged while "xjpg" counts as JPG. The file is read here only to check that it can be read.
     * The bytes stay out of the packet, because AvatarUploadThread streams the file as the POST
     * body.
     */
    public static void uploadHeadImage(Context context, File file, Handler handler) {
        if (context != null && file != null && handler != null) {
            FileType imageFormat;
            if (file.getName().endsWith("jpg")) {
                imageFormat = FileType.FT_JPG;
            } else if (file.getName().endsWith("png")) {
                imageFormat = FileType.FT_PNG;
            } else {
                Logger.log("uploadImg", "上传文件格式错误");
                return;
            }
            byte[] bArr = null;
            try {
                bArr = ImageUtil.readBytes(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bArr != null) {
                PhotoInfo photo;
                try {
                    // The length is cast to int before long, so a file of 3,000,000,000 bytes
                    // would be sent with a negative size. The name is the file digest made into a
                    // String.
                    photo = PhotoInfo.newBuilder().setType(0).setFileType(imageFormat).setSize((long) ((int) file.length())).setName("" + FileDigest.computeMd5(file)).build();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
                UploadRequest updateAvatarRequest = UploadRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setPhoto(photo).build();

                ApiMessage apiMessage = ApiMessage.newBuilder().setVersion(1).setUploadRequest(updateAvatarRequest).setCmd(11).build();
                try {
                    long uin = UserSession.getCurrentUser().getUin();
                } catch (Exception e3) {
                    Logger.log("UserAccount", "uploadHeadImage， uin 不是int类型");
                }
                EncodedPacket encode = PacketEncoder.encode(1205, apiMessage.toByteArray());
                // The request carries command 11; all further results arrive through the handler
                // from the upload thread.
                new AvatarUploadThread(encode, file, handler, context).start();
            }
        }
    }

    /**
     * Needs a context, a signature and a non-empty login key. The request is command 17;
     * ResponseType18Callback expects command 18 back.
     */
    public static void updateSignature(Context context, String signature, Handler handler) {
        if (context != null && signature != null && (UserSession.getLoginKey() != null && !UserSession.getLoginKey().equals(""))) {
            SignatureRequest changeSignatureRequest = SignatureRequest.newBuilder().setSignature(signature).build();
            ApiMessage apiMessage = ApiMessage.newBuilder().setVersion(1).setCmd(17).setSignatureRequest(changeSignatureRequest).build();
            try {
                UserSession.getCurrentUser().getUin();
            } catch (Exception e) {
            }
            AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, apiMessage.toByteArray()).toBytes(), new ResponseType18Callback(context, handler));
        }
    }

    /**
     * Unlike uploadHeadImage, this puts the image bytes inside the request itself. It sends
     * version 0 and command 23, and it requires no login key. A null file sends only the nickname
     * and gender. A file with a name ending other than jpg or png, or one that cannot be read,
     * sends nothing.
     */
    public static void updateUserInfo(Context context, String str, Gender gender, File file, Handler handler) {
        byte[] bArr = null;
        if (context != null) {
            if (handler != null) {
                FileType imageFormat;
                UserInfoRequest uinfoRequestInfo;
                PhotoInfo photo = null;
                if (file != null) {
                    if (file.getName().endsWith("jpg")) {
                        imageFormat = FileType.FT_JPG;
                    } else if (file.getName().endsWith("png")) {
                        imageFormat = FileType.FT_PNG;
                    } else {
                        Logger.log("uploadImg", "上传文件格式错误");
                        return;
                    }
                    try {
                        bArr = ImageUtil.readBytes(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bArr == null) {
                        return;
                    }
                    try {
                        photo = PhotoInfo.newBuilder().setType(0).setFileType(imageFormat).setSize((long) ((int) file.length())).setName("" + FileDigest.computeMd5(file)).setData(com.google.protobuf.ByteString.copyFrom(bArr)).build();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                if (photo != null) {
                    uinfoRequestInfo = UserInfoRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setPhoto(photo).setNickname(str).setGender(gender).build();
                } else {
                    uinfoRequestInfo = UserInfoRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setNickname(str).setGender(gender).build();
                }
                AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, ApiMessage.newBuilder().setVersion(0).setUserInfoRequest(uinfoRequestInfo).setCmd(23).build().toByteArray()).toBytes(), new ResponseForwardCallback(handler, context));
            }
        }
    }

    /**
     * Sends address str and region str2 as command 9. A null str2, or a missing or empty login
     * key, sends nothing. Replies go through ResponseCodeCallback.
     */
    public static void updateAddress(Context context, String str, String str2, Handler handler) {
        if (context != null && str2 != null && handler != null && (UserSession.getLoginKey() != null && !UserSession.getLoginKey().equals(""))) {
            UpdateRequest updateRequest = UpdateRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setAddress(str).setRegion(str2).build();
            ApiMessage apiMessage = ApiMessage.newBuilder().setVersion(1).setUpdateRequest(updateRequest).setCmd(9).build();
            AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, apiMessage.toByteArray()).toBytes(), new ResponseCodeCallback(context, handler));
        }
    }

    /**
     * Sends region str3, province str and city str2 as command 9. All three strings and the
     * context must be non-null. No handler or login-key check is made here. Replies go through
     * ResponseCodeOrErrorCallback.
     */
    public static void resetPassword(Context context, String str, String str2, String str3, Handler handler) {
        if (context != null && str2 != null && str != null && str3 != null) {
            UpdateRequest updateRequest = UpdateRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setRegion(str3).setProvince(str).setCity(str2).build();
            ApiMessage apiMessage = ApiMessage.newBuilder().setVersion(1).setUpdateRequest(updateRequest).setCmd(9).build();
            AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, apiMessage.toByteArray()).toBytes(), new ResponseCodeOrErrorCallback(context, handler));
        }
    }


    /**
     * Builds an ApiResponse with command 29 as the request body, encodes it under tag 1051 and
     * sends it to postsUrl; AccountInfoResultCallback decodes the reply.
     */
    public static void requestAccountInfo(EventListener eventListener) {
        if (eventListener != null) {
            AccountRequest accountRequest = AccountRequest.newBuilder().build();
            AsyncSender.sendInThread(ApiUrls.postsUrl, PacketEncoder.encode(1051, ApiResponse.newBuilder().setResult(0).setCommand(29).setAccountRequest(accountRequest).build().toByteArray()).toBytes(), new AccountInfoResultCallback(eventListener));
        }
    }

    static void compressBitmap(File file, File file2) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 5 makes the decoder skip pixels, so the small file is a reduced copy of
        // the big image and never a full-size one.
        options.inSampleSize = 5;
        Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ImageUtil.saveBitmap(decodeFile, file2);
    }

    /**
     * The context must be an Activity, because it is cast to run the download on that Activity's
     * UI thread; any other Context throws ClassCastException.
     */
    static void downloadHeadImages(Context context, File file, File file2, String str) {
        ((Activity) context).runOnUiThread(new ImageDownloadRunnable(str, file, file2));
    }

    /**
     * Needs a context, a nickname and a non-empty login key. The request is command 7;
     * ResponseType8Callback expects command 8 back.
     */
    public static void updateNickname(Context context, String str, Handler handler) {
        if (context != null && str != null && (UserSession.getLoginKey() != null && !UserSession.getLoginKey().equals(""))) {
            FieldRequest changeWeatherRequest = FieldRequest.newBuilder().setHeader(ClientInfo.buildRequestInfo()).setValue(str).build();
            ApiMessage apiMessage = ApiMessage.newBuilder().setVersion(1).setCmd(7).setFieldRequest(changeWeatherRequest).build();
            try {
                UserSession.getCurrentUser().getUin();
            } catch (Exception e) {
            }
            AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", PacketEncoder.encode(1205, apiMessage.toByteArray()).toBytes(), new ResponseType8Callback(context, handler));
        }
    }
}
