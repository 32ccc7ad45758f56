/*
 * Redraws the group header on each received broadcast by re-running bindGroupData, which rereads
 * AppState.currentGroup; the fragment registers it for one action only.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupRefreshReceiver extends BroadcastReceiver {
    final GroupDetailHeaderFragment2 fragment;

    GroupRefreshReceiver(GroupDetailHeaderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.bindGroupData();
    }
}
