/*
 * Base for paged user lists. Subclasses supply setupList, loadData and loadMore, and post each
 * result to the shared handler as message 0 with a List, or with any other code on failure.
 * onCreate finds the views, wires the pull-to-refresh list and calls setupList, then starts the
 * first load. loadState records which request is pending. The handler uses it to decide whether a
 * result replaces items, is appended to it, or is ignored when the state is DONE. Refresh and
 * load-more both wait one second before calling into the subclass.
 */
package com.TeldeLin.View.UserModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.BaseListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class UserListBaseActivity extends BaseSupportActivity
		implements XListViewListener {
	protected XxTopbar topBar;
	protected TextView tipText;
	public View loadingView;
	public View loadFailedView;
	public View noDataView;
	protected ExListView listView;
	View headerView;
	protected View fragmentContainer;
	protected BaseListAdapter adapter;
	/**
	 * Page length used to judge whether another page may exist; subclasses may reset it in
	 * setupList.
	 */
	protected int pageSize = 20;

	protected LoadState loadState = LoadState.DONE;
	protected abstract void loadMore();

	protected abstract void loadData();

	protected abstract void setupList();

	/**
	 * Rows shown so far; the adapter is handed this same list after every change.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Size of the last load-more page, reset to -1 by a fresh load; 0 tells onLoadMore the end was
	 * reached.
	 */
	int lastPageSize = -1;
	private boolean autoLoad = true;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message arriving while the state is DONE matches no branch and is dropped.
			if (loadState == LoadState.INIT_LIST) {
				loadState = LoadState.DONE;
				loadingView.setVisibility(View.GONE);
				if (msg.what == 0) {
					List data = (List) msg.obj;
					lastPageSize = -1;
					if (data != null && data.size() > 0) {
						items.clear();
						items.addAll(data);
						listView.setAdapter(adapter);
						adapter.setItems(items);
						// On the first load, a page shorter than pageSize, such as 12 of 20, means
						// no further page exists.
						if (data.size() < pageSize) {
							listView.setNoMoreEnable(true);
						} else {
							listView.setNoMoreEnable(false);
						}
					} else {
						noDataView.setVisibility(View.VISIBLE);

						items.clear();
						listView.setAdapter(adapter);
						adapter.setItems(items);
					}
				} else {
					loadFailedView.setVisibility(View.VISIBLE);
				}
			} else if (loadState == LoadState.REFRESHING) {
				finishLoad();
				if (msg.what == 0) {
					List data = (List) msg.obj;
					lastPageSize = -1;
					if (data != null && data.size() > 0) {
						items.clear();
						items.addAll(data);
						listView.setAdapter(adapter);
						adapter.setItems(items);
						// A refresh uses a remainder test instead: 40 rows with pageSize 20 leave
						// 0, so more may follow; 45 rows leave 5, which ends the list.
						if (data.size() % pageSize != 0) {
							listView.setNoMoreEnable(true);
						} else {
							listView.setNoMoreEnable(false);
						}
					} else {
						noDataView.setVisibility(View.VISIBLE);

						items.clear();
						listView.setAdapter(adapter);
						adapter.setItems(items);
					}
				} else {
					// A failed refresh keeps the rows already shown and only shows a toast; with
					// nothing shown, it offers the retry view.
					if (adapter.getCount() > 0) {
						ToastUtil
								.showText(
										UserListBaseActivity.this,
										getResources()
												.getString(R.string.text_net_error));
					} else {
						loadFailedView.setVisibility(View.VISIBLE);
					}
				}
			} else if (loadState == LoadState.LOADING_MORE) {
				finishLoad();
				if (msg.what == 0) {
					List data = (List) msg.obj;
					// Recorded so that onLoadMore stops asking once a page comes back empty.
					lastPageSize = data.size();
					items.addAll(data);
					adapter.setItems(items);
					if (data.size() == 0) {

					}

					if (data.size() < pageSize) {
						listView.setNoMoreEnable(true);
					}
				} else {
					ToastUtil
							.showText(
									UserListBaseActivity.this,
									getResources().getString(
											R.string.text_net_error));
				}
			}

		}
	};

	private void initListView() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setHeaderDividersEnabled(false);
	}

	private void findViews() {
		noDataView = this.findViewById(R.id.view_no_data);
		topBar = (XxTopbar) this.findViewById(R.id.actionbar);
		tipText = (TextView) this.findViewById(R.id.tv_tip);
		loadingView = this.findViewById(R.id.view_loading_guopan);
		listView = (ExListView) this.findViewById(R.id.lv_user_base);
		loadFailedView = this.findViewById(R.id.view_load_data_failed);
		fragmentContainer = this.findViewById(R.id.fragment_container);
	}

	private void bindListeners() {
		loadFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInitialLoad();
			}
		});

		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInitialLoad();
			}
		});
	}

	/**
	 * Closes the list's refresh header and load-more footer and returns the state to DONE; the
	 * handler calls it before applying a refresh or load-more result.
	 */
	final void finishLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.resetFooter();
		loadState = LoadState.DONE;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Reuses the refresh path to show a changed list of rows without a network call; the handler
	 * clears items and copies this list in.
	 */
	protected void updateItems(ArrayList arrayList) {
		loadState = LoadState.REFRESHING;
		handler.obtainMessage(0, arrayList).sendToTarget();
	}

	public void setTitle(String title) {

		topBar.setTitle(title);
	}

	protected void setTipText(String text) {
		tipText.setText(text);
	}

	public void clickBack(View v) {
		finishSelf();
	}

	@Override
	public void onRefresh() {
		// Repeated pulls are ignored while a refresh is still pending.
		if (loadState != LoadState.REFRESHING) {
			loadState = LoadState.REFRESHING;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 1000);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadState != LoadState.LOADING_MORE) {
			// No request is made when the row count is not a whole number of pages (for example,
			// 45 rows with pageSize 20) or when the last page came back empty.
			if (items.size() % pageSize != 0 || lastPageSize == 0) {
				listView.setNoMoreEnable(true);
				finishLoad();
			} else {
				loadState = LoadState.LOADING_MORE;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMore();
					}
				}, 1000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.view_user_base);
		findViews();
		initListView();
		bindListeners();
		setupList();
		// autoLoad never changes here, so every create starts the first load.
		if (autoLoad) {
			startInitialLoad();
		}
	}

	/**
	 * Adds a 10dp spacer in the background colour above the rows, passed as not selectable; as a
	 * header, it shifts by one the positions that click listeners receive.
	 */
	public void addTopSpacer() {
		headerView = new View(this);
		headerView.setBackgroundColor(getResources().getColor(
				R.color.general_default_bg));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, GPApplication.dpToPx(10.0F));
		headerView.setLayoutParams(lp);
		listView.addHeaderView(headerView, null, false);
	}

	/**
	 * INIT_LIST must be set before loadData runs, or the handler would drop the result; both retry
	 * views are hidden first so that only the spinner shows.
	 */
	protected void startInitialLoad() {
		loadFailedView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadState = LoadState.INIT_LIST;
		loadData();
	}

}
