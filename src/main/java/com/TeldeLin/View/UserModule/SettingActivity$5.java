package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.UserSession;

/**
 * Runs after the logout dialog is confirmed. It clears the session, opens login and finishes
 * settings.
 */
class SettingActivity$5 implements View.OnClickListener {

    final SettingActivity activity;

    SettingActivity$5(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        UserSession.logout(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
