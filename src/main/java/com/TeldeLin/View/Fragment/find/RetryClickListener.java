/*
 * Sends both period queries again when the failure view is tapped; their callbacks redraw the
 * lower ranking.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final RankFragment fragment;

	RetryClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		fragment.loadLastWeekAndMonthRanks();

	}
}
