/*
 * Runs a gift search screen: the search box, tapped history entries and tapped hot words all lead
 * to a keyword query that is sent through GiftApi in pages of 20. Network callbacks never touch
 * views directly; they fill the shared gifts list and nextOffset, then post a message code to
 * handler, which swaps between the loading, empty, failed and list views. Before the first result,
 * the list shows a history header and a hot-words header. Any result message removes both headers.
 * The static isLoading flag keeps pull-to-refresh and load-more from starting a second request
 * while one is pending.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Gift.GiftListActivity;
import com.TeldeLin.View.Gift.MyGameGiftActivity;
import com.TeldeLin.View.Gift.MyGiftAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.HotItemClickListener;
import com.TeldeLin.View.Widget.OnHistoryItemSelectedListener;
import com.TeldeLin.View.Widget.SearchClickListener;
import com.TeldeLin.View.Widget.SearchEditView;
import com.TeldeLin.View.Widget.SearchHistoryType;
import com.TeldeLin.View.Widget.SearchHistoryView;
import com.TeldeLin.View.Widget.SearchHotListView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.ForumRequests;
import com.TeldeLin.net.api.GiftApi;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.GiftItem;
import com.proto.model.GiftListResponse;
import com.proto.model.HotWordsType;

import java.util.ArrayList;
import java.util.List;

public class SearchGiftActivity extends BaseActivity implements XListViewListener{

	Context context;
	ExListView listView;
	ArrayList<GiftItem> gifts;
	MyGiftAdapter adapter;
	View loadingView;
	View noDataView;
	View loadFailedView;
	String keyword;
	SearchHistoryView historyView;
	SearchHotListView hotListView;
	SearchEditView searchView;
	/**
	 * Static, so the flag is shared by every instance of this activity; loadGifts and
	 * loadMoreGifts set it, and handler clears it when a result message arrives.
	 */
	public static boolean isLoading = false;
	/**
	 * Offset returned by the last response; loadMoreGifts sends it as the start of the next page.
	 */
	int nextOffset;
	/**
	 * Set in initAdapter and cleared in onDestroy; the search click handler hands it to
	 * KeyboardUtil.
	 */
	public static SearchGiftActivity instance;
	/**
	 * The history and hot-word headers reach the search box through this callback, via
	 * notifySearch.
	 */
	ResultCallback searchListener;



	/**
	 * Order matters: initSearchView assigns context, initAdapter assigns instance, and
	 * initListView then builds its header views with context and binds the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_gift);
		initSearchView();
		loadHotWords();
		initAdapter();
		initListView();

	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void initSearchView(){
		searchView = (SearchEditView)findViewById(R.id.view_search_main_search);
		context = this;
		// A tapped history or hot keyword is passed to searchView.search, so it goes through the
		// same path as typing a query.
		setSearchListener(new ResultCallback() {
			
			@Override
			public void onResult(String s) {
				searchView.search(s);
			}
		});
		searchView.getCancelTextView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// Hides the keyboard, records the keyword in history, then runs a fresh first-page query.
		searchView.setClickResponse(new SearchClickListener() {
			
			@Override
			public void onSearchClick() {
				KeyboardUtil.hideKeyboard(instance);
				keyword = searchView.getSearchText();
				updateHistory(keyword);
				loadGifts();
			}
		});
	}

	private void loadHotWords(){
		// onStart and onMessage both post HANDLE_HOT_FAILED, which sets null data on the hot list;
		// only onEvent delivers the word list.
		ForumRequests.requestTopicList(HotWordsType.XXBBSHotWordsType_Gift, new EventListener() {
			
			@Override
			public void onStart() {
				handler.sendEmptyMessage(HANDLE_HOT_FAILED);
			}
			
			@Override
			public void onMessage(int arg0, Object arg1) {
				handler.sendEmptyMessage(HANDLE_HOT_FAILED);
			}
			
			@Override
			public void onEvent(int arg0, Object results) {
				Message msg = Message.obtain();
				msg.what = HANDLE_HOT_SUCCESS;
				msg.obj = results;
				handler.sendMessage(msg);
			}
		});
	}

	private void initAdapter(){
		// Set before the adapter is built because the adapter takes the activity instance.
		instance = this;
		adapter = new MyGiftAdapter(instance);
	}

	private void initListView(){
		loadingView = findViewById(R.id.view_loading);
		noDataView = findViewById(R.id.view_no_data);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		noDataView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		loadingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The retry tap shows the loading view and re-sends the current box text through
		// searchView.search.
		loadFailedView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				searchView.search(searchView.getSearchText());
			}
		});

		historyView = new SearchHistoryView(context, SearchHistoryType.GIFT);
		historyView.updateHistoryViews(SearchHistoryType.GIFT);
		hotListView = new SearchHotListView(context);
		hotListView.setVisibility(View.GONE);
		historyView.setClickResponse(new OnHistoryItemSelectedListener() {

			@Override
			public void onHistoryItemSelected(String keyword) {
				notifySearch(keyword);
			}
		});
		hotListView.setClickResponse(new HotItemClickListener() {

			@Override
			public void onHotItemClick(String keyword) {
				notifySearch(keyword);
				EventReporter.trackEventWithString1202(context, keyword);
			}
		});

		listView = (ExListView) findViewById(R.id.list);
		// The history header is added only when a history list exists and is non-empty; an empty
		// or null history adds no row.
		if(historyView.getHistoryArray() != null){
			if(historyView.getHistoryArray().size() != 0){
				listView.addHeaderView(historyView);
			}
		}
		// The hot list is always added, but it stays GONE until showHotWords gets a non-empty
		// list.
		listView.addHeaderView(hotListView);
		
		listView.setOnItemClickListener(new GiftItemClickListener(this));
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		// This is the item listener the list keeps, because an AdapterView holds one item click
		// listener and this call replaces the one set above.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the first list row is a header, so shift the position by one
				int index = position - 1;
				// Taps on header rows or past the end of gifts give an index outside the list and
				// are ignored.
				if(index<0||gifts==null||index>=gifts.size())
					return;
				Intent intent = new Intent(context, GiftListActivity.class);
				intent.putExtra("GIFT_PACKAGE_NAME", gifts.get(index).getPackageName());
				intent.putExtra("GIFT_APP_NAME", gifts.get(index).getAppName());
				// The game file is passed as serialized proto bytes so the gift list screen can
				// rebuild it.
				intent.putExtra("GAME_FILE_PROTO", gifts.get(index).getGameFile().toByteArray());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Message codes for handler: 1 to 3 are search results, and 4 and 5 are hot-word results.
	 */
	private final int HANDLE_LOAD_DATA_SUCCESS = 1; //加载数据成功
	private final int HANDLE_LOAD_DATA_FAILED = 3; //加载数据失败
	private final int HANDLE_LOAD_DATA_EMPTY = 2;
	private final int HANDLE_HOT_SUCCESS = 4;
	private final int HANDLE_HOT_FAILED = 5;

	@SuppressWarnings("unchecked")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLE_LOAD_DATA_SUCCESS:		//加载成功
				// Load-more becomes available only after the first results arrive; initListView
				// leaves it disabled.
				listView.setPullLoadEnable(true);
				listView.removeHeaderView(historyView);
				listView.removeHeaderView(hotListView);
				isLoading = false;
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.setGifts(gifts);
				// Pages hold 20 items, so a total that is a multiple of 20 may have more behind
				// it. For example, 40 items gives a remainder of 0 and leaves the no-more marker
				// off, while 27 items gives 7 and turns it on.
				if(gifts.size() % 20 == 0)
					listView.setNoMoreEnable(false);
				else
					listView.setNoMoreEnable(true);
				break;

			case HANDLE_LOAD_DATA_FAILED:		//加载失败
				// The refresh and load-more spinners are stopped only when a request was marked in
				// progress.
				if(isLoading){
					listView.stopRefresh();
					listView.stopLoadMore();
					isLoading = false;
				}
				listView.removeHeaderView(historyView);
				listView.removeHeaderView(hotListView);
				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			case HANDLE_LOAD_DATA_EMPTY:		//加载数据为空
				if(isLoading){
					listView.stopRefresh();
					listView.stopLoadMore();
					isLoading = false;
				}
				listView.removeHeaderView(historyView);
				listView.removeHeaderView(hotListView);
				// The no-data view shows only when no gifts are held at all. An empty later page
				// keeps the existing rows and just turns on the no-more marker.
				if(gifts == null || gifts.size() == 0){
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					loadFailedView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				if(gifts != null && gifts.size() != 0)
					listView.setNoMoreEnable(true);
				break;

			case HANDLE_HOT_FAILED:
				showHotWords(null);
				break;

			case HANDLE_HOT_SUCCESS:
				showHotWords((List<String>)msg.obj);
				break;
			}
		}
	};

	/**
	 * A fresh first-page query from offset 0 for the current keyword; it shows the loading view
	 * and blocks further refresh or load-more while it runs.
	 */
	final void loadGifts(){
		isLoading = true;
		loadingView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		GiftApi.requestGiftByName(0, 20, keyword, new DataCallback() {

			@Override
			public void onSuccess(Object... results) {
				GiftListResponse resp = (GiftListResponse)results[0];

				Message msg = Message.obtain();
				// Chooses the empty or success code before the list is copied, based on the size
				// of this page alone.
				if(resp.getGiftList().size() == 0)
					msg.what = HANDLE_LOAD_DATA_EMPTY;		//空数据
				else
					msg.what = HANDLE_LOAD_DATA_SUCCESS;	//加载成功
				nextOffset = resp.getNextOffset();
				// A new list replaces any earlier results, so a new keyword never mixes with the
				// old pages.
				gifts = new ArrayList<GiftItem>();
				List<GiftItem> list = resp.getGiftList();
				for(GiftItem item : list){
					gifts.add(item);
				}
				// Results reach handler one second later, so the loading view stays visible at
				// least that long.
				handler.sendMessageDelayed(msg, 1000);
			}

			@Override
			public void onFailure(Object... results) {
				Message msg = Message.obtain();
				msg.what = HANDLE_LOAD_DATA_FAILED;			//加载失败
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	private void loadMoreGifts(){
		isLoading = true;
		// Requests the next page from nextOffset and appends it to gifts. It relies on gifts
		// already holding the first page.
		GiftApi.requestGiftByName(nextOffset, 20, keyword, new DataCallback() {

			@Override
			public void onSuccess(Object... results) {
				GiftListResponse resp = (GiftListResponse)results[0];

				Message msg = Message.obtain();
				if(resp.getGiftList().size() == 0)
					msg.what = HANDLE_LOAD_DATA_EMPTY;
				else
					msg.what = HANDLE_LOAD_DATA_SUCCESS;
				nextOffset = resp.getNextOffset();
				List<GiftItem> list = resp.getGiftList();
				for(GiftItem item : list){
					// The adapter then receives the whole accumulated list in
					// HANDLE_LOAD_DATA_SUCCESS.
					gifts.add(item);
				}
				handler.sendMessageDelayed(msg, 1000);
			}

			@Override
			public void onFailure(Object... results) {
				Message msg = Message.obtain();
				msg.what = HANDLE_LOAD_DATA_FAILED;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	public void setSearchListener(ResultCallback callback){
		searchListener = callback;
	}

	public void notifySearch(String keyword){
		if(searchListener != null)
			searchListener.onResult(keyword);
	}

	public void showHotWords(List<String> hotWords){
		hotListView.setData(hotWords);
		// Only ever shows the hot list; a null or empty list leaves its visibility as it was.
		if(hotWords!=null && hotWords.size()!= 0)
			hotListView.setVisibility(View.VISIBLE);
	}

	public void updateHistory(String keyword){
		if(historyView != null){
			historyView.addHistory(SearchHistoryType.GIFT, keyword);
		}
	}

	public void back(View view){
		finish();
	}

	public void clickMyGift(View view){
		// Opens the user's gifts screen only when requireLogin returns true for this activity.
		if(UserSession.requireLogin(this)){
			context.startActivity(new Intent(context, MyGameGiftActivity.class));
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is ignored while any request is still pending.
		if(!isLoading){
			loadGifts();
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoading){
			loadMoreGifts();
		}
	}

	public void onClickBack(View v)
	{
		finish();
	}
}
