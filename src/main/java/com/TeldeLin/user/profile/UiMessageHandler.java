/*
 * Acts on result codes that sendUiMessage posts to the main looper. It relies on the static
 * currentActivity and currentView in UserAccountApi. Code 1004 opens the login-failed alert. Code
 * 2720 broadcasts a user-info refresh. Code 2721 hides the remembered view and finishes the login
 * activities. Every other code is ignored.
 */
package com.TeldeLin.user.profile;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.TeldeLin.View.UserModule.LoginActivity;

final class UiMessageHandler extends Handler {

    UiMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Intent intent;
        switch (message.what) {
            // Uses the Activity stored by fetchUserInfo, so that call must have run first or
            // currentActivity is null here.
            case 1004:
                UserAccountApi.startLoginFailedAlert(UserAccountApi.currentActivity);
                return;
            case 2720:
                // Tell listeners to reload the user info
                intent = new Intent("refresh_user_info_action");
                intent.putExtra("refresh_type_extra_key", 0);
                UserAccountApi.currentActivity.sendBroadcast(intent);
                return;
            case 2721:
                // Hide the given view and close the login screens
                if (UserAccountApi.currentView != null) {
                    UserAccountApi.currentView.setVisibility(View.GONE);
                }
                // A failure while finishing sActivity is swallowed so that instance below is still
                // finished.
                try {
                    if (LoginActivity.sActivity != null) {
                        LoginActivity.sActivity.finish();
                    }
                } catch (Exception e) {
                }
                if (LoginActivity.instance != null) {
                    LoginActivity.instance.finish();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
