/*
 * Retry click handler: hides the load-failed view, then asks the activity to load its data again.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$9 implements View.OnClickListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$9(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.loadFailedView.setVisibility(View.GONE);
		this.activity.loadData();
	}
}
