package com.TeldeLin.View.Activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener that hides the input bar for list positions 2 and above. Clicks at positions
 * 0 and 1 leave the bar as it is.
 */
class PostInfoDetailActivity$40 implements AdapterView.OnItemClickListener {

	PostInfoDetailActivity$40(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (i >= 2) {
			activity.hideInputBar();
		}
	}

	final PostInfoDetailActivity activity;
}
