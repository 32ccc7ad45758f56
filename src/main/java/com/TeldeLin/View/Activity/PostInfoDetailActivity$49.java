/*
 * Click handler that forwards each click to the actionPanel's secondary action, and does nothing
 * while actionPanel is null.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$49 implements View.OnClickListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$49(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (this.activity.actionPanel != null)
			this.activity.actionPanel.handleSecondaryClick();
	}
}
