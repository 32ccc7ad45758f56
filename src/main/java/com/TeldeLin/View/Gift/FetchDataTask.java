/*
 * Runnable that the fragment posts after a delay. It requests one page of the user's out-of-date
 * gifts, PAGE_SIZE entries per page, and sends the reply to FetchDataCallback.
 */
package com.TeldeLin.View.Gift;

import com.TeldeLin.net.api.GiftApi;
import com.proto.model.GiftListType;

class FetchDataTask implements Runnable{
	
	final int page;
	final MyGiftOverdueFragment fragment;
	
	FetchDataTask(MyGiftOverdueFragment fragment2, int p) {
		this.fragment = fragment2;
		this.page = p;
	}

	@Override
	public void run() {

		GiftApi.requestGiftDetail(GiftListType.XXGameGiftSoftDataListType_My_OutOfDate, page, MyGiftOverdueFragment.PAGE_SIZE, 
				fragment.getActivity(), new FetchDataCallback(this));

	}

}
