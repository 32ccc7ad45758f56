/*
 * Broadcast receiver that calls its profile fragment's refreshCounts on any broadcast, ignoring
 * the intent's contents.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final MyProfileFragment owner;

    ReloadReceiver(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.refreshCounts();
    }
	
}
