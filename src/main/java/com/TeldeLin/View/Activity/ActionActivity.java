/*
 * Shows a pull-to-refresh list fetched through ContentQueryRequests.queryPrivacy, and switches
 * among loading, empty, failed and list views. loadData sets the static loading flag and starts
 * the request. Its callback stores the item list and posts a message to handler one second later.
 * handler then picks which view is visible and clears loading, and onRefresh starts no new request
 * while loading is set. initAdapter must run before initViews, because initViews hands adapter to
 * the list.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.ActionListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.ContentQueryRequests;
import com.proto.model.ListResult;

import java.util.List;

public class ActionActivity extends BaseActivity implements XListViewListener {

	/**
	 * Message codes posted from the request callback to handler; they only need to be distinct.
	 */
	private final int msgDataLoaded = 1;

	private final int msgNoData = 2;

	private final int msgLoadFailed = 3;
	/**
	 * Static, so it is shared by every instance of this activity. It is true from loadData until
	 * handler processes any of the three result messages.
	 */
	public static boolean loading = false;

	Activity activity;
	ExListView listView;
	View noDataView;
	View loadingView;
	View loadFailedView;
	/**
	 * Null until a request succeeds; after that it holds the last received item list, which may be
	 * empty.
	 */
	List dataList;

	ActionListAdapter adapter;

	private void initAdapter() {
		activity = this;

		adapter = new ActionListAdapter(activity);

	}

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so result
	 * messages are handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgDataLoaded:
				loading = false;
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				listView.stopRefresh();

				adapter.setItems(dataList);

				break;
			case msgNoData:
				if (loading) {
					listView.stopRefresh();
					loading = false;

				}

				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				loadFailedView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

				break;
			case msgLoadFailed:
				if (loading) {
					listView.stopRefresh();
					loading = false;
				}
				// The full failure view appears only if no data was ever received; otherwise the
				// current list stays and a toast reports the error.
				if (dataList == null) {
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					ToastUtil.showText(activity, R.string.text_net_error);
				}

				break;

			default:
				break;
			}
		};
	};

	
	

	private void initViews() {
		loadingView = findViewById(R.id.view_loading_guopan);

		noDataView = findViewById(R.id.view_no_data);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		// Tapping the empty or failed view shows the loading view and repeats the request.
		noDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadData();
			}
		});

		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadData();
			}
		});

		listView = (ExListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new ActionItemClickListener(this));

		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setNoMoreEnable(true);
		
		listView.setAdapter(adapter);
	}

	public void onClickBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_action);
		initAdapter();
		initViews();
		// loadData must follow initViews, because it changes the visibility of views found there.
		loadData();

	}

	final void loadData() {
		loading = true;
		// The loading view is shown only when nothing, or an empty list, is held. When items are
		// already listed, the list stays visible and only the pull-refresh header indicates
		// loading.
		if (dataList == null) {
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		} else if (dataList.size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		}

		ContentQueryRequests.queryPrivacy(mContext, new DataCallback() {
			
			@Override
			public void onSuccess(Object... results) {
				ListResult data = (ListResult) results[0];
				Message msg = Message.obtain();
				// For example, 0 items gives msgNoData and 3 items gives msgDataLoaded; in both
				// cases the list is stored before the message is posted.
				if (data.getItemsList().size() == 0) {
					msg.what = msgNoData;
				} else {
					msg.what = msgDataLoaded;

				}
				dataList = data.getItemsList();
				handler.sendMessageDelayed(msg, 1000L);
			}
			
			@Override
			public void onFailure(Object... results) {
				Message msg = Message.obtain();
				msg.what = msgLoadFailed;
				handler.sendMessageDelayed(msg, 1000L);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Ignores pulls while a request is already in progress, so requests never overlap.
		if (!loading) {
			loadData();			
		}
	}

	/**
	 * Loading more is not supported; the whole list comes from one request.
	 */
	@Override
	public void onLoadMore() {

	}
}
