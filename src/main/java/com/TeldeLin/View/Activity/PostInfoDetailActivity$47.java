/*
 * Observer that maps an Integer state value to activity callbacks: 1 calls onStateActive, 0 calls
 * onStateInactive, and any other value is ignored.
 */
package com.TeldeLin.View.Activity;

import java.util.Observable;
import java.util.Observer;

class PostInfoDetailActivity$47 implements Observer
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$47(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, Object o)
	{
		if (((Integer) o).intValue() == 1)
			this.activity.onStateActive();
		else if (((Integer) o).intValue() == 0)
			this.activity.onStateInactive();
	}
}
