/*
 * Broadcast receiver tied to a profile fragment. Its onReceive is empty, so every broadcast it
 * gets is ignored.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyReceiver extends BroadcastReceiver {

    final MyProfileFragment owner;

    EmptyReceiver(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
