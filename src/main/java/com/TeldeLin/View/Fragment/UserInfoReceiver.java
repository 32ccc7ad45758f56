/*
 * Broadcast receiver that updates a profile fragment's gender, nickname and signature from the
 * current session user when the intent carries refresh type 0.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TeldeLin.Util.UserSession;

class UserInfoReceiver extends BroadcastReceiver {

    final MyProfileFragment owner;

    UserInfoReceiver(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the refresh_type_extra_key extra are ignored, and refresh types other
        // than 0 change nothing.
        if (intent.getExtras().containsKey("refresh_type_extra_key")) {
            int refresh_type = intent.getExtras().getInt(
                    "refresh_type_extra_key");
            switch (refresh_type) {
                case 0:
                    // Gender is stored as a string: 男 maps to Male, 女 to Female, and anything else
                    // to Unknown.
                    if (UserSession.getCurrentUser().getGender().equals("男")) {
                        owner.applyGender(Gender.Male);
                    } else if (UserSession.getCurrentUser().getGender().equals("女")) {
                        owner.applyGender(Gender.Female);
                    } else {
                        owner.applyGender(Gender.Unknown);
                    }
                    owner.nicknameText.setText(UserSession.getCurrentUser()
                            .getNickname());
                    owner.signatureText.setText(UserSession.getCurrentUser()
                            .getSignature());
                    break;
            }
        }
    }

}
