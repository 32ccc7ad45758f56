/*
 * Action-menu click handler that toggles qk for the current post through sendQkEdit. It shows
 * loading and leaves the result to PostInfoDetailActivity$18$1.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.BbsEditRequests;

class PostInfoDetailActivity$18
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$18(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.actionMenu.setVisibility(8);
            // Reads the same editState field as PostInfoDetailActivity$17, but here only state 1
            // makes enable false. For example, state 2 gives true, so the click enables qk.
            boolean enable = AppState.currentPost.getEditState() != 1;
            this.activity.showLoading();
            this.activity.loadingView.setVisibility(0);
            BbsEditRequests.sendQkEdit(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), enable, new PostInfoDetailActivity$18$1(this, enable));
        }
    }
}
