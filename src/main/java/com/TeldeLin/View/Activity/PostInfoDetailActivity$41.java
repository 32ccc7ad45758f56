package com.TeldeLin.View.Activity;

import android.view.View;

/**
 * Forwards any click, regardless of the view, straight to the activity's onMoreClick handler.
 */
class PostInfoDetailActivity$41 implements View.OnClickListener {

	PostInfoDetailActivity$41(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void onClick(View view) {
		activity.onMoreClick();
	}

	final PostInfoDetailActivity activity;
}
