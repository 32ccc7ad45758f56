/*
 * Runnable that first sets the adapter's current user to the session user's uin, then hands the
 * adapter the captured list. When the activity has no listAdapter, it does nothing at all.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.Util.UserSession;

import java.util.List;

class PostInfoDetailActivity$46 implements Runnable
{
	final PostInfoDetailActivity activity;
	final List list;
	PostInfoDetailActivity$46(PostInfoDetailActivity activity, List list)
	{
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run()
	{
		if (this.activity.listAdapter != null)
		{
			this.activity.listAdapter.setCurrentUser(Integer.valueOf(UserSession.getCurrentUser()
					.getUin()));
			if (this.activity.listAdapter != null)
				this.activity.listAdapter.setData(list);
		}
	}
}
