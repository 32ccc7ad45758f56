/*
 * Refreshes the profile screen of UserInformationActivity when a broadcast carries
 * "refresh_type_extra_key" with value 0. It hides the loading view and copies signature, nickname
 * and gender from UserSession's current user into the activity's views at once. It then calls
 * UserAccountApi.fetchUserInfo and, on that call's onEvent, loads the head image URL through
 * ImageLoader on the UI thread. Intents without the key, or with any other value, change nothing.
 */
package com.TeldeLin.View.UserModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.user.profile.UserAccountApi;

/**
 * Receiver for UserInformationActivity
 *
 */
class UserInformationReceiver extends BroadcastReceiver {

    final UserInformationActivity activity;

    UserInformationReceiver(UserInformationActivity activity) {
        this.activity = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // getExtras is dereferenced directly, so the intent must carry an extras bundle.
        if (intent.getExtras().containsKey("refresh_type_extra_key")) {
            switch (intent.getExtras().getInt("refresh_type_extra_key")) {
                case 0:
                    activity.loadingView.setVisibility(View.INVISIBLE);
                    activity.signatureView.setText(UserSession.getCurrentUser().getSignature());
                    activity.nicknameView.setText(UserSession.getCurrentUser().getNickname());
                    activity.sexView.setText(UserSession.getCurrentUser().getGender());

                    //从用户原始数据中加载头像
                    UserAccountApi.fetchUserInfo(activity.getActivity(), null, null, new EventListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEvent(int eventCode, Object object) {

                            activity.getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoader.getInstance().display(UserSession.getCurrentUser().getHeadImgUrl(),
                                            activity.avatarView, new DrawableCallback() {
                                                @Override
                                                public void onDrawableLoaded(Drawable d, ImageView iv,
                                                    String url) {
                                                    // A null drawable leaves the avatar already shown in
                                                    // place instead of clearing it.
                                                    if (d != null) {
                                                        activity.avatarView.setImageDrawable(d);
                                                    }
                                                }
                                            });
                                    }
                                });
                        }

                        @Override
                        public void onMessage(int eventCode, Object message) {

                        }
                    });
                    break;
            }
        }
    }
}
