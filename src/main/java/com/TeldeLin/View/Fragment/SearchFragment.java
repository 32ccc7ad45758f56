/*
 * Search screen whose rows are FanUser entries. search stores the keyword and runs a first load;
 * refresh asks ForumRequests.requestRecords for page 0, and loadMore asks for the page number
 * saved from the previous reply. Each successful reply reaches the base handler as message 0 with
 * the page's list. Before any search, a history header sits above the list; picking an entry is
 * passed to the OnQueryListener, and search removes the header. Pull-to-refresh is off, and
 * nothing loads when the view is created.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Adapter.FanListAdapter;
import com.TeldeLin.View.Adapter.FanListType;
import com.TeldeLin.View.Widget.OnHistoryItemSelectedListener;
import com.TeldeLin.View.Widget.SearchHistoryType;
import com.TeldeLin.View.Widget.SearchHistoryView;
import com.TeldeLin.net.api.ForumRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FanUser;
import com.proto.model.PageResult;

import java.util.ArrayList;

public class SearchFragment extends BaseListFragment {

	private SearchHistoryView searchHeader;
	String keyword = "";
	/**
	 * Next page to request, overwritten from getNextPage on every successful reply, including the
	 * reply to refresh.
	 */
	int page = 0;
	OnQueryListener listener = null;

	String lastKeyword = null;

	@Override
	protected void loadMore() {

		ForumRequests.requestRecords(keyword, page, pageSize,
				new EventListener() {

					@Override
					public void onStart() {
						lastKeyword = keyword;
						handler.obtainMessage(1999).sendToTarget();
					}

					@Override
					public void onEvent(int cmd, Object result) {
						lastKeyword = keyword;
						PageResult pageResult = (PageResult) result;
						// Saving the next page here lets the following loadMore continue from
						// where this reply ended.
						page = pageResult.getNextPage();
						handler.obtainMessage(0, pageResult.getListList())
								.sendToTarget();

					}

					@Override
					public void onMessage(int cmd, Object result) {
						lastKeyword = keyword;
						handler.obtainMessage(1999).sendToTarget();
					}

				});
	}

	@Override
	protected void refresh() {

		ForumRequests.requestRecords(keyword, 0, pageSize, new EventListener() {

			@Override
			public void onStart() {
				handler.obtainMessage(1999).sendToTarget();
			}

			@Override
			public void onEvent(int cmd, Object result) {
				PageResult pageResult = (PageResult) result;
				page = pageResult.getNextPage();
				handler.obtainMessage(0, pageResult.getListList()).sendToTarget();

			}

			@Override
			public void onMessage(int cmd, Object result) {

				handler.obtainMessage(1999).sendToTarget();
			}

		});

	}

	@Override
	protected void initContent() {
		// Fixed at 20 so that handler's end-of-data checks match the size requested from the
		// server.
		pageSize = 20;
		topBar.setVisibility(View.GONE);
		listView.setPullRefreshEnable(false);
		listView.setBackgroundColor(getResources().getColor(R.color.general_default_bg));
		setTipText("抱歉，未找到相关结果");
		adapter = new FanListAdapter(this, FanListType.SearchOrZans,
				new ArrayList());
		listView.setDivider(null);
		setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The history header stays above the results until search removes it.
		searchHeader = new SearchHistoryView(getActivity(), SearchHistoryType.PRESON);
		searchHeader
				.setClickResponse(new OnHistoryItemSelectedListener() {

					@Override
					public void onHistoryItemSelected(String keyword) {
						if (listener != null)
							listener.onQuery(keyword);

					}
				});
		
		searchHeader.updateHistoryViews(SearchHistoryType.PRESON);
		listView.addHeaderView(searchHeader);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		addHeaderSpacer();
		// Uses the simple loading view and leaves the list empty until search is called.
		setLoadingStyle(true);
		setShowLoadingOnStart(false);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a profile screen returns with the "OtherProfile_Concern" extra, the loop rebuilds
		// the first item whose user uin matches with the returned relation. Later matches stay
		// unchanged.
		if (data != null && data.hasExtra("OtherProfile_Concern")) {
			int uin = data.getIntExtra("uin", -1);
			int relation = data.getIntExtra("relation", -1);
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FanUser user = (FanUser) items.get(i);
				if (user.getUser().getUin() == uin) {
					replaceItem(i, user.toBuilder().setRelation(relation).build());
					break;
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setListener(OnQueryListener listener) {
		this.listener = listener;
	}

	public void updateHeaderText(String text) {
		if (searchHeader != null) {
			searchHeader.addHistory(SearchHistoryType.PRESON, text);
		}
	}

	public void search(String keyWord) {
		KeyboardUtil.hideKeyboard(getActivity());
		try {
			// Any exception from removing the header is printed, and the search still goes ahead.
			listView.removeHeaderView(searchHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.keyword = keyWord;
		startInitialLoad();
		EventReporter.trackEventWithString1200(getActivity(), keyWord);

	}

}
