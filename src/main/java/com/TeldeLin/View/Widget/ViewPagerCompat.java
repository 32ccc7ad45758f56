/*
 * A ViewPager with two switches: canScroll turns off its touch handling, and viewTouchMode starts
 * a fake drag and stops intercepting and arrow-key paging so child views get the touches. atTop is
 * static, so every instance writes the same flag, set true when that pager's scrollY is zero.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerCompat extends ViewPager {

	public  static boolean atTop = false;
	public boolean viewTouchMode = false;
	private boolean canScroll = true;
	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean arrowScroll (int direction) {
		// Only left and right arrow keys page, and none do while in view touch mode.
		if (!viewTouchMode) {
			if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
				return super.arrowScroll(direction);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean getCanScroll(){
		return canScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(!viewTouchMode && canScroll){
			if(getScrollY() == 0){
				atTop = true;
			}else {
				atTop = false;
			}
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(canScroll){
			// Any exception from the pager's touch handling is swallowed and the event is reported
			// as unhandled.
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
		
	}
	
	public void setCanScroll(boolean canScroll){
		this.canScroll = canScroll;
	}

	
	public void setViewTouchMode(boolean viewTouchMode) {
		// Calls beginFakeDrag() or endFakeDrag() only when isFakeDragging() differs from the new mode, before the field is updated.
		if (viewTouchMode && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!viewTouchMode && isFakeDragging()) {
            endFakeDrag();
        }
		this.viewTouchMode = viewTouchMode;
	}
}
