/*
 * Dispatches every load result for the fragment on the thread that created the fragment. Message
 * 511 carries raw data from FetchDataCallback. The handler passes that data to applyData, which
 * posts one of the outcome codes (200–204) back to this same handler. Each message first hides all
 * overlays and ends both list animations. Because stopLoadMore and stopRefresh set loadState to
 * 100, the state is idle before any case runs.
 */
package com.TeldeLin.View.Gift;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

import java.util.List;

class MessageHandler extends Handler{
	
	final MyGiftOverdueFragment fragment;
	
	MessageHandler(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void handleMessage(Message msg) {

		// These resets run for every message, including 511, so the loading view disappears as
		// soon as any response arrives.
		fragment.noDataView.setVisibility(View.GONE);
		fragment.loadingView.setVisibility(View.GONE);
		fragment.loadFailedView.setVisibility(View.GONE);

		fragment.stopLoadMore();
		fragment.stopRefresh();

		switch (msg.what) {
		case 202://首次加载成功

			fragment.listView.setVisibility(View.VISIBLE);
			fragment.adapter.setItems(fragment.items);
			fragment.loadingView.setVisibility(View.GONE);
			fragment.loadState = 100;

			// A total that is not a multiple of PAGE_SIZE means the last page was short. For
			// example, 45 items gives a remainder of 5, so the footer shows no-more. 40 items
			// gives 0, so load-more stays enabled.
			if (fragment.items.size() % MyGiftOverdueFragment.PAGE_SIZE != 0) {
				fragment.listView.setNoMoreEnable(true);
			} else {
				fragment.listView.setNoMoreEnable(false);
			}

			break;

		case 201://刷新成功

			fragment.adapter.setItems(fragment.items);
			fragment.stopRefresh();

			if (fragment.items.size() % MyGiftOverdueFragment.PAGE_SIZE != 0) {
				fragment.listView.setNoMoreEnable(true);
			} else {
				fragment.listView.setNoMoreEnable(false);
			}

			break;

		case 200://加载更多成功

			fragment.adapter.setItems(fragment.items);
			fragment.stopLoadMore();

			if (fragment.items.size() % MyGiftOverdueFragment.PAGE_SIZE != 0) {
				fragment.listView.setNoMoreEnable(true);
			} else {
				fragment.listView.setNoMoreEnable(false);
			}

			break;

		// An empty load-more result on an empty list shows the full-page no-data view; on a
		// non-empty list it only locks the footer.
		case 204://没有更多数据

			ToastUtil.showText(fragment.getActivity(), R.string.no_more);
			fragment.stopLoadMore();
			fragment.listView.stopRefresh();

			if (fragment.items.size() == 0) {
				fragment.noDataView.setVisibility(View.VISIBLE);
			} else {
				fragment.listView.setNoMoreEnable(true);
			}

			break;

		case 408://请求失败

			// With nothing on screen, the failure view (tapping it retries) replaces the list. If
			// rows are already shown, a toast keeps them visible. Any exception falls back to the
			// failure view.
			try {
				if (fragment.items.size() == 0) {
					fragment.loadFailedView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showText(fragment.getActivity(), R.string.text_net_error);
				}
			} catch (Exception e) {
				fragment.loadFailedView.setVisibility(View.VISIBLE);
			}

			break;

		case 203://没有数据

			if (fragment.loadState == 101) {
				Toast.makeText(fragment.getActivity(),
						fragment.getActivity().getString(R.string.text_net_error),
						Toast.LENGTH_SHORT).show();
			} else {
				fragment.loadingView.setVisibility(View.GONE);
				fragment.noDataView.setVisibility(View.VISIBLE);
				fragment.listView.setVisibility(View.GONE);
			}

			fragment.stopLoadMore();
			fragment.listView.stopRefresh();

			break;

		case 511://数据已返回

			List list = (List) msg.obj;
			// Restores the state carried in arg1, since the resets above set it to 100. applyData
			// branches on this value.
			fragment.loadState = msg.arg1;
			fragment.applyData(list);

			break;

		// Unknown codes show the no-data view on an empty list, or a request-failed toast
		// otherwise.
		default:

			if (fragment.items.size() == 0) {
				fragment.noDataView.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.showText(fragment.getActivity(), R.string.text_request_fail);
			}

			break;
		}

	}

}
