/*
 * Passes each new position to the activity's access$2900 helper and then sets the badge's red
 * count to the size of unreadList.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.View.Widget.OnPositionChangedListener;

class PostInfoDetailActivity$5 implements OnPositionChangedListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$5(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPositionChanged(int position)
	{
		PostInfoDetailActivity.access$2900(this.activity, position);
		// Read after the helper call, so the badge shows the size unreadList has once that call
		// returns.
		this.activity.badgeView.setRedData(this.activity.unreadList.size());
	}
}
