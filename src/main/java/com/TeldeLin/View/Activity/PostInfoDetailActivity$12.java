/*
 * Click handler in a comment popup that opens PostMoreResponseActivity to reply to that particular
 * comment. It needs a logged-in user and a visible popup, and it opens nothing while the current
 * post is locked.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.PostComment;

class PostInfoDetailActivity$12
implements View.OnClickListener {
    final PostComment comment;
    final int position;
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$12(PostInfoDetailActivity activity, PostComment comment, int position) {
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
        // Acting only while the popup is showing, then setting popupWindow to null, makes a
        // repeated click a no-op.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
            this.activity.popupWindow = null;
            // Any lock state other than 1 lets the reply screen open. With state 1 the popup is
            // still dismissed, but nothing starts.
            if (AppState.currentPost.getLockState() != 1) {
                Intent intent = new Intent(this.activity.context, PostMoreResponseActivity.class);
                // The comment and the post both go into the intent through toByteArray(). Position and
                // IS_REPLY_THEONE=true go along with them.
                intent.putExtra("dataComment", this.comment.toByteArray());
                intent.putExtra("dataPostinfo", AppState.currentPost.toByteArray());
                intent.putExtra("position", this.position);
                intent.putExtra("IS_REPLY_THEONE", true);
                // Started with startActivity rather than startActivityForResult, so no result
                // comes back to this activity from the reply screen.
                this.activity.startActivity(intent);
            }
        }
    }
}
