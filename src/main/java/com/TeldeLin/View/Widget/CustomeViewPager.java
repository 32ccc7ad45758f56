/*
 * A ViewPager that swallows exceptions thrown while handling touches, reporting such events as
 * unhandled, and that ignores scrollTo calls while scrollEnabled is false, which keeps the current
 * scroll position.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomeViewPager extends ViewPager
{

	public boolean scrollEnabled = true;

	public CustomeViewPager(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			return super.onTouchEvent(event);
		}
		catch (Exception e)
		{
		}
		return false;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		if (scrollEnabled)
		{
			super.scrollTo(x, y);
		}
	}
}
