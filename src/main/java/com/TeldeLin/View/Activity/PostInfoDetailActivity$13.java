/*
 * Click handler that flips the activity's groupMode flag and reports event 2401 only when turning
 * it on. It then passes the new mode to actionMenu, hides the menu and reloads through
 * refreshList.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.EventReporter;

class PostInfoDetailActivity$13
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$13(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.groupMode = !this.activity.groupMode;
        if (this.activity.groupMode) {
            EventReporter.trackEvent2401(this.activity.context);
        }
        this.activity.actionMenu.setGroupMode(this.activity.groupMode);
        this.activity.actionMenu.setVisibility(8);
        this.activity.refreshList();
    }
}
