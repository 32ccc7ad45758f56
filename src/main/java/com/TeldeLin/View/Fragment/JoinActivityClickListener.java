/*
 * Join action that updateJoinButton attaches for callers holding only an Activity. After the login
 * check it sends GroupApi.requestGroupsById for AppState.currentGroup, and
 * JoinActivityResultHandler applies the reply.
 */
package com.TeldeLin.View.Fragment;

import android.app.Activity;
import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.GroupApi;

final class JoinActivityClickListener implements android.view.View.OnClickListener {
    final Activity activity;

    JoinActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No request is sent unless UserSession.requireLogin returns true.
        if (UserSession.requireLogin(activity)) {
            GroupApi.requestGroupsById(new JoinActivityResultHandler(this), AppState.currentGroup.getId());
        }
    }
}
