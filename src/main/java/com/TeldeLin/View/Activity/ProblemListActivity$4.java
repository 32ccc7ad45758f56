package com.TeldeLin.View.Activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.DrawableCallback;

class ProblemListActivity$4 implements DrawableCallback
{
	final ProblemListActivity activity;
	
	ProblemListActivity$4(ProblemListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDrawableLoaded(Drawable bitmap, ImageView imageView, String resourcePath)
	{
		// A null drawable means the load failed, so the default picture is shown instead.
		if (bitmap != null)
		{
			imageView.setBackgroundDrawable(bitmap);
		}
		else
		{
			imageView.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.icon_default_pic));
		}
	}
}
