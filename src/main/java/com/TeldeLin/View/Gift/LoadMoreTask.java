/*
 * Runs after onLoadMore's delay. If the last response was empty, it shows the no-more toast, hides
 * the loading view and closes both list animations. Otherwise it switches to load-more state and
 * fetches the next page.
 */
package com.TeldeLin.View.Gift;

import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

class LoadMoreTask implements Runnable{
	
	final MyGiftOverdueFragment fragment;
	
	LoadMoreTask(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void run() {

		if (fragment.noMoreData) {
			//已经没有更多数据了
			ToastUtil.showText(fragment.getActivity(), R.string.no_more);
			fragment.loadingView.setVisibility(View.GONE);
			fragment.stopLoadMore();
			fragment.stopRefresh();
		} else {
			// State 101 makes loadData request nextPage and makes applyData append rather than
			// replace.
			fragment.loadState = 101;
			fragment.loadData();
		}

	}

}
