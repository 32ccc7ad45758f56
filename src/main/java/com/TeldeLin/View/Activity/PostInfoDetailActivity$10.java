/*
 * Action-menu click handler that runs after a login check and hides the menu (8 is View.GONE). It
 * then opens AdminDeleteOrBadReportPostActivity for a result or calls deleteReply directly,
 * depending on openDialog, which is fixed at construction.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;

class PostInfoDetailActivity$10
implements View.OnClickListener {
    final boolean openDialog;
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$10(PostInfoDetailActivity activity, boolean openDialog) {
        this.activity = activity;
        this.openDialog = openDialog;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.actionMenu.setVisibility(8);
            if (this.openDialog) {
                // The dialog receives the activity's position. isBadReportType=false is added only
                // for admins; for anyone else the extra is absent. Request code 0 returns the
                // result to this activity's onActivityResult.
                Intent intent = new Intent(this.activity.context, AdminDeleteOrBadReportPostActivity.class);
                intent.putExtra("position", this.activity.position);
                if (this.activity.isAdmin) {
                    intent.putExtra("isBadReportType", false);
                }
                this.activity.startActivityForResult(intent, 0);
                return;
            }
            this.activity.deleteReply();
        }
    }
}
