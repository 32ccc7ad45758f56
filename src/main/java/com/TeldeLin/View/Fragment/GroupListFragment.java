/*
 * Shows the interest-group list in a pull-to-refresh list that fetches all groups as one page of
 * up to 1000000 entries through GroupApi.requestGroupPage. The static listState records which
 * request is outstanding (101 first load, 102 refresh, 103 load more, 100 idle), and the handler
 * reads it to decide whether a reply replaces or extends groups. The loading, failed and empty
 * views are overlays that the handler hides on each reply and shows again as the result needs.
 * Tapping a group stores it in AppState.currentGroup before opening the detail screen, and onStart
 * writes that group back into the list.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.GroupListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;
import com.proto.model.GroupListType;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends Fragment implements
		XListViewListener {

	ExListView listView;
	View loadingView, loadFailedView, noDataView;
	GroupListAdapter adapter;

	/**
	 * Raw list of GroupInfo shared by the adapter and the click handler; onLoadMore uses its size
	 * as the next offset.
	 */
	ArrayList groups;
	/**
	 * Static, so every instance of this fragment shares the request phase; finishRefresh and
	 * finishLoadMore return it to 100.
	 */
	static int listState = 0;

	/**
	 * Message 0 carries a List<GroupInfo> in obj, and any other what is treated as a failure. A
	 * null obj on success only hides the overlays.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:// 取到小组列表
				if (msg.obj != null) {
					if (listState == 102) {// 下拉刷新

						groups.clear();
						groups.addAll((List<GroupInfo>) msg.obj);
						adapter.setItems(groups);
						listView.setAdapter(adapter);

						// A size that is not a multiple of the 1000000 page size marks a partial
						// last page, so the footer shows no more. For example, 25 groups leave
						// remainder 25 and show it, while 0 groups leave 0 and take the else
						// branch.
						if (groups.size() % 1000000 != 0) {
							listView.setNoMoreEnable(true);
						} else {
							listView.setNoMoreEnable(false);
							listView.setPullLoadEnable(true);
						}
						finishRefresh();
					} else if (listState == 103) {// 上拉加载更多
						
						groups.addAll((List<GroupInfo>) msg.obj);
						adapter.setItems(groups);

						if (groups.size() % 1000000 != 0) {
							listView.setNoMoreEnable(true);
						} else {
							listView.setNoMoreEnable(false);
							listView.setPullLoadEnable(true);
						}
						finishLoadMore();
						// An empty page also forces the no-more footer, even when the size check
						// above chose otherwise.
						if (((List<GroupInfo>) msg.obj) != null
								&& ((List<GroupInfo>) msg.obj).size() == 0) {
							listView.setNoMoreEnable(true);
						}
					} else if (listState == 101) {// 列表显示
						// First load: replies are appended to the fresh list made by
						// loadInterestGroups, and then listState drops to idle.
						loadingView.setVisibility(View.INVISIBLE);

						groups.addAll((List<GroupInfo>) msg.obj);
						listView.setAdapter(adapter);
						adapter.setItems(groups);

						if (groups.size() % 1000000 != 0) {
							listView.setNoMoreEnable(true);
						} else {
							listView.setNoMoreEnable(false);
							listView.setPullLoadEnable(true);
						}
						listState = 100;
					}
					if (adapter.getCount() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					}
				}

				break;
			default:
				// Only an active refresh or load more needs its header or footer stopped; the
				// initial load just hides the spinner below.
				if (listState == 102) {
					finishRefresh();
				} else if (listState == 103) {
					finishLoadMore();
				}
				loadingView.setVisibility(View.INVISIBLE);
				// With nothing listed, the failed view takes the screen; with items already shown,
				// only a toast appears, and only while the fragment is attached.
				if (adapter.getCount() == 0) {
					loadFailedView.setVisibility(View.VISIBLE);
				} else if (getActivity() != null) {
					ToastUtil.showText(getActivity(),
							getActivity().getString(R.string.text_net_error));
				}

				break;
			}
			// Runs for every message, so pull-to-load is left disabled whatever the branches above
			// set.
			listView.setPullLoadEnable(false);
		}
	};

	/**
	 * Creates a new list and adapter and sets listState to 101, so the first reply takes the
	 * initial-display branch. It must run after listView and the overlays are found, because the
	 * handler touches them.
	 */
	private void loadInterestGroups() {
		groups = new ArrayList();
		GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Interest, 0,
				0, 1000000, handler);
		adapter = new GroupListAdapter(getActivity(), groups);
		listState = 101;
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so the index into groups is position - 1. The chosen
				// group is passed through AppState.currentGroup.
				if (position != 0) {
					AppState.currentGroup = (GroupInfo) groups.get(position - 1);
					getActivity().startActivity(
							new Intent(getActivity(), GroupDetailActivity.class));
				}

			}
		});
		loadFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to idle first, so the guard in onRefresh does not treat this retry as a
				// duplicate of a running refresh.
				listState = 100;
				loadingView.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listState = 100;
				loadingView.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
	}

	/**
	 * Stops both header and footer, and also stamps the refresh time.
	 */
	final void finishRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.updateRefreshTime();
		listState = 100;
	}

	final void finishLoadMore() {
		listView.stopLoadMore();
		listState = 100;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_group_game,
				container, false);

		listView = (ExListView) contentView.findViewById(R.id.lv_my_group);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		loadingView = contentView.findViewById(R.id.view_loading_guopan);
		loadFailedView = contentView.findViewById(R.id.view_load_data_failed);
		noDataView = contentView.findViewById(R.id.view_no_data);
		loadingView.setVisibility(View.VISIBLE);
		loadInterestGroups();
		bindListeners();
		return contentView;
	}

	@Override
	public void onRefresh() {
		// Ignores a second pull while a refresh is outstanding; the flag clears only when a reply
		// reaches the handler.
		if (listState==102) {
			return;
		}
		listState = 102;
		loadFailedView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Interest,
				0, 0, 1000000, handler);
	}

	@Override
	public void onLoadMore() {
		// The same guard for load more; the offset groups.size() continues after the items already
		// held.
		if (listState ==103) {
			return;
		}
		listState = 103;
		GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Interest,
				0, groups.size(), 1000000, handler);
	}
	
	// 用从详情页返回的小组数据更新列表
	@Override
	public void onStart() {
		super.onStart();
		// Every entry with a matching group id is replaced. AppState.currentGroup is left set, so this
		// repeats on each call.
		if (AppState.currentGroup!=null) {
			for (int i = 0; i < groups.size(); i++) {
				if (((GroupInfo)groups.get(i)).getGroupId()==AppState.currentGroup.getGroupId()) {
					groups.set(i, AppState.currentGroup);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}
