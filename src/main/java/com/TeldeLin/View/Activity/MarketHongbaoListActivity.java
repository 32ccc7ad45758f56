/*
 * Shows one red envelope. Its list header carries the sender's avatar and name, the remaining
 * count and the total record count, and records fetched by the envelope's id are appended to
 * dataList. The envelope arrives serialized in the intent's "data" extra. onCreate parses it,
 * builds the header, adds the status views into it, binds the sender data, sets the adapter and
 * then starts the request. MarketApi callbacks post messages to the handler: what 0 carries a
 * HongbaoListResponse and what 1 marks a failure. The action bar turns opaque once the list has
 * scrolled away from its top.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.net.api.MarketApi;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.RedEnvelope;
import com.proto.model.HongbaoListResponse;

import java.util.ArrayList;
import java.util.List;

public class MarketHongbaoListActivity extends Activity {

	ListView listView;

	MarketHongbaoAdapter adapter;

	RedEnvelope bonusData;

	List dataList;

	Context context;

	View noDataView;

	View failedView;

	View actionBar;

	private View loadingView;
	
	View headerView;
	
	TextView nameView;
	
	TextView numView;
	
	TextView nullTextView;
	
	TextView sumView;
	
	LinearLayout noDataLayout;
	
	AsyncRoundAngleImageView userImage;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * request callbacks are handled there, where views may be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideStatusViews();
				// Records are appended to dataList rather than swapped in, and the total comes
				// from the response rather than from the list size. The no-data view appears only
				// when the adapter then reports zero items.
				HongbaoListResponse resp = (HongbaoListResponse) msg.obj;
				sumView.setText(""+resp.getTotalCount());
				dataList.addAll(resp.getRecordList());
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0)
					noDataView.setVisibility(View.VISIBLE);
				else
					hideStatusViews();
				break;
			case 1:
				// On failure the failed view replaces whatever status view was showing, and a
				// network-error toast is shown.
				hideStatusViews();
				failedView.setVisibility(View.VISIBLE);
				ToastUtil.showText(context, context.getResources().getString(R.string.text_net_error));
				break;
			}
		}
	};

	/**
	 * Requires initHeader to have run, since the three status views go into the header's
	 * noDataLayout. Each gets full width and 400 dp of height scaled by GPApplication.density, for
	 * example 1200 pixels at a density of 3. All start hidden.
	 */
	private void initStatusViews() {
		noDataView = View.inflate(context, R.layout.view_no_data, null);
		failedView = View.inflate(context, R.layout.view_load_data_failed,
				null);
		loadingView = View.inflate(context,
				R.layout.view_loading_guopan, null);

		noDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (400 * GPApplication.density)));
		failedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (400 * GPApplication.density)));
		loadingView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (400 * GPApplication.density)));

		noDataLayout.addView(noDataView);
		noDataLayout.addView(loadingView);
		noDataLayout.addView(failedView);
		hideStatusViews();

	}

	/**
	 * Hides all three status views; callers then show at most one of them again.
	 */
	final void hideStatusViews() {
		noDataView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void loadData() {
		// Shows the loading view and requests records by the envelope's id. onEvent forwards the
		// response as message 0, and onMessage sends message 1.
		loadingView.setVisibility(View.VISIBLE);
		MarketApi.fetchMarketDetail(bonusData.getId(), new EventListener() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onEvent(int action, Object data) {
				HongbaoListResponse resp = (HongbaoListResponse) data;
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = resp;
				handler.sendMessage(msg);
			}

			@Override
			public void onMessage(int action, Object data) {
				handler.sendEmptyMessage(1);

			}

		});
	}

	private void bindUserInfo() {

		userImage
				.loadImage(bonusData.getSender().getAvatarUrl(), R.drawable.icon_default_person_pic);
		// The count is hidden in favour of the placeholder text when the state number is 2 or
		// nothing remains. Otherwise the remaining count is shown, for example "3" for three left.
		if (bonusData.getState().getNumber() == 2) {
			numView.setVisibility(View.INVISIBLE);
			nullTextView.setVisibility(View.VISIBLE);
		} else if (bonusData.getRemainCount() <= 0) {
			numView.setVisibility(View.INVISIBLE);
			nullTextView.setVisibility(View.VISIBLE);
		} else {
			numView.setText(bonusData.getRemainCount() + "");
			numView.setVisibility(View.VISIBLE);
			nullTextView.setVisibility(View.INVISIBLE);
		}
		nameView.setText(bonusData.getSender().getNickname());
	}

	private void initHeader() {

		headerView = View.inflate(context, R.layout.view_market_hongbao_list_header, null);
		userImage = (AsyncRoundAngleImageView) headerView.findViewById(R.id.view_market_bongbao_list_header_user_image);
		nameView = (TextView) headerView.findViewById(R.id.view_market_bongbao_list_header_name);
		numView = (TextView) headerView.findViewById(R.id.view_market_bongbao_list_header_num);
		nullTextView = (TextView) headerView.findViewById(R.id.view_market_bongbao_list_header_null_text);
		sumView = (TextView) headerView.findViewById(R.id.view_market_bongbao_list_header_sumnum);
		noDataLayout =  (LinearLayout) headerView.findViewById(R.id.viwe_market_hongbao_list_header_nodata_layout);
		
		// The header is added here, before setAdapter runs in onCreate, as older ListView versions
		// require.
		listView.addHeaderView(headerView);
		
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.view_market_hongbao_list);

		Intent intent = getIntent();
		try {
			// Any exception while parsing the extra, or a null result, ends the activity before
			// the list and header are set up.
			bonusData = RedEnvelope.parseFrom(intent.getByteArrayExtra("data"));
			if (bonusData == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		actionBar = findViewById(R.id.actionbar);
		context = this;
		dataList = new ArrayList();
		listView = (ListView) findViewById(R.id.view_market_hongbao_list_listview);
		adapter = new MarketHongbaoAdapter(this);
 
		// Only the idle and fling states update the action bar: transparent while the list is at
		// its top, the title color otherwise. Touch scrolling leaves it unchanged.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case SCROLL_STATE_IDLE:
					if (getListScrollY() == 0) {
						actionBar.setBackgroundColor(getResources().getColor(R.color.transparent));
					} else {
						actionBar.setBackgroundColor(getResources().getColor(R.color.bg_market_hongbao_title_color));
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					if (getListScrollY() == 0) {
						actionBar.setBackgroundColor(getResources().getColor(R.color.transparent));
					} else {
						actionBar.setBackgroundColor(getResources().getColor(R.color.bg_market_hongbao_title_color));
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// initHeader must run before initStatusViews and bindUserInfo, which use the header's
		// views. loadData comes last because it shows the loading view.
		initHeader();
		initStatusViews();
		
		bindUserInfo();
		listView.setAdapter(adapter);
		loadData();

	}

	/**
	 * Estimates the scroll distance by treating every row as the height of the current first
	 * child. At first visible position 2, child height 100 and top -30, it gives 30 + 200 = 230.
	 * Only whether the result is zero is used, and an empty list counts as zero.
	 */
	public int getListScrollY() {
		View c = listView.getChildAt(0); // this is the first visible row
		if(c == null){
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
		return scrollY;
	}
}
