/*
 * Loads one ranked list of video posts and shows it in a pull-to-refresh list, with loading, empty
 * and failed panels shown while there is no list. loadData starts the request, and its callback
 * posts MSG_DATA, MSG_EMPTY or MSG_ERROR to handler one second later. handler ends any refresh
 * animation, switches the panels and, on data, builds the adapter through setupList. The posts are
 * held in the data field, which the loading check, handler and the item-click listener all share,
 * so a tap opens a post from the latest successful load. onCreateView must run initViews before
 * loadData, because loadData and handler both use the panel views.
 */
package com.TeldeLin.View.Fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.EmptyAdapter;
import com.TeldeLin.View.Adapter.RankAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.VideoRecommendRequests;
import com.proto.model.Post;
import com.proto.model.RankResponse2;

import java.util.List;

public class RankFragment extends Fragment implements XListViewListener {

	Context context;
	List<Post> data;

	private RankAdapter adapter;
	private ExListView listView;
	View loadingView;
	View noDataView;
	View loadFailedView;
	public static boolean loaded = false;

	public RankFragment() {

	}

	private final int MSG_DATA = 1;
	private final int MSG_EMPTY = 2;
	private final int MSG_ERROR = 3;

	/**
	 * Shows the loading panel only while nothing has been loaded (a null or empty list), so a
	 * pull-to-refresh over listed posts keeps the list on screen and only clears the empty and
	 * failed panels.
	 */
	final void loadData() {
		if (data == null) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			if (data.size() == 0) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		noDataView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);

		// Both callback branches hold their result back by 1000 ms through handler, so every view
		// change happens in handleMessage and not in the callback.
		VideoRecommendRequests.requestRankingVideos(0, 0, context,
				new DataCallback() {

					@Override
					public void onSuccess(Object... data) {
						Message msg = handler.obtainMessage();
						if (data[0] != null) {
							msg.what = MSG_DATA;
							msg.obj = data[0];
						} else {
							msg.what = MSG_EMPTY;
						}
						handler.sendMessageDelayed(msg, 1000);
					}

					@Override
					public void onFailure(Object... data) {
						Message msg = handler.obtainMessage();
						msg.what = MSG_ERROR;
						handler.sendMessageDelayed(msg, 1000);
					}
				});

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every outcome first ends the list's refresh and load-more state, so the pull header
			// does not keep spinning.
			stopListRefresh();

			switch (msg.what) {
			case MSG_DATA:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);

				try {
					// A null payload or one that is not a RankResponse2 throws here and is caught
					// below, so it ends in the empty panel just like a response with no posts.
					RankResponse2 response = (RankResponse2) msg.obj;
					data = response.getPostList();
					if (data.size() == 0) {
						Message msgToSend = handler.obtainMessage();
						msgToSend.what = MSG_EMPTY;
						handler.sendMessage(msgToSend);
					} else {
						setupList();
					}
				} catch (Exception ex) {
					sendEmptyMessage(MSG_EMPTY);
				}
				break;

			case MSG_EMPTY:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				break;

			case MSG_ERROR:
				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				// The failure panel only replaces an empty screen; when earlier posts are still
				// listed they stay visible and a short toast reports the network error instead.
				if (data == null) {
					loadFailedView.setVisibility(View.VISIBLE);
				} else if (data.size() == 0) {
					loadFailedView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(context, context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	final void setupList() {
		// A new adapter is built on each successful load, replacing the EmptyAdapter set in
		// initViews.
		adapter = new RankAdapter(context, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is taken by the list header
				int index = position-1;
				// Example: tapping the first post gives position 1 and index 0; the header (index
				// -1) and any position past the end of data are ignored.
				if (index >= 0 && index < data.size()) {
					// The chosen post reaches the detail screen through the static
					// AppState.currentPost, not through the intent.
					AppState.currentPost = data.get(index);
					Intent myIntent = new Intent(context, PostInfoDetailActivity.class);
					// context is the application context, and starting an activity from a
					// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(myIntent);
				}
			}
		});
	}

	final void stopListRefresh() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.finishLoading();
		}
	}

	private void initViews(View parentView) {
		listView = (ExListView) parentView.findViewById(R.id.list);
		loadingView = parentView.findViewById(R.id.view_loading_guopan);
		noDataView = parentView.findViewById(R.id.view_no_data);
		loadFailedView = parentView.findViewById(R.id.view_load_data_failed);

		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}

		};

		noDataView.setOnClickListener(ocl);
		loadFailedView.setOnClickListener(ocl);

		// The list starts with an EmptyAdapter until the first load succeeds; load-more stays off
		// because onLoadMore does nothing.
		listView.setAdapter(new EmptyAdapter());
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmrnt_video_rank, container, false);

		// The application context is used for the request, the toast and item clicks.
		context = getActivity().getApplicationContext();

		initViews(rootView);

		loadData();
		return rootView;
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
	}
}
