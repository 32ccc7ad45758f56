/*
 * Runnable that shows the list view when dataList has entries and the empty view when it has none;
 * a null dataList leaves both views as they are.
 */
package com.TeldeLin.View.Activity;

class PostInfoDetailActivity$8 implements Runnable
{
	final PostInfoDetailActivity activity;
	PostInfoDetailActivity$8(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (this.activity.dataList != null)
			if (this.activity.dataList.size() > 0)
				this.activity.showListView();
			else
				this.activity.showEmptyView();
	}
}
