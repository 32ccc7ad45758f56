/*
 * Runnable that switches the activity to its empty view when run.
 */
package com.TeldeLin.View.Activity;

class PostInfoDetailActivity$7 implements Runnable
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$7(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.showEmptyView();
	}
}
