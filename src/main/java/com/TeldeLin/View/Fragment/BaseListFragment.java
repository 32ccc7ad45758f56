/*
 * Base for paged list screens: subclasses supply refresh, loadMore and initContent, and report
 * each reply to handler with what 0 and a List in obj on success, or any other what on failure.
 * The loadState field decides how a reply is treated: INIT_LIST replaces the list behind a loading
 * view, REFRESHING replaces it after a pull, LOADING_MORE appends a page. onViewCreated must run
 * before the loaders, since it binds the views and calls initContent. The empty hooks
 * onLoadFinished, onNoMoreData and onLoadingStateChanged exist for subclasses to override.
 */
package com.TeldeLin.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends Fragment implements XListViewListener {
	protected XxTopbar topBar;
	protected ExListView listView;
	protected TextView tipText;
	protected BaseListAdapter adapter;
	public View loadingView;
	public View loadFailedView;
	public View noDataView;
	View headerSpacer;
	protected View container;
	View rootView;
	/**
	 * A reply shorter than this size is taken as the end of the data.
	 */
	protected int pageSize = 20; // 分页大小
	protected LoadState loadState = LoadState.DONE;
	/**
	 * This list backs the adapter and is read by subclasses. The raw type holds whatever element
	 * type a subclass loads.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Size of the most recent load-more page. It is -1 until one arrives after the list was last
	 * replaced. Zero stops further
	 * load-more requests.
	 */
	int lastPageCount = -1;

	/**
	 * When false, onViewCreated skips startInitialLoad, so nothing loads until a subclass starts
	 * it.
	 */
	private boolean showLoadingOnStart = true;

	protected abstract void loadMore();

	protected abstract void refresh();

	protected abstract void initContent();

	private void setupListView() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setHeaderDividersEnabled(false);
	}

	private void findViews() {
		noDataView = (View) findViewById(R.id.view_no_data);
		topBar = (XxTopbar) findViewById(R.id.actionbar);
		tipText = (TextView) findViewById(R.id.tv_tip);
		loadingView = (View) findViewById(R.id.view_loading_guopan);
		listView = (ExListView) findViewById(R.id.lv_user_base);
		loadFailedView = (View) findViewById(R.id.view_load_data_failed);
		container = (View) findViewById(R.id.fragment_container);

	}

	private void bindRetryListeners() {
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
	 * Clears both list spinners and returns to DONE, so the next onRefresh or onLoadMore is
	 * accepted.
	 */
	final void stopListViewLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.finishLoading();
		loadState = LoadState.DONE;
	}

	protected void onLoadFinished(boolean isLoadMore, boolean result) {

	}

	/**
	 * Replies are handled on the thread that built the fragment, so views can be touched here. A
	 * message that arrives while loadState is DONE matches no branch and is dropped.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The state goes back to DONE first, so a second message for the same first load is
			// dropped.
			if (loadState == LoadState.INIT_LIST) {

				loadState = LoadState.DONE;
				loadingView.setVisibility(View.GONE);

				if (msg.what == 0) {

					onLoadFinished(false, true);

					List result = (List) msg.obj;
					if (result != null && result.size() > 0) {
						items.clear();
						items.addAll(result);
						listView.setAdapter(adapter);
						adapter.setItems(items);
						lastPageCount = -1;

						// With pageSize 20, a first page of 12 turns load-more off; exactly 20
						// leaves it on.
						if (result.size() < pageSize) {
							listView.setNoMoreEnable(true);
							onNoMoreData();
						} else {
							listView.setNoMoreEnable(false);
						}
					} else {
						// no data
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					// show netword error
					loadFailedView.setVisibility(View.VISIBLE);
					onLoadFinished(false, false);
				}
			} else if (loadState == LoadState.REFRESHING) {
				stopListViewLoading();
				if (msg.what == 0) {
					onLoadFinished(false, true);
					List result = (List) msg.obj;
					if (result != null && result.size() > 0) {
						items.clear();
						items.addAll(result);
						listView.setAdapter(adapter);
						adapter.setItems(items);
						lastPageCount = -1;
						// This uses modulo, not less-than: a refreshed list of 40 items keeps
						// load-more on, while 45 turns it off.
						if (result.size() % pageSize != 0) {
							listView.setNoMoreEnable(true);

							onNoMoreData();
						} else {
							listView.setNoMoreEnable(false);
						}
					} else {
						// no data
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed refresh keeps the rows already shown and only toasts. The error
					// view appears only when the adapter is empty, and the toast needs an attached
					// activity.
					if (adapter.getCount() <= 0) {
						// show netword error
						loadFailedView.setVisibility(View.VISIBLE);
					} else if (getActivity() != null) {
						ToastUtil.showText(getActivity(),
								getResources().getString(R.string.guopan_net_error));
					}

					onLoadFinished(false, false);
				}
			} else if (loadState == LoadState.LOADING_MORE) {
				stopListViewLoading();
				if (msg.what == 0) {
					onLoadFinished(true, true);
					List result = (List) msg.obj;

					// Recorded so that onLoadMore stops asking once a page comes back empty.
					lastPageCount = result.size();
					items.addAll(result);
					adapter.setItems(items);
					if (result.size() == 0 && getActivity() != null) {
						ToastUtil.showText(getActivity(),
								getResources().getString(R.string.no_more));

					}
					if (result.size() < pageSize) {
						listView.setNoMoreEnable(true);
						onNoMoreData();
					}
				} else {
					onLoadFinished(false, false);
					if (getActivity() != null)
						ToastUtil.showText(getActivity(),
								getResources().getString(R.string.guopan_net_error));
				}
			}
		}
	};

	protected void onNoMoreData() {

	}

	/**
	 * Adds a 10dp header spacer that cannot be selected. It needs listView, so it must be called
	 * from initContent or later.
	 */
	public void addHeaderSpacer() {
		headerSpacer = new View(getActivity());
		headerSpacer.setBackgroundColor(getResources().getColor(
				R.color.general_default_bg));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, GPApplication.dpToPx(10.0F));
		headerSpacer.setLayoutParams(params);
		listView.addHeaderView(headerSpacer, null, false);
	}

	/**
	 * Entering INIT_LIST before refresh makes the reply take handler's first-load branch. Both
	 * retry views call this method.
	 */
	protected void startInitialLoad() {
		loadFailedView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadState = LoadState.INIT_LIST;
		onLoadingStateChanged(false);
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_user_base, container, false);
	}

	/**
	 * The position indexes items, not list rows, so header views do not shift it.
	 */
	protected void replaceItem(int position, Object newItem) {
		items.set(position, newItem);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		findViews();
		setupListView();
		bindRetryListeners();
		initContent();

		if (showLoadingOnStart)
			startInitialLoad();

	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setTitle(String title) {
		topBar.setTitle(title);
	}

	/**
	 * Forces REFRESHING and posts the result as a success, so it replaces the list even when no
	 * refresh was running.
	 */
	protected void onDataLoaded(ArrayList result) {

		loadState = LoadState.REFRESHING;
		handler.obtainMessage(0, result).sendToTarget();

	}

	/**
	 * Looks ids up under the inflated root, so it works only after onViewCreated has stored
	 * rootView.
	 */
	protected Object findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void setTipText(String text) {
		tipText.setText(text);
	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while a refresh is pending. The refresh itself runs one second later
		// on handler's thread.
		if (loadState != LoadState.REFRESHING) {
			loadState = LoadState.REFRESHING;
			onLoadingStateChanged(false);

			handler.postDelayed(new Runnable() {

				public void run() {

					BaseListFragment.this.refresh();
				}
			}, 1000);
		}

	}

	public void setShowLoadingOnStart(boolean showLoadingOnStart) {
		this.showLoadingOnStart = showLoadingOnStart;
	}

	@Override
	public void onLoadMore() {
		if (loadState != LoadState.LOADING_MORE) {
			// Asks for more only when items holds whole pages and the last page was not empty.
			// With pageSize 20, 40 items loads more, but 45 items, or a previous empty page, ends
			// paging.
			if (items.size() % pageSize == 0 && lastPageCount != 0) {
				loadState = LoadState.LOADING_MORE;
				onLoadingStateChanged(true);
				handler.postDelayed(new Runnable() {

					public void run() {
						BaseListFragment.this.loadMore();
					}
				}, 1000);
			} else {
				listView.setNoMoreEnable(true);
				onNoMoreData();
				stopListViewLoading();
			}

		}
	}

	protected void onLoadingStateChanged(boolean isLoadMore) {

	}

	/**
	 * Swaps which view acts as loadingView. It reads rootView, so it must be called after
	 * onViewCreated and before the load that should show the new view.
	 */
	public void setLoadingStyle(boolean isSimple) {
		if (isSimple) {
			loadingView = (View) findViewById(R.id.view_loading_simple);
		} else {
			loadingView = (View) findViewById(R.id.view_loading_guopan);
		}
	}
}
