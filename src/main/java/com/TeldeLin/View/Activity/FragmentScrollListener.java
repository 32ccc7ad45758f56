/*
 * Resizes StoreActivity's pager to the height reported by the tab fragment now showing, and
 * records in hasOverflow whether that report was a positive height. StoreActivity's scroll
 * listener reads hasOverflow before asking the current fragment for more items. Reports from the
 * tab that is not showing are ignored.
 */
package com.TeldeLin.View.Activity;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.TeldeLin.View.input.ListCallback;

class FragmentScrollListener implements ListCallback {

    final StoreActivity storeActivity;
    public boolean hasOverflow;

    FragmentScrollListener(StoreActivity activity) {
        storeActivity = activity;
        hasOverflow = false;
    }

    @Override
    public void onListItemSelected(ListView listView, int yOffset,
            Fragment fragment) {
        // currentTab 0 means the purchased-goods fragment; any other value means the red-packet
        // fragment.
        Fragment currentFragment = (storeActivity.currentTab == 0) ? storeActivity.purchasedFragment : storeActivity.redPacketFragment;

        if(fragment == currentFragment) {
            // A yOffset of zero or less falls back to contentHeight, the height StoreActivity
            // measured after its first layout.
            int height = yOffset > 0 ? yOffset : storeActivity.contentHeight;
            // A layout pass reports again; only a changed height asks for another pass.
            if (storeActivity.pager.getLayoutParams().height == height) {
                hasOverflow = yOffset > 0;
            } else if (yOffset > 0) {
                storeActivity.pager.getLayoutParams().height = yOffset;
                storeActivity.pager.requestLayout();
                hasOverflow = true;
            } else {
                storeActivity.pager.getLayoutParams().height = storeActivity.contentHeight;
                storeActivity.pager.requestLayout();
                hasOverflow = false;
            }
        }
	}

	/**
	 * Only height reports matter here; state and loading changes are ignored.
	 */
	@Override
	public void onStateChanged(boolean hasNew, boolean isError) {
	}

	@Override
	public void onLoadingChanged(boolean show) {
	}
}
