/*
 * Handles the reply to the exit request sent from the joined-group menu. On what 0 it rebuilds
 * AppState.currentGroup as not joined with one fewer member, refreshes the header's member count
 * and join button, and removes the group from the open GroupListFragment2. Any other value shows a
 * network-error toast.
 */
package com.TeldeLin.View.Fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.common.TimeFormatter;

class ExitResultHandler extends Handler {
    final MenuClickListener listener;

    ExitResultHandler(MenuClickListener clickListener) {
        super();
        listener = clickListener;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                Toast.makeText(listener.activity, listener.activity.getString(R.string.text_net_error), 200).show();
                break;

            case 0:
                // Join state goes to 0; the member count goes down by one.
                AppState.currentGroup = AppState.currentGroup.toBuilder().setJoinState(0).setMemberCount(AppState.currentGroup.getMemberCount() - 1).build();
                GroupDetailHeaderFragment.memberCountView.setText(TimeFormatter.formatCount(AppState.currentGroup.getMemberCount()));
                Toast.makeText(listener.activity, listener.activity.getString(R.string.text_operate_group_succeed), 200).show();
                // With the join state now 0, updateJoinButton turns the button back into a join
                // action.
                GroupDetailHeaderFragment.updateJoinButton(listener.activity);
                AppState.isOffline = true;
                if (GroupListFragment2.currentInstance != null) {
                    // Skipped when GroupListFragment2.currentInstance is null.
                    GroupListFragment2.currentInstance.removeGroup(AppState.currentGroup);
                }
                break;
        }
    }
}
