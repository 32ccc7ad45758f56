/*
 * Click handler for an action in a comment's popup. After a login check, it closes the popup and,
 * when postManager allows it, sends a query about the comment's author, with
 * PostInfoDetailActivity$1$1 as the listener.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.PostComment;

class PostInfoDetailActivity$1
implements View.OnClickListener {
    final PostInfoDetailActivity activity;
    final PostComment comment;

    PostInfoDetailActivity$1(PostInfoDetailActivity activity, PostComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        if (!UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            this.activity.popupWindow.dismiss();
            this.activity.popupWindow = null;
            return;
        }
        // The request goes out only while the popup is still showing, and popupWindow is set to
        // null after dismissal, so a repeated click does nothing.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
            this.activity.popupWindow = null;
            if (this.activity.postManager.canSend(1)) {
                // Sends the author's id with -1, -1 and 1 as the remaining arguments; canSend is
                // checked beforehand with the same 1.
                BbsEditRequests.sendPyQuery(this.activity.context, this.comment.getAuthor().getId(), -1, -1, 1, new PostInfoDetailActivity$1$1(this));
            }
        }
    }
}
