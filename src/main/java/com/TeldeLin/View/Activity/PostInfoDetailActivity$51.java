/*
 * Passes each new position to the activity's access$2900 helper, then resets the badge's red count
 * to 0 rather than showing unreadList's size.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.View.Widget.OnPositionChangedListener;

class PostInfoDetailActivity$51 implements OnPositionChangedListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$51(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPositionChanged(int position)
	{
		PostInfoDetailActivity.access$2900(this.activity, position);
		this.activity.badgeView.setRedData(0);
	}
}
