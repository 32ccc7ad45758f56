package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.TeldeLin.View.Widget.TitleIndicator;

import java.util.ArrayList;

/**
 * Pager adapter over a list of TitleIndicator.TabInfo. Each tab keeps the fragment created for it.
 */
public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	ArrayList tabs = null;
	Context context = null;

	public TabPagerAdapter(Context context, FragmentManager fm,
			ArrayList tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
	}

	@Override
	public int getItemPosition(Object object) {
		// item position "none": pages are recreated when the data set changes
		return -2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Returns null for a null list, a position past the end or a null tab. A tab reuses its
		// stored fragment and calls createFragment only when none is stored.
		if (tabs != null && position < tabs.size()) {
			TitleIndicator.TabInfo tabInfo = (TitleIndicator.TabInfo) tabs
					.get(position);
			if (tabInfo != null) {
				fragment = tabInfo.fragment == null ? tabInfo.createFragment()
						: tabInfo.fragment;
			}
		}
		return fragment;
	}

	/**
	 * Creates the page at the given position and keeps its fragment in the tab info.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TitleIndicator.TabInfo tabInfo = (TitleIndicator.TabInfo) tabs
				.get(position);
		// The fragment returned by the superclass is stored, so getItem(int) hands back that same
		// instance for this position later.
		tabInfo.fragment = (Fragment) super.instantiateItem(container, position);
		return tabInfo.fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// A null or empty tab list gives 0.
		return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
	}
}
