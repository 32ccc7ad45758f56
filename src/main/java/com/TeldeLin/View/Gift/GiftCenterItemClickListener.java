/*
 * Item-click handler for the gift center list; it subtracts one from the tapped position and
 * returns when the result is at or past the end of activity.gifts.
 */
package com.TeldeLin.View.Gift;

import android.view.View;
import android.widget.AdapterView;

class GiftCenterItemClickListener implements AdapterView.OnItemClickListener {

	final GiftCenterActivity activity;

	GiftCenterItemClickListener(GiftCenterActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long arg3) {
		position = position - 1;
		if (position >= 0 && position >= activity.gifts.size()) {
			return;
		}
	}

}
