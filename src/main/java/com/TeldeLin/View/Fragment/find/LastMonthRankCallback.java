/*
 * Handles the last-month ranking query. It stores the items, or an empty list, on the fragment,
 * where the tabs read them, and then posts what 0, 1 or 2 to the period handler. On failure the
 * stored list keeps its old value.
 */
package com.TeldeLin.View.Fragment.find;

import android.os.Message;

import com.TeldeLin.net.DataCallback;
import com.proto.model.RankResponse;

import java.util.ArrayList;

class LastMonthRankCallback implements DataCallback {
	final RankFragment fragment;

	LastMonthRankCallback(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onSuccess(Object... obj) {
		fragment.isLoadingLastMonth = false;
		RankResponse response = (RankResponse) obj[0];
		Message message = Message.obtain();
		if (response.getRankItemsList().size() == 0) {
			message.what = 2;
			// An empty list, not null, so refreshRankList fills every slot with the empty
			// placeholder instead of showing the failure view.
			fragment.lastMonthRankList = new ArrayList();
		} else {
			message.what = 0;
			message.arg1 = response.getRank();
			message.obj = response.getRankItemsList();
			fragment.lastMonthRankList = response.getRankItemsList();
		}
		fragment.periodHandler.sendMessage(message);

		// Cleared on both outcomes; RankPeriodHandler checks this flag before toasting a failure.
		fragment.isFirstLastMonth = false;
	}

	@Override
	public void onFailure(Object... error) {
		fragment.isLoadingLastMonth = false;
		Message message = Message.obtain();
		message.what = 1;
		fragment.periodHandler.sendMessage(message);

		fragment.isFirstLastMonth = false;
	}

}
