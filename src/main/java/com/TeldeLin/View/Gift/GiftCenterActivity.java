/*
 * Shows a paged list of gift entries with pull-to-refresh and load-more, plus loading, empty and
 * failed panels. loadGifts fetches offset 0 and replaces the gifts list, and loadMoreGifts fetches
 * from nextPage and appends to that list. Both ask for 20 items and post code 1 (items), 2 (none)
 * or 3 (failure) to handler after one second. handler gives the list to the adapter, toggles the
 * panels and decides whether more pages remain. isLoading is set when a request starts and cleared
 * in handler, and onRefresh and onLoadMore skip their request while it is set.
 */
package com.TeldeLin.View.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.SearchGiftActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.GiftApi;
import com.proto.model.GiftItem;
import com.proto.model.GiftListResponse;

import java.util.ArrayList;

public class GiftCenterActivity extends BaseActivity implements XListViewListener {
	MyGiftAdapter giftAdapter;
	Activity activity;
	ExListView listView;
	ArrayList<GiftItem> gifts;
	/**
	 * Set when a request starts and cleared by handler; being static, it is shared by every
	 * instance of this activity.
	 */
	static boolean isLoading = false;
	/**
	 * Offset for the next load-more request, taken from the server's next offset after each
	 * successful page.
	 */
	int nextPage = 0;
	View loadingView, noDataView, loadFailedView;

	private void initFields() {
		activity = this;
		giftAdapter = new MyGiftAdapter(activity);
	}

	private void initViews() {
		loadingView = findViewById(R.id.view_loading_guopan);
		noDataView = findViewById(R.id.view_no_data);
		loadFailedView = findViewById(R.id.view_load_data_failed);

		// Tapping the empty panel or the failed panel retries the first page, and switches to the
		// loading panel first.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadGifts();
			}
		});
		loadFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadGifts();
			}
		});

		listView = (ExListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new GiftCenterItemClickListener(this));
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAdapter(giftAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// position 0 is taken by the list header
				int position = pos - 1;
				// Example: with 5 gifts, pos 1 opens gifts[0] and pos 5 opens gifts[4]; the header
				// (pos 0) and any position past the list are ignored.
				if (position < 0 || position >= gifts.size()) {
					return;
				}
				Intent intent = new Intent(mContext, GiftListActivity.class);
				intent.putExtra("GIFT_PACKAGE_NAME", gifts.get(position).getPackageName());
				intent.putExtra("GIFT_APP_NAME", gifts.get(position).getAppName());
				// The game file object is passed as its serialized protocol bytes.
				intent.putExtra("GAME_FILE_PROTO", gifts.get(position).getGameFile().toByteArray());
				mContext.startActivity(intent);
			}
		});
	}

	final void loadGifts() {
		isLoading = true;

		// The loading panel covers the screen only when no gifts are shown yet; a refresh over a
		// filled list keeps the list visible.
		if (gifts == null) {
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		} else {
			if (gifts.size() == 0) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
			}
		}

		GiftApi.requestGiftStatus(0, 20, mContext, new DataCallback() {

			@Override
			public void onSuccess(Object... data) {
				GiftListResponse response = (GiftListResponse) data[0];
				Message msg = Message.obtain();
				// The code is chosen before the list is replaced, so an empty first page still
				// leaves gifts as an empty list, and handler then shows the empty panel.
				if (response.getGiftList().size() == 0) {
					msg.what = 2;
				} else {
					msg.what = 1;
				}
				nextPage = response.getNextOffset();
				gifts = new ArrayList<GiftItem>();
				for (GiftItem game : response.getGiftList()) {
					gifts.add(game);
				}
				handler.sendMessageDelayed(msg, 1000);
			}

			@Override
			public void onFailure(Object... data) {
				Message errorMsg = Message.obtain();
				errorMsg.what = 3;
				handler.sendMessageDelayed(errorMsg, 1000);
			}
		});
	}

	private void loadMoreGifts() {
		isLoading = true;

		GiftApi.requestGiftStatus(nextPage, 20, mContext, new DataCallback() {

			@Override
			public void onSuccess(Object... data) {
				GiftListResponse response = (GiftListResponse) data[0];
				Message msg = Message.obtain();
				if (response.getGiftList().size() == 0) {
					msg.what = 2;
				} else {
					msg.what = 1;
				}
				nextPage = response.getNextOffset();
				// Appends to the existing list, so load-more depends on loadGifts having created
				// gifts first.
				for (GiftItem game : response.getGiftList()) {
					gifts.add(game);
				}
				handler.sendMessageDelayed(msg, 1000);
			}

			@Override
			public void onFailure(Object... data) {
				Message errorMsg = Message.obtain();
				errorMsg.what = 3;
				handler.sendMessageDelayed(errorMsg, 1000);
			}
		});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);

				listView.stopRefresh();
				listView.stopLoadMore();
				giftAdapter.setGifts(gifts);
				// a page that is not full means there is nothing more to load
				if (gifts.size() % 20 != 0) {
					// Example: 40 gifts leave a remainder of 0, so load-more stays on; 45 gifts
					// leave 5, and the list shows its no-more state.
					listView.setNoMoreEnable(true);
				} else {
					listView.setNoMoreEnable(false);
				}
				break;

			case 2:
				if (isLoading) {
					listView.stopRefresh();
					listView.stopLoadMore();
					isLoading = false;
				}
				// An empty result with nothing listed shows the empty panel; with gifts already
				// listed it means load-more reached the end, so only the no-more state is set.
				if (gifts == null || gifts.size() == 0) {
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					loadFailedView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}

				if (gifts != null && gifts.size() != 0) {
					listView.setNoMoreEnable(true);
				}
				break;

			case 3:
				if (isLoading) {
					listView.stopRefresh();
					listView.stopLoadMore();
					isLoading = false;
				}
				// The failure panel appears only before any successful load; once gifts exists,
				// even if it is empty, a toast is shown and the current view is kept.
				if (gifts == null) {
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
		}
	};

	public void clickMyGift(View v) {
		// Opens the user's own gifts only when requireLogin reports a logged-in user.
		if (UserSession.requireLogin(this)) {
			mContext.startActivity(new Intent(mContext, MyGameGiftActivity.class));
		}
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			loadGifts();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			loadMoreGifts();
		}
	}

	public void onClickBack(View v) {
		finish();
	}

	public void onClickSearch(View v) {
		mContext.startActivity(new Intent(mContext, SearchGiftActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_gift_center);

		initFields();
		initViews();
		loadGifts();
	}
}
