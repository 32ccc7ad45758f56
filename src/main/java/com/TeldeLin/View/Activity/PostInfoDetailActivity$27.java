/*
 * Click handler that opens the reply input for the post itself, as opposed to a reply to one
 * comment.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;

class PostInfoDetailActivity$27
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$27(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs only for a logged-in user while inputSystem is GONE (8), so a click while the box
        // is already open does nothing. It sets a fixed hint and tag 101 before calling
        // showInputBox.
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity) && this.activity.inputSystem.getVisibility() == 8) {
            this.activity.inputSystem.getInputEditText().setHint("\u8bf4\u70b9\u4ec0\u4e48\u5427...");
            this.activity.inputSystem.getInputEditText().setTag(101);
            this.activity.showInputBox();
        }
    }
}
