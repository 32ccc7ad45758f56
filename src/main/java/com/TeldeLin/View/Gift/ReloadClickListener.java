/*
 * Retries a first load when the failure view is tapped. It shows the loading view, hides both
 * overlays and requests page 0 as state 103.
 */
package com.TeldeLin.View.Gift;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
	final MyGiftOverdueFragment fragment;
	
	ReloadClickListener(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View v) {

		// Taps are ignored while a first load is pending, so repeated taps do not queue duplicate
		// requests.
		if (fragment.loadState != 103) {
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.noDataView.setVisibility(View.GONE);
			fragment.loadFailedView.setVisibility(View.GONE);
			fragment.loadState = 103;
			fragment.loadData();
		}

	}

}
