/*
 * Receives matrix-change callbacks from each publish-preview page's PhotoAttacher; the callback
 * ignores the rectangle and does nothing.
 */
package com.TeldeLin.View.Photo;

import android.graphics.RectF;

import com.TeldeLin.View.Widget.SlidePic.OnMatrixChangeListener;

class PicShowRectListener implements OnMatrixChangeListener
{

	final PicShowByPublishActivity activity;

	PicShowRectListener(PicShowByPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onMatrixChanged(RectF rect)
	{
	}
}
