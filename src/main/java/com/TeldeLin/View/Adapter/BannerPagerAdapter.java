/*
 * Supplies a fixed list of pre-built views to a ViewPager, one page per list element. Each page is
 * attached on demand in instantiateItem and returned as its own key, so isViewFromObject can match
 * by identity. Pages are never detached in destroyItem, and no state is saved or restored.
 */
package com.TeldeLin.View.Adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

	private ArrayList pages;

	/**
	 * Keeps the caller's list itself. Each element must be a View, since instantiateItem casts it.
	 */
	public BannerPagerAdapter(ArrayList items) {
		super();
		this.pages = items;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Removing before adding keeps the view from being added while it still has this pager as
		// parent, which addView rejects; any failure is only logged.
		try {
			((ViewPager) container).removeView((View) pages.get(position
					% pages.size()));
			((ViewPager) container).addView((View) pages.get(position
					% pages.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pages.get(position % pages.size());
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
