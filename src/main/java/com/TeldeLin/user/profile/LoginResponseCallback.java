/*
 * Handles the reply to fetchUserInfo. A result code of 0 copies the returned profile into the
 * session's current user and saves it. It then tells the UI to close the login screens and
 * notifies the handler and listener. Finally it refreshes the cached head images: it either
 * recompresses the existing big image or downloads both. Any other code, or any exception before
 * the image step, is reported to the handler and to the listener's onMessage.
 */
package com.TeldeLin.user.profile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.model.UserInfo2;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiMessage;
import com.proto.model.UserInfoBody;
import com.proto.message.codec.PacketDecoder;

import java.io.File;

final class LoginResponseCallback implements ResultCallback {

    final EventListener callback;
    final Activity activity;
    final Handler handler;

    LoginResponseCallback(EventListener eventListener, Activity activity, Handler handler) {
        this.callback = eventListener;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onResult(byte[] bArr) {
        Message obtain = Message.obtain();
        // -1 stays only if decoding throws before the code is read; in that case the catch
        // replaces it with 1999.
        obtain.what = -1;
        try {
            ApiMessage parse = (ApiMessage) PacketDecoder.decode(bArr, ApiMessage.class);
            UserInfoBody userInfo = parse.getUserInfo();
            obtain.what = parse.getCode();
            // Every code is passed to the UI handler, not only 0, so a 1004 reply opens the
            // login-failed alert on the main thread.
            UserAccountApi.sendUiMessage(activity, obtain.what);
            if (obtain.what == 0) {
                UserInfo2 currentUser = UserSession.getCurrentUser();
                String id = currentUser.getFolderName();
                String nickname = userInfo.getNickname();
                // This one fixed nickname value is stored as empty; every other nickname is kept
                // as sent.
                if (nickname.equals("水果")) {
                    nickname = "";
                }
                currentUser.setNickname(nickname);
                currentUser.setAge(userInfo.getAge());
                currentUser.setLocation(userInfo.getLocation());
                currentUser.setFlowerCount(userInfo.getFlowers().getCount());
                // An empty signature is replaced by the app's default signature text; the nickname
                // local is reused here as scratch and holds the signature.
                if (userInfo.getSignature().equals("")) {
                    nickname = activity.getString(R.string.text_default_signature);
                } else {
                    nickname = userInfo.getSignature();
                }
                currentUser.setSignature(nickname);
                currentUser.setHeadImgUrl(userInfo.getAvatar().getBigUrl());
                currentUser.setSmallHeadUrl(userInfo.getAvatar().getSmallUrl());
                // Each of the three Gender values maps to a fixed display string; any other value
                // leaves the stored gender unchanged.
                switch (userInfo.getGender()) {
                    case XXSex_None:
                        currentUser.setGender("未知");
                        break;
                    case XXSex_Boy:
                        currentUser.setGender("男");
                        break;
                    case XXSex_Girl:
                        currentUser.setGender("女");
                        break;
                }
                // Data is saved before 2721 is posted, so the login screens are closed only after
                // the new profile is on disk.
                UserSession.saveUserData(activity);
                UserAccountApi.sendUiMessage(activity, 2721);
                // The handler receives obtain with what 0; handler and listener are both optional.
                if (handler != null) {
                    handler.sendMessage(obtain);
                }
                if (callback != null) {
                    callback.onEvent(parse.getCode(), parse.getUserInfo());
                }
                try {
                    nickname = userInfo.getAvatar().getBigUrl();
                    // Both images live in the user's folder under usersPath: the big image as
                    // user_big_head_img.jpg and the small one as user_small_head_img.jpg.
                    File file = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), "user_big_head_img.jpg");
                    File file2 = new File(GPApplication.usersPath + UserSession.getCurrentUser().getFolderName(), "user_small_head_img.jpg");
                    // Same user with a cached big image: only rebuild the small one. No 2720 here: its
                    // refresh makes UserInformationActivity fetch again, which would come back here.
                    if (file.exists() && currentUser.getFolderName().equals(id)) {
                        UserAccountApi.compressBitmap(file, file2);
                        return;
                    }
                    UserAccountApi.downloadHeadImages(activity, file, file2, nickname);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e2) {
            // Any exception on the success path before the image step, including one thrown by the
            // handler or the listener, lands here and is then reported as 1999.
            obtain.what = 1999;
            e2.printStackTrace();
        }
        // A non-zero server code also reaches this point with obtain.what holding that code.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(obtain.what));
        }
        if (callback != null) {
            callback.onMessage(obtain.what, null);
        }
    }
}
