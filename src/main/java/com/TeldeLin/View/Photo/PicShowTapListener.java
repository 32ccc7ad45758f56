/*
 * Toggles the publish preview's action bar whenever a photo on one of its pages is tapped.
 */
package com.TeldeLin.View.Photo;

import android.view.View;

import com.TeldeLin.View.Widget.SlidePic.OnPhotoTapListener;

class PicShowTapListener implements OnPhotoTapListener
{
	final PicShowByPublishActivity activity;

	PicShowTapListener(PicShowByPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPhotoTap(View view, float x, float y)
	{
		x *= 100;
		y *= 100;
		activity.toggleActionBar();
	}

}
