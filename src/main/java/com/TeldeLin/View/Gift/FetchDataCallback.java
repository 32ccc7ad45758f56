/*
 * Receives the result of a gift-list request and passes it to the fragment's handler. On success
 * it records the next page index and whether more data exists, then posts message 511 with the
 * list. On failure it posts 408.
 */
package com.TeldeLin.View.Gift;

import android.os.Message;

import com.TeldeLin.net.DataCallback;
import com.proto.model.GiftListResponse;

import java.util.List;

class FetchDataCallback implements DataCallback{
	
	final FetchDataTask task;
	
	FetchDataCallback(FetchDataTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(Object... objects) {

		GiftListResponse response = (GiftListResponse) objects[0];
		List list = response.getGameGiftList();

		// A null or empty list marks the end of the data, so the next load-more shows the no-more
		// toast instead of requesting again.
		if (list != null && list.size() > 0) {
			task.fragment.nextPage = response.getNextIndex();
			task.fragment.noMoreData = false;
		} else {
			task.fragment.noMoreData = true;
		}

		// The load state goes in arg1 because the handler resets loadState to 100 before it reads
		// the message, and it restores the state from arg1.
		Message msg = Message.obtain(task.fragment.handler, 511, task.fragment.loadState, 0, list);
		msg.sendToTarget();

	}

	@Override
	public void onFailure(Object... objects) {

		task.fragment.handler.sendEmptyMessage(408);

	}

}
