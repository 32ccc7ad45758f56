/*
 * Pager adapter over a fixed list of page views. It adds a page to the ViewPager when the page is
 * instantiated and removes it when destroyed. Each page view is its own key, so isViewFromObject
 * is an identity check. Both methods cast the container, so it must be a ViewPager.
 */
package com.TeldeLin.View.Adapter.picker;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	List pages;
	
	public ViewListPagerAdapter(List pages){
		this.pages = pages;
	}
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager)arg0).addView((View) pages.get(arg1));
		return pages.get(arg1);
	}

	/**
	 * Removes by position from the list, not by the object passed in, so the list must not change
	 * while pages are shown.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager)arg0).removeView((View) pages.get(arg1));
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
	public int getCount() {
		return pages.size();
	}

}
