/*
 * Action-menu click handler that runs after a login check. It hides the menu and opens
 * AdminDeleteOrBadReportPostActivity with request code 0.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;

class PostInfoDetailActivity$15
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$15(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.actionMenu.setVisibility(8);
            Intent intent = new Intent(this.activity.context, AdminDeleteOrBadReportPostActivity.class);
            // Non-admins get isBadReportType=true, and admins get no such extra. Unlike
            // PostInfoDetailActivity$10, no position is passed here.
            if (!this.activity.isAdmin) {
                intent.putExtra("isBadReportType", true);
            }
            this.activity.startActivityForResult(intent, 0);
        }
    }
}
