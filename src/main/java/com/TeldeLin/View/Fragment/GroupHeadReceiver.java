/*
 * Receiving side of GroupDetailHeaderFragment's refresh broadcast. The fragment creates and
 * registers one receiver per onCreateView, and onReceive ignores the intent and just calls
 * bindData.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebinds the header from AppState.currentGroup on each matching broadcast.
 */
class GroupHeadReceiver extends BroadcastReceiver {
    final GroupDetailHeaderFragment owner;

    GroupHeadReceiver(GroupDetailHeaderFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.bindData();
    }
}
