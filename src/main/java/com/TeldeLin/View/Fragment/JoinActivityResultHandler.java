/*
 * Applies a join reply on the Activity-based path. On what 0 it restyles the static joinButton as
 * joined with a menu listener and rebuilds AppState.currentGroup with join state 1 and one more
 * member. It then updates the member count, toasts success and puts the group at the top of the
 * open GroupListFragment2. Any other value shows a network-error toast.
 */
package com.TeldeLin.View.Fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;

class JoinActivityResultHandler extends Handler {
    final JoinActivityClickListener listener;

    JoinActivityResultHandler(JoinActivityClickListener clickListener) {
        super();
        listener = clickListener;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Returns early when the activity is null or the group is already joined.
        if (listener.activity == null
                || AppState.currentGroup.getJoinState() == 1)
            return;
        // Success sets the join state to 1, so a repeat reply returns at the guard above and the
        // count rises only once: 10 becomes 11, not 12.
        switch (message.what) {
            default:
                Toast.makeText(
                        listener.activity,
                        listener.activity.getResources().getString(
                                R.string.text_net_error),
                        200).show();
                break;

            case 0:
                // These four calls match the joined branch of updateJoinButton, using the
                // activity's resources.
                GroupDetailHeaderFragment.joinButton.setText(
                        DrawableUtil.getString(listener.activity,
                                R.string.joined));
                GroupDetailHeaderFragment.joinButton.setTextSize(10);
                GroupDetailHeaderFragment.joinButton.setTextColor(listener.activity.getResources()
                        .getColor(R.color.gray2));
                GroupDetailHeaderFragment.joinButton.setBackgroundDrawable(listener.activity.getResources()
                        .getDrawable(R.drawable.icon_group_detail_joined));

                // JoinedMenuActivityClickListener reaches the activity through this handler to
                // open the leave menu.
                GroupDetailHeaderFragment.joinButton
                        .setOnClickListener(new JoinedMenuActivityClickListener(this));
                // Join state flips to 1; the member count goes up by one.
                AppState.currentGroup = AppState.currentGroup.toBuilder()
                        .setJoinState(1)
                        .setMemberCount(AppState.currentGroup.getMemberCount() + 1)
                        .build();
                // The member count is written only when a header has already set memberCountView.
                if (GroupDetailHeaderFragment.memberCountView != null) {
                    GroupDetailHeaderFragment.memberCountView
                            .setText(TimeFormatter.formatCount(AppState.currentGroup
                                    .getMemberCount()));
                }
                Toast.makeText(
                        listener.activity,
                        listener.activity.getResources().getString(
                                R.string.text_operate_join_group_succeed),
                        200).show();
                AppState.isOffline = true;
                // Skipped when GroupListFragment2.currentInstance is null.
                if (GroupListFragment2.currentInstance != null) {
                    GroupListFragment2.currentInstance
                            .insertGroupAtTop(AppState.currentGroup);
                }
                break;
        }
    }
}
