/*
 * Handles the current-ranking query result and hands it to the fragment's current-rank handler as
 * a message. what 0 carries the item list and the user's rank, 1 signals failure, and 2 an empty
 * list. On success the user's rank is stored even when the list is empty.
 */
package com.TeldeLin.View.Fragment.find;

import android.os.Message;

import com.TeldeLin.net.DataCallback;
import com.proto.model.RankResponse;

class CurrentRankCallback implements DataCallback {
	final RankFragment fragment;

	CurrentRankCallback(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onSuccess(Object... obj) {
		// Cleared before anything else so RefreshAnimationListener stops re-arming the spinner and
		// RefreshClickListener accepts a new click.
		fragment.isLoadingCurrent = false;
		RankResponse response = (RankResponse) obj[0];
		Message message = Message.obtain();
		fragment.rank = response.getRank();
		if (response.getRankItemsList().size() == 0) {
			message.what = 2;
		} else {
			message.what = 0;
			message.arg1 = response.getRank();
			message.obj = response.getRankItemsList();
		}
		fragment.currentRankHandler.sendMessage(message);
	}

	@Override
	public void onFailure(Object... error) {
		fragment.isLoadingCurrent = false;
		Message message = Message.obtain();
		message.what = 1;
		fragment.currentRankHandler.sendMessage(message);
	}
}
