/*
 * Fragment-based join action set by bindData. After the login check it sends
 * GroupApi.requestGroupsById for the current group's id and hands the reply to JoinResultHandler.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.GroupApi;

class JoinClickListener implements android.view.View.OnClickListener {
    final GroupDetailHeaderFragment owner;

    JoinClickListener(GroupDetailHeaderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // No request is sent unless UserSession.requireLogin returns true.
        if (UserSession.requireLogin(owner.getActivity())) {
            GroupApi.requestGroupsById(new JoinResultHandler(this),
                    AppState.currentGroup.getId());
        }
    }
}
