/*
 * Does nothing on click; showRankList sets it on the rank label to replace an earlier dialog
 * listener.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final RankFragment fragment;

	EmptyClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {

	}
}
