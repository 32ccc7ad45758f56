/*
 * Action-menu click handler that opens PublishGroupPostActivity in edit mode for the current post.
 * It runs after a login check and reports event 2404 and hides the menu first.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;

class PostInfoDetailActivity$16
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$16(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When requireLogin returns false, no event is tracked and no screen starts.
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            EventReporter.trackEvent2404(this.activity.context);
            this.activity.actionMenu.setVisibility(8);
            Intent intent = new Intent(this.activity.context, PublishGroupPostActivity.class);
            intent.putExtra("isEditMode", true);
            // Passes the current group's name and the activity's position. This needs
            // AppState.currentPost and its group to be set.
            intent.putExtra("draft_group_name", AppState.currentPost.getGroup().getName());
            intent.putExtra("position", this.activity.position);
            // Started with startActivity, so no result comes back here after editing.
            this.activity.startActivity(intent);
        }
    }
}
