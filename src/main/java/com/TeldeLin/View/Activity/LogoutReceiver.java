/*
 * Records a logout broadcast in the public loggedOut flag, setting it only when the "Logout"
 * boolean extra is true. This class never clears the flag and takes no other action.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogoutReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;
    public boolean loggedOut = false;

    LogoutReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("Logout")
                && intent.getBooleanExtra("Logout", false)) {
            loggedOut = true;
        }
    }
}
