/*
 * Abstract base for a paged list screen with pull-to-refresh and load-more. Subclasses supply
 * initContent, refreshData and loadMoreData; results come back to handler as a message with what 0
 * on success and the result list in obj, and showItems posts one. loadState decides how a reply is
 * applied: INIT_LIST for the first load behind the loading view, REFRESHING to replace the items
 * and LOADING_MORE to append them. All results are gathered in the shared items list that is
 * handed to the adapter.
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
import com.TeldeLin.View.Adapter.ListAdapterBase;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseListActivity;
import com.TeldeLin.Util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ExListViewActivity extends BaseListActivity implements
		XListViewListener {

	protected ExListView listView;
	Handler handler;
	protected ListAdapterBase listAdapter;

	protected XxTopbar topbar;
	protected TextView tipView;

	protected View containerView;
	public View loadingView, loadFailedView, noDataView;

	/**
	 * Used to spot the last page: a count that is not a multiple of pageSize means nothing more is
	 * left.
	 */
	protected int pageSize = 20;
	protected LoadState loadState = LoadState.DONE;

	/**
	 * The one list passed to the adapter through setData. Refreshes clear and refill it, and
	 * load-more appends to it.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Is -1 until a load-more succeeds after the last refresh. A value of 0 means the last page came back empty.
	 */
	int lastLoadCount = -1;

	private void setupListView() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setHeaderDividersEnabled(false);
	}

	protected abstract void initContent();

	private void bindViews() {
		noDataView = findViewById(R.id.view_no_data);
		topbar = (XxTopbar) findViewById(R.id.actionbar);
		tipView = (TextView) findViewById(R.id.tv_tip);
		loadingView = findViewById(R.id.view_loading_guopan);
		listView = (ExListView) findViewById(R.id.lv_user_base);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		containerView = findViewById(R.id.fragment_container);
	}

	private void setupClicks() {
		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInitial();
			}
		});
		noDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInitial();
			}
		});
	}

	protected abstract void refreshData();

	protected abstract void loadMoreData();

	/**
	 * Ends both indicators and returns to DONE, so the next pull is accepted.
	 */
	final void stopListLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.resetState();
		loadState = LoadState.DONE;
	}

	public void setItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Forces REFRESHING, so the handler applies these results by replacing the items whatever the
	 * state was before.
	 */
	protected void showItems(ArrayList results) {

		loadState = LoadState.REFRESHING;
		handler.obtainMessage(0, results).sendToTarget();
	}

	public void setTopTitle(String title) {
		topbar.setTitle(title);
	}

	protected void setTipText(String s) {
		tipView.setText(s);
	}

	public void clickBack(View v) {
		closePage();
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is pending. refreshData runs on handler after a 1 s delay.
		if (loadState == LoadState.REFRESHING)
			return;

		loadState = LoadState.REFRESHING;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 ExListViewActivity.this.refreshData();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		if (loadState == LoadState.LOADING_MORE) {
			return;
		}

		// a partial page or an empty last page means there is nothing more to load
		if ((items.size() % pageSize != 0)
				|| (lastLoadCount == 0)) {
			ToastUtil.showText(this, getResources().getString(R.string.no_more));
			listView.setNoMoreEnable(true);
			stopListLoading();
		} else {
			loadState = LoadState.LOADING_MORE;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					 ExListViewActivity.this.loadMoreData();
				}
			}, 1000);
		}
	}

	View headerView;

	/**
	 * Adds a non-selectable 10 dp spacer as a header, so listView must already be bound.
	 */
	public void addHeaderSpace() {
		headerView = new View(this);
		headerView.setBackgroundColor(getResources().getColor(
				R.color.general_default_bg));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, GPApplication.dipToPx(10));
		headerView.setLayoutParams(params);
		listView.addHeaderView(headerView, null, false);
	}

	/**
	 * Used for the first show and when the failed or no-data view is tapped: it hides both, shows
	 * the loading view and sets INIT_LIST.
	 */
	protected void loadInitial() {
		loadFailedView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadState = LoadState.INIT_LIST;
		refreshData();
	}

	/**
	 * initContent runs after the views are bound and before the first load. The handler uses
	 * listAdapter, and this class never assigns it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_base);
		bindViews();
		setupListView();
		setupClicks();
		initContent();
		loadInitial();
	}

	{
		// Built in an instance initializer, so it exists when the object is constructed, before
		// onCreate. handleMessage branches on loadState.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				if (loadState == LoadState.INIT_LIST) {
					loadState = LoadState.DONE;
					loadingView.setVisibility(View.GONE);
					if (msg.what == 0) {
						lastLoadCount = -1;
						List<?> results = (List<?>) msg.obj;
						if (results == null || results.size() <= 0) {
							noDataView.setVisibility(View.VISIBLE);
							items.clear();
							listView.setAdapter(listAdapter);
							listAdapter.setData(items);
						} else {
							items.clear();
							items.addAll(results);
							listView.setAdapter(listAdapter);
							listAdapter.setData(items);
							// On the first load, fewer than pageSize results ends paging. A
							// refresh instead uses modulo, so 40 results gives 40 % 20 = 0 and
							// paging stays on.
							if (results.size() < pageSize) {
								listView.setNoMoreEnable(true);
							} else
								listView.setNoMoreEnable(false);
						}
					} else
						loadFailedView.setVisibility(View.VISIBLE);

				} else if (loadState == LoadState.REFRESHING) {
					stopListLoading();
					if (msg.what == 0) {
						lastLoadCount = -1;
						List<?> results = (List<?>) msg.obj;
						if (results == null || results.size() <= 0) {
							noDataView.setVisibility(View.VISIBLE);
							items.clear();
							listView.setAdapter(listAdapter);
							listAdapter.setData(items);
						} else {
							items.clear();
							items.addAll(results);
							listView.setAdapter(listAdapter);
							listAdapter.setData(items);
							if (results.size() % pageSize != 0) {
								listView.setNoMoreEnable(true);
							} else
								listView.setNoMoreEnable(false);
						}
					} else {
						// A failed refresh shows the failed view only when the adapter is empty;
						// otherwise a toast keeps the existing rows on screen.
						if (listAdapter.getCount() <= 0) {
							loadFailedView.setVisibility(View.VISIBLE);
						} else {
							ToastUtil.showText(ExListViewActivity.this,
									getResources().getString(
											R.string.text_net_error));
						}
					}
				} else if (loadState == LoadState.LOADING_MORE) {
					stopListLoading();
					if (msg.what == 0) {
						List<?> results = (List<?>) msg.obj;
						// Recorded so that onLoadMore stops after an empty page. obj is read as
						// non-null here.
						lastLoadCount = results.size();
						items.addAll(results);
						listAdapter.setData(items);
						if (results.size() == 0) {
							ToastUtil.showText(ExListViewActivity.this,
									getResources().getString(R.string.no_more));
						}
						// For example, 12 results out of a pageSize of 20 marks the list as having
						// no more.
						if (results.size() < pageSize) {
							listView.setNoMoreEnable(true);
						}
					} else {
						ToastUtil.showText(ExListViewActivity.this,
								getResources().getString(
										R.string.text_net_error));
					}
				}
			}
		};
	}

}
