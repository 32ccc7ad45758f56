/*
 * Applies a join reply on the fragment-based path, reaching context and resources through
 * listener.owner. On what 0 it restyles the static joinButton as joined and rebuilds
 * AppState.currentGroup with join state 1 and one more member. It then updates the count, toasts
 * success and adds the group to the top of the open GroupListFragment2. Other values toast a
 * network error. Unlike JoinActivityResultHandler, it also sets refresh flags when that list holds
 * no groups.
 */
package com.TeldeLin.View.Fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.UserModule.UserGroupActivity;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;

class JoinResultHandler extends Handler {
    final JoinClickListener listener;

    JoinResultHandler(JoinClickListener clickListener) {
        super();
        listener = clickListener;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Returns early when the context is null or the group is already joined; every other
        // case continues.
        if (listener.owner.context == null
                || AppState.currentGroup.getJoinState() == 1)
            return;
        // Success sets the join state to 1, so a repeat reply returns at the guard above and a
        // count of 10 becomes 11 only once.
        switch (message.what) {
            default:
                Toast.makeText(
                        listener.owner.context,
                        listener.owner.getResources().getString(
                                R.string.text_net_error),
                        200).show();
                break;

            case 0:
                // These four calls match bindData's joined branch, using the owner fragment's
                // context.
                GroupDetailHeaderFragment.joinButton.setText(
                        DrawableUtil.getString(listener.owner.context,
                                R.string.joined));
                GroupDetailHeaderFragment.joinButton.setTextSize(10);
                GroupDetailHeaderFragment.joinButton
                        .setTextColor(listener.owner.context.getResources()
                                .getColor(R.color.gray2));
                GroupDetailHeaderFragment.joinButton.setBackgroundDrawable(listener.owner.context
                        .getResources().getDrawable(R.drawable.icon_group_detail_joined));
                // JoinedMenuClickListener later opens the leave menu through this handler's owner
                // fragment.
                GroupDetailHeaderFragment.joinButton
                        .setOnClickListener(new JoinedMenuClickListener(this));
                // Replaces AppState.currentGroup with a copy whose join state is 1 and one more member.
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
                        listener.owner.context,
                        listener.owner.getResources().getString(
                                R.string.text_operate_join_group_succeed),
                        200).show();
                AppState.isOffline = true;
                if (GroupListFragment2.currentInstance != null) {
                    // Refresh flags are set only when the list had no groups. The group is
                    // added to the current list in every case.
                    if (GroupListFragment2.currentInstance.getGroupCount() == 0) {
                        HomeFragment.needRefresh = true;
                        UserGroupActivity.refreshing = true;
                        GroupListFragment2.needsRefresh = true;
                    }
                    GroupListFragment2.currentInstance
                            .insertGroupAtTop(AppState.currentGroup);
                }
                break;
        }
    }
}
