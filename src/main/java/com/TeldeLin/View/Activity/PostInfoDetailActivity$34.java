/*
 * Click handler for deleting one comment, with the position and comment captured when the listener
 * is created.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.proto.model.PostComment;

class PostInfoDetailActivity$34 implements View.OnClickListener {

	PostInfoDetailActivity$34(PostInfoDetailActivity postInfoDetailActivity, int i, PostComment postcomment) {
		this.activity = postInfoDetailActivity;	this.position = i;	this.comment = postcomment;
	}
	@Override
	public void onClick(View view) {
		// If requireLogin returns false, the dialog is dismissed and cleared and nothing is
		// deleted.
		if (!UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
			activity.dialog.dismiss();
			activity.dialog = null;
			return;
		}
		// Deletion runs only while the dialog is still showing. A repeated click after it has been
		// cleared does nothing.
		if (activity.dialog != null && activity.dialog.isShowing()) {
			PostInfoDetailActivity.deleteComment(activity, position, comment);
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}

	final PostInfoDetailActivity activity;
	final int position;
	final PostComment comment;
}
