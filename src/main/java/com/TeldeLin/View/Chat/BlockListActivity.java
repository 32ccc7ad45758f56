/*
 * Shows the user's block list, fetched from RecordApi in pages of 20 and handed to
 * BlockListAdapter. refresh fetches from offset 0 and replaces the list, while loadMore fetches
 * from the offset the server returned last and appends to it. Each callback posts a result code to
 * handler one second later, and handler switches between the loading, empty, failed and list
 * views. When the adapter reports that the member passed in as other_uin was removed, the
 * activity's result is set to 4 for the calling screen.
 */
package com.TeldeLin.View.Chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Gift.MyGameGiftActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.d.request.RecordApi;
import com.proto.model.BlockListPage;
import com.proto.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends BaseActivity implements XListViewListener{
	
	ExListView listView;
	BlockListAdapter adapter;
	Activity activity;
	
	View loadingView;
	View noDataView;
	View loadFailedView;
	
	/**
	 * Chat partner id from the "other_uin" extra; stays 0 when the extra is absent.
	 */
	int otherUin;
	
	/**
	 * Next fetch position as returned by the server with the last page, used only by loadMore.
	 */
	int offset = 0;
	
	/**
	 * Null until the first successful fetch; whether it is null decides if a failure shows the
	 * failed view or only a toast.
	 */
	ArrayList items;
	
	/**
	 * Static, so one flag is shared by every instance of this class; it is set before each fetch
	 * and cleared by handler, and onRefresh and onLoadMore do nothing while it is set.
	 */
	static boolean loading = false;
	
	/**
	 * Codes: 1 is a non-empty page, 2 an empty page, 3 a failed request.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loading = false;
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.setItems(items);	
				// A full page is exactly 20, so a total that is not a multiple of 20 means the
				// last page was short: 45 items leaves 5 and turns the no-more footer on, while 40
				// leaves 0 and keeps load-more open.
				if(items.size() % 20 != 0){
					listView.setNoMoreEnable(true);
				}else{
					listView.setNoMoreEnable(false);
				}
				break;
			case 2:
				//全部加载完成
				if(loading){
					listView.stopRefresh();
					listView.stopLoadMore();
					loading = false;
				}
				// An empty first load shows the no-data view; an empty later page keeps the list
				// and only marks it as ended.
				if (items == null || items.size() == 0) {
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					loadFailedView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				if(items != null && items.size() != 0){
					listView.setNoMoreEnable(true);
				}
				break;
			case 3:
				if(loading){
					listView.stopRefresh();
					listView.stopLoadMore();
					loading = false;
				}
				// Null items means nothing was ever loaded, so the failed view (tappable to retry)
				// replaces the list; otherwise the loaded rows stay and a network-error toast
				// appears.
				if (items == null) {
					loadingView.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					ToastUtil.showText(BlockListActivity.this.activity, R.string.text_net_error);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_chat_blocklist);
		
		initData();
		initViews();
		refresh();
	}

	private void initData() {
		activity = this;
		
		if(getIntent().hasExtra("other_uin"))
			otherUin = getIntent().getIntExtra("other_uin", 0);
		
		adapter = new BlockListAdapter(activity, new DataListener() {
			
			// ChatActivity.onActivityResult reads result code 4 and resets its block state to 0.
			@Override
			public void onPageRequested(int lastItemId) {
				//当前聊天对象被移出黑名单时，通知聊天页刷新拉黑状态
				if(lastItemId == otherUin)
					BlockListActivity.this.setResult(4);
			}

			@Override
			public void onEmpty() {
				noDataView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initViews() {
		loadingView = findViewById(R.id.view_loading_guopan);
		noDataView = findViewById(R.id.view_no_data);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		// Both placeholder views act as retry buttons: tapping shows the loading view and
		// refetches from offset 0.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				refresh();
			}
		});
		loadFailedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				refresh();
			}
		});
		
		listView = (ExListView)findViewById(R.id.list);
		listView.setXListViewListener(this);
		// Only pull-up loading is enabled; a fresh fetch happens on create or by tapping a
		// placeholder.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAdapter(adapter);
	}

	final void refresh(){
		loading = true;
		// The loading view is shown only while there is nothing to display; with rows present the
		// list stays visible during the fetch.
		if(items == null){
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		}else if(items.size() == 0){
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
		}
		RecordApi.fetchItems(0, 20, new DataCallback() {
			
			@Override
			public void onFailure(Object... args) {
				Message message = Message.obtain();
				message.what = 3;
				// The one-second delay applies to failures and successes alike, so the result is
				// always shown a second after the reply.
				handler.sendMessageDelayed(message,1000);
			}
			
			@Override
			public void onSuccess(Object... args) {
				BlockListPage pair = (BlockListPage) args[0];
				Message message = Message.obtain();
				if(pair.getMembersList().size() == 0){
					message.what = 2;
				}else{
					message.what = 1;
				}
				offset = pair.getOffset();
				// A new list replaces the old one, so a refresh drops pages appended earlier.
				items = new ArrayList();
				for(GroupMember member:(List<GroupMember>) pair.getMembersList()){
					items.add(member);
				}
				handler.sendMessageDelayed(message,1000);
			}
		});
	}
	
	private void loadMore() {
		loading = true;
		RecordApi.fetchItems(offset, 20, new DataCallback() {
			
			@Override
			public void onFailure(Object... args) {
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessageDelayed(message,1000);
			}
			
			@Override
			public void onSuccess(Object... args) {
				BlockListPage pair = (BlockListPage) args[0];
				Message message = Message.obtain();
				if(pair.getMembersList().size() == 0){
					message.what = 2;
				}else{
					message.what = 1;
				}
				offset = pair.getOffset();
				// The current rows are copied into a new list before appending, so the list given
				// to the adapter earlier is not changed in place.
				items = new ArrayList(items);
				for(GroupMember member:(List<GroupMember>) pair.getMembersList()){
					items.add(member);
				}
				handler.sendMessageDelayed(message,1000);
			}
		});
	}
	
	
	/**
	 * Opens the gift screen only when UserSession.requireLogin returns true.
	 */
	public void clickMyGift(View v) {
		if(UserSession.requireLogin(this)){
			mContext.startActivity(new Intent(mContext, MyGameGiftActivity.class));
		}
	}

	@Override
	public void onRefresh() {//刷新
		if(!loading)
			refresh();
	}

	@Override
	public void onLoadMore() {//加载更多
		if(!loading)
			loadMore();	
	}

	public void onClickBack(View v){
		finish();
	}

}
