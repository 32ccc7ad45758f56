package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.UserModule.ZanUserListActivity;

class PostInfoDetailActivity$42 implements View.OnClickListener {

	PostInfoDetailActivity$42(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void onClick(View view) {
		// Passes the tid and forum fid of AppState.currentPost, so the post must be set before the
		// click.
		Intent intent = new Intent(activity.context, ZanUserListActivity.class);
		intent.putExtra("tid", AppState.currentPost.getTid());
		intent.putExtra("fid", AppState.currentPost.getForum().getFid());
		activity.startActivity(intent);
	}

	final PostInfoDetailActivity activity;
}
