/*
 * Click handler that reports event 2403, hides the action menu (8 is View.GONE) and then calls the
 * activity's openGroupEdit.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.EventReporter;

class PostInfoDetailActivity$14
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$14(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventReporter.trackEvent2403(this.activity.context);
        this.activity.actionMenu.setVisibility(8);
        this.activity.openGroupEdit();
    }
}
