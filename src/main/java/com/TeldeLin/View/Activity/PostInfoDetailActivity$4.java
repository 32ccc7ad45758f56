package com.TeldeLin.View.Activity;

import android.view.View;

/**
 * Click listener that forwards every click to the activity's onMoreClick, whichever view was
 * clicked.
 */
class PostInfoDetailActivity$4 implements View.OnClickListener {

	PostInfoDetailActivity$4(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void onClick(View view) {
		activity.onMoreClick();
	}

	final PostInfoDetailActivity activity;
}
