/*
 * Click handler in a comment popup that marks that comment as best through sendMarkBest, using its
 * group, thread and comment ids. The comment and position are kept so PostInfoDetailActivity$23$1
 * can report them back.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.PostComment;

class PostInfoDetailActivity$23
implements View.OnClickListener {
    final PostComment comment;
    final int position;
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$23(PostInfoDetailActivity activity, PostComment comment, int position) {
        this.activity = activity;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.popupWindow.dismiss();
            this.activity.popupWindow = null;
            return;
        }
        // Unlike PostInfoDetailActivity$1, the request is sent before the popup is dismissed. It
        // still goes out only while the popup is showing.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            BbsEditRequests.sendMarkBest(this.comment.getGroupId(), this.comment.getThreadId(), this.comment.getId(), new PostInfoDetailActivity$23$1(this));
            this.activity.popupWindow.dismiss();
            this.activity.popupWindow = null;
        }
    }
}
