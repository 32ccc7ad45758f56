/*
 * Action-menu click handler that toggles the current post's rc state. After login it hides the
 * menu, shows loading and calls sendRcEdit for AppState.currentPost; PostInfoDetailActivity$11$1
 * handles the result.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.BbsEditRequests;

class PostInfoDetailActivity$11
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$11(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.actionMenu.setVisibility(8);
            // enable is true only when getRcState() is 0. So state 0 asks to switch on and any
            // other value asks to switch off; the same test goes to both the request and the
            // listener.
            boolean enable = AppState.currentPost.getRcState() == 0;
            this.activity.showLoading();
            this.activity.loadingView.setVisibility(0);
            BbsEditRequests.sendRcEdit(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), AppState.currentPost.getRcState() == 0, new PostInfoDetailActivity$11$1(this, enable));
        }
    }
}
