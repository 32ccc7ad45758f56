package com.TeldeLin.View.UserModule;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.TeldeLin.View.input.ListCallback;

class HoneyHeightListener implements ListCallback {
	final MyHoneyActivity activity;
	public boolean hasHeight;

	HoneyHeightListener(MyHoneyActivity activity) {
		this.activity = activity;
		hasHeight = false;
	}

	@Override
	public void onListItemSelected(ListView listView, final int itemHeight,
			Fragment fragment) {
		// Only reports from the fragment of the current tab resize the pager.
		Fragment frag = (activity.currentTab == HoneyMode.Get ? activity.tabFragments[0]
				: activity.tabFragments[1]);
		if (fragment == frag) {
			// A positive height fits the pager to the list; anything else restores pagerHeight and
			// clears hasHeight. Only a changed height asks for a layout, as this runs on each one.
			int height = itemHeight > 0 ? itemHeight : activity.pagerHeight;
			if (activity.viewPager.getLayoutParams().height != height) {
				activity.viewPager.getLayoutParams().height = height;
				activity.viewPager.requestLayout();
			}
			hasHeight = itemHeight > 0;
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public void onStateChanged(boolean isLoading, boolean hasNext) {

	}
}
