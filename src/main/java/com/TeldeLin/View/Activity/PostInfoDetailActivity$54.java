/*
 * Click handler that sends any click to the activity's onActionButtonClick, whichever view was
 * clicked.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$54 implements View.OnClickListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$54(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.onActionButtonClick();
	}
}
