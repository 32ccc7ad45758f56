/*
 * Hosts a two-tab pager, goods first and red envelopes second, with a title indicator that follows
 * the pager's scroll and selection. onCreate builds the tabs, wires the pager and indicator, shows
 * the coin balance and rebate from UserSession, and registers a receiver for
 * "refresh_guobi_action"; onDestroy unregisters that receiver. When the activity is destroyed
 * outside a configuration change while MainActivity.instance is null, the splash screen is started
 * so the app can be re-entered.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.GoodsListFragment;
import com.TeldeLin.View.Fragment.MarketHongbaoFragment;
import com.TeldeLin.View.Widget.TabClickListener;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.base.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketMainActivity extends BaseSupportActivity implements ViewPager.OnPageChangeListener
{
    FragmentManager fragmentManager;
	private ViewPagerCompat viewPager;
	private TabPagerAdapter pagerAdapter;
	private TitleIndicator titleIndicator;
	private int currentPosition;
	private Context context;
	TextView coinRemainView;
	private TextView coinFanliView;
	private View fanliLayout;
	MarketBalanceReceiver receiver;
	/**
	 * Filled by addTabs in onCreate and shared by the pager adapter and the title indicator.
	 */
	ArrayList<TabInfo> tabs = new ArrayList<>();
	/**
	 * Tab the indicator starts on, taken from the optional "position" extra and 0 otherwise.
	 */
	private int startPosition = 0;
	
	/**
	 * The receiver is kept in a field so onDestroy can unregister the same instance.
	 */
	private void registerGuobiReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_guobi_action");
		receiver = new MarketBalanceReceiver(this);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Appends the goods tab at index 0 and the red envelope tab at index 1 to the given list; the
	 * returned 0 becomes the initial currentPosition.
	 */
	public int addTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(0, "商品", false, GoodsListFragment.class));
		tabs.add(new TabInfo(1, "红包", false, MarketHongbaoFragment.class));
		return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The indicator gets an absolute pixel offset: one page width plus margin for each full
		// page, plus the pixels scrolled into the current page. For a 1080-pixel pager with no
		// margin, position 1 and 200 pixels in, that is 1280.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int pos) {
		titleIndicator.onSwitched(pos);
		currentPosition = pos;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	public void back(View v) {
		this.finish();
	}

	public void showCoinRemain(int cion) {
		this.coinRemainView.setText("" + cion);
	}

	public void goToMyStore(View v) {
	    Intent intent = new Intent(this, StoreActivity.class);
	    startActivity(intent);
	    EventReporter.trackEvent2503(getHostActivity());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_market_main);
		if(getIntent().hasExtra("position")){
		    startPosition = getIntent().getExtras().getInt("position",0);
		}
		currentPosition = addTabs(tabs);
		context = this;
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new TabPagerAdapter(context, fragmentManager, tabs);
		pagerAdapter.notifyDataSetChanged();
		viewPager = (ViewPagerCompat) findViewById(R.id.pager);
		viewPager.viewTouchMode = false;
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
		// With the limit equal to the tab count, both tab pages stay alive while the other one is
		// shown.
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);

		titleIndicator.init(startPosition, tabs, viewPager);
		titleIndicator.setClickTabListener(new TabClickListener(){

            @Override
            public void onTabClick(int position) {
                // Tab 0 reports one tracking event, and every other tab reports another.
                if (position == 0) {
                    EventReporter.trackEvent2501(getHostActivity());
                }else{
                    EventReporter.trackEvent2502(getHostActivity());
                }
            }
		    
		});
		coinRemainView = (TextView) findById(R.id.tv_coin_remain);
		coinFanliView = (TextView) findById(R.id.tv_coin_fanli);
		fanliLayout = (View) findById(R.id.ll_fanli);
		// Without user info the balance shows 0 and the rebate area is hidden. With user info, the
		// rebate area stays visible only when the rebate coin count is above zero, and tapping it
		// opens the help dialog.
		if (UserSession.getUserInfo() != null) {
			coinRemainView.setText("" + UserSession.getUserInfo().getCoinCount());
			if (UserSession.getUserInfo().getRebateCoin() > 0) {
				coinFanliView.setText("" + UserSession.getUserInfo().getRebateCoin());
				fanliLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.showHelpDialog(getHostActivity());
					}
				});
			}else{
				fanliLayout.setVisibility(View.GONE);
			}
		} else {
			coinRemainView.setText("0");
			fanliLayout.setVisibility(View.GONE);
		}
		this.registerGuobiReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering can throw when the receiver is not registered, so the error is only
		// printed. The field is cleared in every case so it is never unregistered twice here.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				receiver = null;
			}
		}
		// 主界面不存在时从启动页重新进入
		if (MainActivity.instance == null && !isChangingConfigurations()) {
		    Intent itn = new Intent(context, SplashActivity.class);
		    startActivity(itn);
		}
	}

}
