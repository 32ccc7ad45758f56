/*
 * Shows the user's out-of-date gifts in a pull-to-refresh list. onViewCreated sets state 103, and
 * loadData posts a FetchDataTask after one second. Its callback posts message 511, and the handler
 * passes the list to applyData. applyData fills items and posts an outcome code, which the handler
 * turns into visible views. The helper classes share the package-private fields directly.
 * onRefresh and onLoadMore read loadState as the gate, and the stop methods reset it to 100.
 */
package com.TeldeLin.View.Gift;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyGiftOverdueFragment extends Fragment implements XListViewListener{

	//礼包已过期Fragment

	ExListView listView;
	ArrayList items;
	GiftOverdueAdapter adapter;

	View noDataView;

	View loadingView;
	View loadFailedView;

	/**
	 * Set from each non-empty response; only load-more requests use it.
	 */
	int nextPage = 0;//下一页的页码
	static int PAGE_SIZE = 20; //每页的条数
	boolean noMoreData = false;//是否已经没有更多数据

	int loadState = 0;//100空闲，101加载更多，102刷新，103首次加载

	/**
	 * Created with the fragment, so the posted tasks and result messages all run on that same
	 * thread.
	 */
	Handler handler = new MessageHandler(this);

	private void initData(){
		
		items = new ArrayList();
		adapter = new GiftOverdueAdapter(items, getActivity());

	}

	private void setupViews(){
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OverdueItemClickListener(this));
		
		noDataView.setOnClickListener(new EmptyClickListener(this));
		loadFailedView.setOnClickListener(new ReloadClickListener(this));
		
		listView.setVisibility(View.GONE);
	}

	/**
	 * Load-more continues from nextPage. First load and refresh restart at page 0. The request is
	 * posted on the handler with a 1000 ms delay.
	 */
	final void loadData(){

		int page = 0;
		if (loadState == 101) {
			page = nextPage;
		} else {
			page = 0;
		}
		handler.postDelayed(new FetchDataTask(this, page), 1000);

	}

	/**
	 * Both stop methods return loadState to 100, which is the only state in which onRefresh and
	 * onLoadMore start new work.
	 */
	final void stopLoadMore(){
		listView.stopLoadMore();
		loadState = 100;
	}

	final void stopRefresh(){
		listView.stopRefresh();
		listView.updateRefreshTime();
		loadState = 100;
	}

	private void bindViews(View v){
		
		listView = (ExListView)v.findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		noDataView = v.findViewById(R.id.view_no_data);
		noDataView.setVisibility(View.GONE);
		loadFailedView = v.findViewById(R.id.view_load_data_failed);
		loadFailedView.setVisibility(View.GONE);
		loadingView = v.findViewById(R.id.view_loading_guopan);
		loadingView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * First load (103) and refresh (102) replace items, while load-more (101) appends. For
	 * example, a load-more that returns 0 entries leaves items unchanged and posts 204. Any other
	 * state ignores the list.
	 */
	void applyData(List list){

		if (loadState == 103) {
			//第一次加载

			items.clear();
			items.addAll(list);

			if (items.size() == 0) {
				handler.sendEmptyMessage(203);
			}
			
			else{
				handler.sendEmptyMessage(202);
			}

		} else if (loadState == 102) {
			//刷新
			items.clear();
			items.addAll(list);
			if (items == null || items.size() == 0) {
				handler.sendEmptyMessage(203);
			} else {
				handler.sendEmptyMessage(201);
			}

		} else if (loadState == 101) {
			//加载更多
			items.addAll(list);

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

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_mygame_gift_overdue, container, false);
		
		// 初始化View
		bindViews(v);
		
		return v;
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// initData must run before setupViews, because setupViews installs the adapter that
		// initData creates. bindViews has already found the views in onCreateView.
		loadState = 100;

		// 初始化数据
		initData();
		
		// 设置View
		setupViews();
		
		// 加载列表数据
		loadState = 103;
		loadData();

	}

	@Override
	public void onRefresh() {

		// A refresh starts only when idle. Otherwise the header is closed at once so its spinner
		// does not hang while another load runs.
		if (loadState == 100) {
			handler.postDelayed(new RefreshTask(this), 1000);
		} else {
			listView.stopRefresh();
			listView.updateRefreshTime();
		}

	}

	@Override
	public void onLoadMore() {

		// As with refresh, a load-more starts only when idle; otherwise the footer is closed
		// immediately.
		if (loadState == 100) {
			handler.postDelayed(new LoadMoreTask(this), 1000);
		} else {
			listView.stopLoadMore();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
