/*
 * Shows one goods item, passed as serialized protobuf bytes in the "GoodsInfo" extra, either as an
 * item to exchange or as an item the user already owns, chosen by the "IsMyGoods" extra. onCreate
 * parses the bytes, binds the views and calls showGoodsInfo. The exchange button opens a confirm
 * dialog, and its confirm runs exchangeGoods. exchangeGoods covers the page with the loading view,
 * calls the market API with the goods id and handles its callbacks on the UI thread. On success,
 * goodsInfo is replaced by the returned goods, the page switches to the owned-item layout, and a
 * result intent carries the new balance back to the caller.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.api.MarketApi;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.AsyncImageView;
import com.TeldeLin.View.base.BaseActivity;
import com.proto.model.ErrorResponse;
import com.proto.model.ExchangeResponse;
import com.proto.model.Goods;

/**
* <strong>Java文件说明：</strong><br/>
* 商品详情页面
*/
public class GoodsDetailActivity extends BaseActivity {

	/** 标题 */
	TextView titleView;
	/**
	 * Usage text, filled for both layouts.
	 */
	TextView goodsUseView;
	/**
	 * State text, filled for both layouts.
	 */
	TextView goodsStateView;
	
	/** 兑换详情主视图 */
	View goodsDetailView;
	
	/** 商品图片 */
	AsyncImageView goodsImageView;
	
	/** 商品名称 */
	TextView goodsNameView;
	
	/** 商品价格 */
	TextView goodsPriceView;
	
	/** 商品单位 */
	TextView goodsUnitView;
	
	/** 剩余商品信息 */
	TextView restGoodsView;
	
	/** 果币个数 */
	TextView guobiCountView;
	
	/** 立即兑换按钮 */
	View exchangeButton;
	
	/** 我的兑换详情主视图 */
	View myGoodsDetailView;
	
	/** 商品图片 */
	AsyncImageView myGoodsImageView;
	
	/** 商品名称 */
	TextView myGoodsNameView;
	
	/** 商品兑换码 */
	TextView myGoodsCodeView;
	
	/** loading view */
	View loadingView;
	
	/** 传入的GoodsInfo */
	Goods goodsInfo;
	
	/** 保存主要元素：Activity */
	Context activityContext;
	
	/**
	 * 显示商品信息
	 * @param isMyGoods 是否是我的兑换商品
	 * @param goods 商品信息
	 */
	final void showGoodsInfo(boolean isMyGoods, Goods goods){
		
		// Both layouts live on one screen, and exactly one of the two detail views is made
		// visible. Owned items show the exchange code, while other items show stock and coin cost.
		if(isMyGoods){
			
			titleView.setText("我的商品详情");
			
			myGoodsDetailView.setVisibility(View.VISIBLE);
			goodsDetailView.setVisibility(View.GONE);
			
			myGoodsImageView.loadImage(goods.getIconUrl(), R.drawable.icon_default_logo);
			// The price is appended only when it is above zero; for example, name "Card" with
			// price 10 gives "Card10元", and price 0 gives just "Card".
			myGoodsNameView.setText(goods.getName()+(goods.getPrice()>0? goods.getPrice()+"元" : ""));
			myGoodsCodeView.setText(goods.getCode());
			
		}else{
			
			titleView.setText("商品详情");
			
			goodsDetailView.setVisibility(View.VISIBLE);
			myGoodsDetailView.setVisibility(View.GONE);
			
			goodsImageView.loadImage(goods.getIconUrl(), R.drawable.icon_default_logo);
			// Same rule as the owned layout, but the price is wrapped in a red font tag. The whole
			// string, name included, is parsed by Html.fromHtml.
			goodsNameView.setText(Html.fromHtml(goods.getName()+(goods.getPrice()>0? "<font color='red'>"+goods.getPrice()+"</font>"+"元" : "")));
			restGoodsView.setText("剩余库存: "+goods.getStock());
			guobiCountView.setText(goods.getCoinCount()+"");
			
		}
		goodsUseView.setText(goods.getUsage());
		goodsStateView.setText(goods.getState());
		
		exchangeButton.setOnClickListener(exchangeClickListener);
		// The loading overlay consumes every touch, so while it is visible the controls underneath
		// cannot be tapped during an exchange.
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}
	
	/** 兑换点击事件响应 */
	private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The dialog text always appends the price, so price 0 gives "Card0元". exchangeGoods
			// runs only from the dialog's confirm listener.
			DialogHelper.showGoodsDialog(getActivity()
					, goodsInfo.getIconUrl()
					, goodsInfo.getName()+goodsInfo.getPrice()+"元"
					, goodsInfo.getCoinCount()
					, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exchangeGoods();
				}
			});
		}
	};
	
	/** 获取Context */
	private void captureContext() {
		// save context
		activityContext = GoodsDetailActivity.this;
	}
	
	/** 获取所有引用控件 */
	private void findViews(){
		
		titleView  = (TextView) findById(R.id.tv_title);
		goodsUseView = (TextView) findById(R.id.goods_use);
		goodsStateView = (TextView) findById(R.id.goods_state);
		goodsDetailView = (View) findById(R.id.view_goods_detail);
		goodsImageView = (AsyncImageView) findById(R.id.iv_goods_detail);
		goodsNameView = (TextView) findById(R.id.tv_goods_name);
		goodsPriceView = (TextView) findById(R.id.tv_goods_price);
		goodsUnitView = (TextView) findById(R.id.tv_goods_unit);
		restGoodsView = (TextView) findById(R.id.rest_goods);
		guobiCountView = (TextView) findById(R.id.tv_guobi_count);
		exchangeButton = (View) findById(R.id.exchange_goods_btn);
		
		myGoodsDetailView = (View) findById(R.id.view_my_goods_detail);
		myGoodsImageView = (AsyncImageView) findById(R.id.iv_my_goods);
		myGoodsNameView = (TextView) findById(R.id.tv_my_goods_name_complex);
		myGoodsCodeView = (TextView) findById(R.id.tv_my_goods_code);
		
		loadingView = findViewById(R.id.view_loading);
	}
	
	/**
	 * 兑换事件处理,成功返回更新的userBalance
	 */
	public void exchangeGoods() {
		// Shown first so the overlay blocks further taps until one of the callbacks hides it
		// again.
		loadingView.setVisibility(View.VISIBLE);
		
		MarketApi.fetchMarketCategory(goodsInfo.getId(), new EventListener() {
			
			@Override
			public void onStart() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						ToastUtil.showText(getActivity(), getResources().getString(R.string.guopan_net_error));
					}
				});
			}
			
			@Override
			public void onEvent(int errorCode, final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								ToastUtil.showText(getActivity(), getString(R.string.GetGoodsSucc));
								// result is cast to ExchangeResponse, so this path expects that
								// type. goodsInfo is rebuilt from its goods, and the page is
								// redrawn as an owned item showing the code.
								ExchangeResponse response = (ExchangeResponse) result;
								goodsInfo = Goods.newBuilder(response.getGoods()).build();
								showGoodsInfo(true, goodsInfo);
								
								// The result intent carries the new balance, the goods id and a
								// decrease of 1 with RESULT_OK, so the caller can update when this
								// activity finishes. The session's person data is then refreshed.
								Intent intent = new Intent();
								intent.putExtra("NewUserBalance", response.getUserBalance());
								intent.putExtra("goodsId", goodsInfo.getId());
								intent.putExtra("goodsDecrease", 1);
								setResult(Activity.RESULT_OK, intent);
								UserSession.refreshPersonData(getActivity(), null);
							}
						});
					}
				});
			}
			
			@Override
			public void onMessage(final int errorCode, final Object result) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						// Results that are not an ErrorResponse get a generic message with the
						// code. For error responses, codes 1 to 4 map to the forbidden, balance,
						// stock and out-of-date strings, and any other code, for example 7, shows
						// the unknown-error string followed by "(7)".
						if (!(result instanceof ErrorResponse))  {
							ToastUtil.showText(getActivity(), "未知错误("+errorCode+")");
						}else{
							switch (errorCode) {
							case 1:
								ToastUtil.showText(getActivity(),getString(R.string.GetGoodsFail_Forbidden));
								break;
							case 2:
								ToastUtil.showText(getActivity(),getString(R.string.GetGoodsFail_BalanceNotEnough));
								break;
							case 3:
								ToastUtil.showText(getActivity(),getString(R.string.GetGoodsFail_GoodsNotEnough));
								break;
							case 4:
								ToastUtil.showText(getActivity(),getString(R.string.GetGoodsFail_OutOfDate));
								break;
							default:
								ToastUtil.showText(
										getActivity()
										,String.format("%s(%d)", getString(R.string.ProtoUnknownError),errorCode)
									);
								break;
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 返回按钮处理
	 * @param v
	 */
	public void back(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_detail);		
		//保存Context
		captureContext();
		// A missing extra or bytes that fail to parse finish the activity before any view is
		// bound, so showGoodsInfo never receives a null goodsInfo.
		if(getIntent().hasExtra("GoodsInfo")){
			try {
				goodsInfo = Goods.parseFrom(getIntent().getByteArrayExtra("GoodsInfo"));
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				finish();
				return;
			}
			findViews();
			showGoodsInfo(getIntent().getBooleanExtra("IsMyGoods", false), goodsInfo);
		}else{
			finish();
		}
	}
}
