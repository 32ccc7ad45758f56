/*
 * Opens the rank dialog over the fragment's host activity, passing the user's own rank as last
 * stored by CurrentRankCallback.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;

import com.TeldeLin.Util.DialogHelper;

class BeyondRankClickListener implements View.OnClickListener {
	final RankFragment fragment;

	BeyondRankClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showRankDialog(fragment.getActivity(),fragment.rank);
	}
}
