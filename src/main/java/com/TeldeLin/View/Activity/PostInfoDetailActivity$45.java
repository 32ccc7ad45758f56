/*
 * Touch listener that closes the activity's popup window if it is showing and clears the field.
 */
package com.TeldeLin.View.Activity;

import android.view.MotionEvent;
import android.view.View;

class PostInfoDetailActivity$45 implements View.OnTouchListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$45(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if ((this.activity.popupWindow != null)
				&& (this.activity.popupWindow.isShowing()))
		{
			this.activity.popupWindow.dismiss();
			this.activity.popupWindow = null;
		}
		// Returning false leaves the touch unconsumed, so the touched view still gets it.
		return false;
	}
}
