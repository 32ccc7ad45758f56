/*
 * Shows the user's received gifts in a pull-to-refresh list, loaded in pages of PAGE_SIZE through
 * GiftApi. Before each request, loadState marks it as a first load (103), a refresh (102) or a
 * load more (101). The callback posts the result to handler, which restores that state and calls
 * handleResult. handleResult replaces or extends gifts and posts a status code from 200 to 204,
 * which the same handler turns into list, empty or failed views. loadState returns to 100 when
 * idle, and onRefresh and onLoadMore start a request only from that state.
 */
package com.TeldeLin.View.Gift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.content.Intent;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.GiftApi;
import com.proto.model.GameGiftData;
import com.proto.model.GiftData;
import com.proto.model.GiftListResponse;
import com.proto.model.GiftListType;

import java.util.ArrayList;
import java.util.List;

public class GotGiftFragment extends Fragment implements XListViewListener {

	private View rootView;
	ExListView listView;
	View loadingView;
	View failedView;
	View emptyView;

	ArrayList gifts;
	MyGiftAdapter2 adapter;

	// protocol attribs
	int nextIndex = 0;
	private static int PAGE_SIZE = 20;
	/**
	 * Set when a response brings no items; onLoadMore then shows a toast instead of making a
	 * request.
	 */
	boolean noMoreData = false;
	boolean needReload;

	/**
	 * 0:以下为界面加载状态 100: 初始状态
	 * 
	 * 101:加载更多 102:下拉刷新 103:load data first loading
	 * 
	 * 
	 */
	int loadState = 0;

	/**
	 * Only a load more starts at nextIndex; a first load or a refresh starts at 0 and fetches the
	 * first page again.
	 */
	final void requestGifts() {
		needReload = false;

		int start = loadState == 101 ? nextIndex : 0;
		
		GiftApi.requestGiftDetail(
				GiftListType.XXGameGiftSoftDataListType_My_Got,
				start,
				PAGE_SIZE,
				this.getActivity(),
				new DataCallback() {

					@Override
					public void onFailure(Object... args) {
						handler.sendEmptyMessage(408);
					}

					@Override
					public void onSuccess(Object... args) {
						GiftListResponse response = (GiftListResponse) args[0];
						List list = response.getGameGiftList();
						if (list != null && list.size() > 0) {
							nextIndex = response.getNextIndex();
							noMoreData = false;
						} else {
							noMoreData = true;
						}
						// arg1 carries the loadState current when the response arrives, because
						// the handler resets loadState to 100 before it reads the message.
						Message.obtain(handler, MSG_GAME_GIFT_LIST,
								loadState, 0, list).sendToTarget();
					}
				});
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that built the fragment; every view change
	 * that follows a network callback goes through here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			emptyView.setVisibility(View.GONE);
			failedView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			
			// Both calls set loadState to 100, so any state a message needs must come from the
			// message itself, as arg1 does below.
			stopLoadMore();
			stopRefresh();
			
			switch (message.what) {
				case MSG_GAME_GIFT_LIST:
				final List list = (List) message.obj;
				loadState = message.arg1;
				handleResult(list);
				break;
				
				default:
				if (gifts.size() == 0) {
					failedView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showText(getActivity(),
							R.string.text_request_fail);
				}
				break;
				
				// With no rows shown, a failure shows the failed view, which can be tapped to
				// retry; with rows shown, only a toast appears and the rows stay visible.
				case 408:
				if (gifts.size() == 0) {
					failedView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showText(getActivity(),
							R.string.text_net_error);
				}
				break;
				
				// Sent when a load more returned nothing; with rows shown, the list's footer is
				// switched to its no-more state.
				case 204:
				if (getActivity() != null) {
					ToastUtil.showText(getActivity(),
							R.string.no_more);
					stopLoadMore();
					listView.stopRefresh();
					if (gifts.size() == 0) {
						failedView.setVisibility(View.VISIBLE);
					} else {
						listView.setNoMoreEnable(true);
					}
				}
				break;
				
				case 200:
				adapter.setData(gifts);
				stopLoadMore();
				// A size that is not a multiple of PAGE_SIZE means the last page was short. 45
				// rows leave 5, so no-more is switched on; 40 rows leave 0, so loading more stays
				// allowed.
				if (gifts.size() % PAGE_SIZE != 0) {
					listView.setNoMoreEnable(true);
				} else {
					listView.setNoMoreEnable(false);
				}
				break;
				
				// Sent when a first load or a refresh came back empty; the list is hidden and the
				// empty view is shown.
				case 203:
				if (loadState == 101) {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.text_net_error),
							Toast.LENGTH_SHORT).show();
				} else {
					loadingView.setVisibility(View.INVISIBLE);
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				stopLoadMore();
				listView.stopRefresh();
				break;
				
				// Sent after the first load filled gifts; the list that initList hid becomes
				// visible here.
				case 202:
				listView.setVisibility(View.VISIBLE);
				adapter.setData(gifts);
				loadingView.setVisibility(View.GONE);
				loadState = 100;
				if (gifts.size() % PAGE_SIZE != 0) {
					listView.setNoMoreEnable(true);
				} else {
					listView.setNoMoreEnable(false);
				}
				break;
				
				case 201:
				adapter.setData(gifts);
				stopRefresh();
				if (gifts.size() % PAGE_SIZE != 0) {
					listView.setNoMoreEnable(true);
				} else {
					listView.setNoMoreEnable(false);
				}
				break;
			}
		};
	};
	

	/**
	 * Must run after findViews: its failed-view click listener replaces the one set there. It
	 * hides the list and shows the loading view until the first result arrives.
	 */
	private void initList() {
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		failedView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.VISIBLE);
		bindItemClick();
		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadState == 103) {
					return;
				} else {
					loadingView.setVisibility(View.VISIBLE);
					failedView.setVisibility(View.GONE);
					loadState = 103;
					requestGifts();
				}
			}
		});
		listView.setVisibility(View.GONE);
	}

	private void findViews() {
		listView = (ExListView) rootView.findViewById(R.id.list);
		loadingView = rootView.findViewById(R.id.view_loading_guopan);
		failedView = rootView.findViewById(R.id.view_load_data_failed);
		emptyView = rootView.findViewById(R.id.view_no_data);

		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		failedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadState == 103) {
					return;
				} else {
					loadingView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					loadState = 103;
					requestGifts();
				}
			}
		});
	}

	/**
	 * Both stop methods return loadState to 100, the idle state that onRefresh and onLoadMore wait
	 * for.
	 */
	final void stopLoadMore() {
		listView.stopLoadMore();
		loadState = 100;
	}

	final void stopRefresh() {
		listView.stopRefresh();
		listView.finishRefresh();
		loadState = 100;
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header view at position 0
				position--;
				// Each row is a GameGiftData; only its first gift, that gift's package name and
				// the group's game file are sent.
				if (position >= 0 && position < gifts.size()) {
					Intent intent = new Intent(getActivity(),
							GiftDetailActivity.class);
					intent.putExtra("GIFT_PROTO",
									((GiftData) ((GameGiftData)gifts.get(position))
									.getGiftList()
									.get(0))
									.toByteArray());
					intent.putExtra("GIFT_PACKAGE_NAME",
									((GiftData) ((GameGiftData)gifts.get(position))
									.getGiftList()
									.get(0))
									.getPackageName());
					intent.putExtra("GAME_FILE_PROTO",
									((GameGiftData)gifts.get(position))
									.getGame()
									.getSoftData()
									.getApp()
									.getGameFile()
									.toByteArray());
					intent.putExtra("IS_FROM_MYGIFT", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * A first load (103) or a refresh (102) replaces gifts with the page, while a load more (101)
	 * appends it. The adapter holds this same list, so the change shows once a status message
	 * calls setData.
	 */
	private void handleResult(List list) {
		if (loadState == 103) {
			gifts.clear();
			gifts.addAll(list);
			if (gifts.size() == 0) {
				handler.sendEmptyMessage(203);
			} else {
				handler.sendEmptyMessage(202);
			}
		} else if (loadState == 102) {
			gifts.clear();
			gifts.addAll(list);
			if (gifts == null || gifts.size() == 0) {
				handler.sendEmptyMessage(203);
			} else {
				handler.sendEmptyMessage(201);
			}
		} else if (loadState == 101) {
			gifts.addAll(list);
			if (list == null || list.size() == 0) {
				handler.sendEmptyMessage(204);
			} else {
				handler.sendEmptyMessage(200);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mygame_gift_got, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadState = 100;
		gifts = new ArrayList();
		adapter = new MyGiftAdapter2(gifts, getActivity());
		findViews();
		initList();
		// Marks the first request as the initial load, so its result goes through the 103 branch
		// of handleResult.
		loadState = 103;
		requestGifts();
	}

	@Override
	public void onRefresh() {
		// A refresh starts only when idle, and its request is delayed by 1000 ms; otherwise the
		// pull indicator is stopped at once.
		if (loadState == 100) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadState = 102;
					requestGifts();
				}
			}, 1000);
		} else {
			listView.stopRefresh();
			listView.finishRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (loadState == 100) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// When the last response was empty, no request is made: a toast says there is
					// no more and the list's indicators are stopped.
					if (noMoreData) {
						ToastUtil.showText(getActivity(), R.string.no_more);
						emptyView.setVisibility(View.GONE);
						failedView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);

						stopLoadMore();
						stopRefresh();
					} else {
						loadState = 101;
						requestGifts();
					}
				}
			}, 1000);
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onResume() {
		// requestGifts clears needReload; while it is set, the list is reloaded from the first
		// page as an initial load.
		if (needReload) {
			loadingView.setVisibility(View.VISIBLE);
			failedView.setVisibility(View.GONE);
			loadState = 103;
			requestGifts();
		}
		super.onResume();
	}
	
	static final int MSG_GAME_GIFT_LIST = 301;
}
