/*
 * Lists market red envelopes two per row and lets the user open them. loadPage requests 20
 * envelopes starting at nextOffset; MarketHongbaoLoadCallback posts the result to handler, which
 * appends rows through addItemViews and moves nextOffset forward. Each cell's click listener
 * depends on resolveItemType, and unopened cells call requestOpenHongbao, whose
 * MarketHongbaoOpenCallback posts the result back. The handler then updates the coin balance,
 * replaces the item in place and shows a detail dialog. items, itemLayouts and the rows in
 * itemContainer must stay in step, since position pos lives in row pos / 2.
 */
package com.TeldeLin.View.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.EmptyAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.HongBaoLinnearLayout;
import com.TeldeLin.View.Widget.RedEnvelopeView;
import com.TeldeLin.net.api.MarketApi;
import com.proto.model.OpenRedEnvelopeResult;
import com.proto.model.RedEnvelope;
import com.proto.model.RedEnvelopeListType;
import com.proto.model.RedEnvelopeState;

import java.util.ArrayList;
import java.util.List;

public class MarketHongbaoFragment extends Fragment implements XListViewListener{
	Context context;
	private View rootView;
	ExListView listView;
	/**
	 * Envelopes in display order; an index here is the pos given to cell listeners and open
	 * callbacks.
	 */
	List items;
	/**
	 * Holds one HongBaoLinnearLayout per row and is added to the list as a header, so every
	 * envelope cell lives in this header.
	 */
	LinearLayout itemContainer = null;
	/**
	 * Offset for the next page request, set to items.size() after each successful load.
	 */
	int nextOffset = 0;
	/**
	 * Row views in order; row k holds items 2k and 2k+1.
	 */
	List itemLayouts;
	TextView emptyTipText;
	View noDataView;
	View loadFailedView;
	private View loadingView;
	/**
	 * When true, the next loadPage shows the loading view and clears the flag, so only the first
	 * load and retries from the failure view show it, not load-more.
	 */
	boolean loadingPending = true;

	/**
	 * 处理网络请求结果
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Codes come from the callbacks: 0 and 1 from MarketHongbaoLoadCallback's onEvent and
		// onMessage, 4 from its onStart, 2 and 3 from MarketHongbaoOpenCallback's onEvent and
		// onMessage, and 408 from its onStart.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopListRefresh();
				hideStatusViews();
				// addItemViews runs before addAll so items.size() is the index of the first new
				// envelope; with 20 loaded and 20 more arriving, the new cells get positions 20 to
				// 39.
				addItemViews(items.size(), (List<RedEnvelope>) msg.obj);
				items.addAll((List<RedEnvelope>) msg.obj);
				nextOffset = items.size();
				if (items.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					hideStatusViews();
				}
				// 如果加载的数据不足一页,则隐藏加载更多的进度条
				if (((List<RedEnvelope>) msg.obj).size() < 20){
					// 20 is the page size every loadPage call uses, so a shorter page means no
					// more data; nothing in this class enables load-more again.
					listView.setPullLoadEnable(false);
				}
				break;
			case 1:
				stopListRefresh();
				hideStatusViews();
				loadFailedView.setVisibility(View.VISIBLE);
				ToastUtil.showText(context, getResources().getString(R.string.text_net_error));
				break;
			case 4:
				hideStatusViews();
				loadFailedView.setVisibility(View.VISIBLE);
				break;
			case 2: {
				final int pos = msg.arg1;
				final OpenRedEnvelopeResult result = (OpenRedEnvelopeResult) msg.obj;
				// The coin count from the open result becomes the user's stored coin count.
				openHongbao(result.getCoinCount());
				// The stale envelope at pos is swapped for the opened one, then setItemView
				// rebuilds only that cell.
				items.remove(pos);
				items.add(pos, result.getRedEnvelope());
				setItemView(pos, result.getRedEnvelope());
				showDetailDialog(result.getRedEnvelope());
				break;
			}
			case 3:
				ToastUtil.showText(context, getResources().getString(R.string.hongbao_get_hongbao_error_data));
				break;
			case 408:
				ToastUtil.showText(context, getResources().getString(R.string.text_net_error));
				break;

			}

		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		 rootView = inflater.inflate(R.layout.fragment_market_hongbao, container, false);
		 // The lists and offset are reset on each view creation, so positions start from 0 again.
		 items = new ArrayList();
			itemLayouts = new ArrayList();
			nextOffset = 0;

			emptyTipText = (TextView) rootView.findViewById(R.id.tv_tip);
			emptyTipText.setText(context.getResources().getString(R.string.hongbao_none_data));
			listView = (ExListView) rootView.findViewById(R.id.list);

			listView.setPullLoadEnable(true);
			// Only pull-to-load-more is on; onRefresh is left empty.
			listView.setPullRefreshEnable(false);
			listView.setXListViewListener(this);
			// ColorDrawable(0) is fully transparent, so list rows show no press highlight.
			listView.setSelector(new ColorDrawable(0)); 

			noDataView = rootView.findViewById(R.id.view_no_data);
			loadFailedView = rootView.findViewById(R.id.view_load_data_failed);
			loadFailedView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry shows the loading view again and resumes from nextOffset, keeping
					// envelopes already loaded.
					loadingPending = true;
					loadPage(nextOffset, 20);
				}
			});
			loadingView = rootView.findViewById(R.id.view_loading_guopan);
			noDataView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);

			itemContainer = new LinearLayout(context);
			itemContainer.setOrientation(LinearLayout.VERTICAL);
			View view = new View(context);
			// Width -1 is MATCH_PARENT; height is 10 multiplied by GPApplication.density.
			view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (10 * GPApplication.density)));
			view.setBackgroundColor(getResources().getColor(R.color.block_color));
			// The spacer header comes first and itemContainer second, so the spacer sits above all
			// rows while EmptyAdapter supplies the list body.
			listView.addHeaderView(view);
			EmptyAdapter adapter = new EmptyAdapter();
			listView.setAdapter(adapter);
			listView.addHeaderView(itemContainer);

			// loadingPending starts true, so the first request shows the loading view.
			loadPage(nextOffset, 20);
		 
		 return rootView;
	}
	/**
	 * 停止刷新动画
	 */
	void stopListRefresh() {
		// Ends every kind of list progress indicator, whichever one started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.finishLoading();

	}

	/**
	 * Hides all three status overlays; callers then show at most one.
	 */
	void hideStatusViews() {
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);

	}
	/**
	 * 加载红包信息
	 * 
	 * @param offset
	 * @param limit
	 */
	private void loadPage(int offset, int limit) {
		// Only the first call after loadingPending is set shows the loading view; the handler
		// hides it again.
		if (loadingPending) {
			loadingView.setVisibility(View.VISIBLE);
			loadingPending = false;
		}
		// 用户进入大厅查看红包
		MarketApi.submitMarketItem(offset, limit, RedEnvelopeListType.XXBBSRedEnveloperListType_New,
				new MarketHongbaoLoadCallback(this));
	}
	/**
	 * 拆红包之后显示详情
	 * 
	 * @param item
	 */
	private void showDetailDialog(RedEnvelope item) {
		// Built empty and given a RedEnvelopeView as its whole content.
		Dialog dialog = new AlertDialog.Builder(context).create();
		RedEnvelopeView redEnvelopeView = new RedEnvelopeView(context, item);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The custom view is set after show, once the AlertDialog has built its own layout.
		dialog.setContentView(redEnvelopeView);
		// 查看所有拆红包用户列表
		if (redEnvelopeView.getMoreView() != null) {
			redEnvelopeView.getMoreView().setOnClickListener(
					new MarketHongbaoDetailButtonListener(this, item, dialog));
		}

	}
	/**
	 * 创建显示栏
	 * 
	 * @param pos
	 * @param item
	 * @return
	 */
	private View createItemView(int pos, final RedEnvelope item) {
		// The type decides the layout inflated and which listener its clickable view gets.
		HongbaoItemType type = resolveItemType(item);
		View view = null;
		if (type == HongbaoItemType.TYPE_HONGBAO_BANG_OPEN) {
			// 已拆
			view = LayoutInflater.from(context).inflate(R.layout.item_market_hongbao_bang_open, null);
			TextView num = (TextView) view.findViewById(R.id.item_market_hongbao_bang_open_num);
			View text = view.findViewById(R.id.item_market_hongbao_bang_open_text);
			// Concatenation with an empty string turns the amount into text for setText.
			num.setText("" + item.getAmount());
			// 隐藏查看所有拆红包用户
			if (item.getType().getNumber() == 0 || item.getType().getNumber() == 1) {
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
			}
			// The listener is set even when the link is GONE; a GONE view receives no clicks.
			text.setOnClickListener(new MarketHongbaoOpenListListener(this, item));
		} else if (type == HongbaoItemType.TYPE_HONGBAO_BANG_UNOPEN) {
			// base未拆
			view = LayoutInflater.from(context).inflate(R.layout.item_market_hongbao_bang_unopen, null);
			View image = view.findViewById(R.id.item_market_hongbao_bang_unopen_image);
			// pos is captured so the open result can replace this exact cell.
			image.setOnClickListener(new MarketHongbaoUnopenBangListener(this, pos, item));
		} else if (type == HongbaoItemType.TYPE_HONGBAO_QIANG_UNOPEN) {
			// 群未拆
			view = LayoutInflater.from(context).inflate(R.layout.item_market_hongbao_qiang_unopen, null);
			View image = view.findViewById(R.id.item_market_hongbao_qiang_unopen_image);
			// Same open flow as the other unopened layout, with the captured position and
			// envelope.
			image.setOnClickListener(new MarketHongbaoUnopenQiangListener(this, pos, item));
		} else {
			// 已抢光
			view = LayoutInflater.from(context).inflate(R.layout.item_market_hongbao_bang_none, null);
			View text = view.findViewById(R.id.item_market_hongbao_bang_none_text);
			TextView contenttv = (TextView) view.findViewById(R.id.item_market_hongbao_bang_none_content);
			// Expired envelopes show the expired text and hide the link; envelopes that ran out
			// show the link to who opened them.
			if (item.getState() == RedEnvelopeState.XXBBSRedEnveloperState_OutOfDate) {
				contenttv.setText(getResources().getString(R.string.hongbao_get_hongbao_out_data));
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
				contenttv.setText(getResources().getString(R.string.hongbao_get_hongbao_none_data));
			}

			text.setOnClickListener(new MarketHongbaoNoneListener(this, item));
		}
		return view;
	}
	/**
	 * 显示红包类型
	 * 
	 * @param item
	 * @return
	 */
	private HongbaoItemType resolveItemType(RedEnvelope item) {
		// Type 2 with state 0 gives TYPE_HONGBAO_QIANG_UNOPEN and state 2 or 3 gives
		// TYPE_HONGBAO_BANG_NONE; types 0 and 1 with state 2 fall to the last else and give
		// TYPE_HONGBAO_BANG_UNOPEN; any other type gives TYPE_HONGBAO_BANG_UNOPEN whatever its
		// state.
		HongbaoItemType type;
		if (item.getType().getNumber() == 2) {
			if (item.getState().getNumber() == 2) {
				// 群已抢光
				type = HongbaoItemType.TYPE_HONGBAO_BANG_NONE;
			} else if (item.getState().getNumber() == 1) {
				// 群拆开
				type = HongbaoItemType.TYPE_HONGBAO_BANG_OPEN;
			} else if (item.getState().getNumber() == 3) {
				// 群过期
				type = HongbaoItemType.TYPE_HONGBAO_BANG_NONE;
			} else {
				// 群未拆
				type = HongbaoItemType.TYPE_HONGBAO_QIANG_UNOPEN;
			}
		} else if (item.getType().getNumber() == 0 || item.getType().getNumber() == 1) {

			// For types 0 and 1, state 1 is opened, state 3 is expired, and every other state is
			// shown unopened.
			if (item.getState().getNumber() == 1) {
				// base拆开
				type = HongbaoItemType.TYPE_HONGBAO_BANG_OPEN;
			} else if (item.getState().getNumber() == 0) {
				// base未拆
				type = HongbaoItemType.TYPE_HONGBAO_BANG_UNOPEN;
			} else if (item.getState().getNumber() == 3) {
				// base过期
				type = HongbaoItemType.TYPE_HONGBAO_BANG_NONE;
			} else {
				// base未拆
				type = HongbaoItemType.TYPE_HONGBAO_BANG_UNOPEN;
			}
		} else {
			// 未拆
			type = HongbaoItemType.TYPE_HONGBAO_BANG_UNOPEN;
		}

		return type;
	}

	/**
	 * 拆开成功之后    使硬币金额刷新显示
	 * 
	 * @param num
	 */
	private void openHongbao(final int num) {
		// Nothing happens when no user detail is stored; otherwise the rebuilt user info is saved,
		// refresh_guobi_action is broadcast for coin displays and refreshPersonData is called.
		if (UserSession.getUserDetail() != null) {
			UserSession.setUserInfo(UserSession.getUserDetail().setCoinCount(num).build());
			Intent intent = new Intent("refresh_guobi_action");
			context.sendBroadcast(intent);
			UserSession.refreshPersonData(getActivity(), null);
		}
	}
	/**
	 * 拆红包
	 *
	 * @param pos 位置
	 * @param redpacketId 红包id
	 */
	void requestOpenHongbao(final int pos, int redpacketId) {
		// MarketApi.fetchMarketBanner gets the envelope id and a callback carrying pos, which
		// returns as msg.arg1 in handler case 2.
		MarketApi.fetchMarketBanner(redpacketId, new MarketHongbaoOpenCallback(this, pos));
	}

	/**
	 * 设置显示栏目
	 * 
	 * @param pos
	 * @param item
	 */
	void setItemView(int pos, final RedEnvelope item) {
		// Position 5 is the second cell of row 2 (5 / 2), so setDataView2 is used; even positions
		// use setDataView1.
		if (pos % 2 == 0) {
			if (null != itemLayouts.get(pos / 2)) {
				((HongBaoLinnearLayout) itemLayouts.get(pos / 2)).setDataView1(createItemView(pos, item));
			}
		} else {
			if (null != itemLayouts.get(pos / 2)) {
				((HongBaoLinnearLayout) itemLayouts.get(pos / 2)).setDataView2(createItemView(pos, item));
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param offset 刷新列表位置（0加载顶部数据，position加载底部数据）
	 * @param list
	 */
	void addItemViews(int offset, List list) {
		// Rows needed at two per row, rounded up: 5 envelopes give 3 rows, the last holding only a
		// first cell.
		int viewCount = list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
		for (int i = 0; i < viewCount; i++) {
			final HongBaoLinnearLayout view = new HongBaoLinnearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);
			// Null entries are skipped, leaving that cell empty while its position still counts.
			if (i * 2 < list.size() && null != list.get(i * 2)) {
				// Adding offset makes cell positions match indexes in items once the page is
				// appended.
				view.setDataView1(createItemView(offset + i * 2, (RedEnvelope) list.get(i * 2)));
			}
			if (i * 2 + 1 < list.size() && null != list.get(i * 2 + 1)) {
				view.setDataView2(createItemView(offset + i * 2 + 1, (RedEnvelope) list.get(i * 2 + 1)));
			}
			itemLayouts.add(view);
			// The row goes into itemLayouts and itemContainer together, keeping both in the same
			// order.
			itemContainer.addView(view);
		}
	}

	/**
	 * Left empty; pull-to-refresh is turned off in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests the next 20 from nextOffset; loadingPending is false here, so no loading
		// overlay appears.
		loadPage(nextOffset, 20);
	}
}
