/*
 * Pager adapter over a fixed list of prebuilt page views that keeps every page attached once
 * added. instantiateItem detaches a page before adding it again, so instantiating the same page
 * twice does not leave the view with a parent already set. Any exception from that step is
 * ignored. The page view itself serves as the page key.
 */
package com.TeldeLin.View.Adapter.picker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ReloadPagerAdapter extends PagerAdapter {
	private List pages;

	public ReloadPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
    	try {
    		container.removeView((View) pages.get(position));
			container.addView((View) pages.get(position));
		} catch (Exception e) {
		}
		return pages.get(position);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Keys are the page views themselves, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
