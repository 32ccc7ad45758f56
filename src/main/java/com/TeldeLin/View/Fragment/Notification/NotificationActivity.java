/*
 * Hosts two tabs, the mail thread list and the reply notifications, in a ViewPager kept in step
 * with a TitleIndicator. onCreate reads the optional "position" extra, builds the tab list,
 * attaches the adapter and starts the indicator at that position. A static reference to the live
 * instance lets finishActivity close the screen from elsewhere. onResume reloads the mail list
 * from the database, and closing the screen without a live MainActivity starts SplashActivity.
 */
package com.TeldeLin.View.Fragment.Notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Receiver.PushGeTuiMainRecerver;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.SplashActivity;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseSupportActivity implements ViewPager.OnPageChangeListener {
	/*------------------------TabControl Params Begin------------------------*/ 
	private Context context;
	ArrayList tabs = new ArrayList();
	TabPagerAdapter tabAdapter = null;
	ViewPagerCompat viewPager;
	TitleIndicator titleIndicator;
	int currentPage;
	private int initialPosition = 0;
	/**
	 * Set in onCreate and cleared in onDestroy, so finishActivity does nothing when no screen is
	 * open.
	 */
	private static NotificationActivity activeInstance;
	
	static public void finishActivity(){
		if (activeInstance != null){
			activeInstance.finish();
		}
	}
	
	/**
	 * Adds the message and reply tabs.
	 * @param tabs list that receives the tabs
	 * @return index of the initial page
	 */
	protected int buildTabs(List tabs){
		tabs.add(new TabInfo(0,"橄榄邮",false,MessageListFragment.class));
		// The reply tab's third argument is true only when PushGeTuiMainRecerver.pushTypeB is
		// non-zero.
		if(PushGeTuiMainRecerver.pushTypeB != 0){
			tabs.add(new TabInfo(1,"回复",true,NotificationFragment.class));
		}else{
			tabs.add(new TabInfo(1,"回复",false,NotificationFragment.class));
		}
		// Always returns 0, so currentPage starts at the first tab even when the indicator is
		// started at initialPosition.
		return 0;
	}
	/*------------------------TabControl Params End------------------------*/ 
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
		// Turns the page index and pixel offset into one scroll distance. For example, width 1080,
		// margin 0, page 1 and offset 200 give 1280.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin())*arg0+arg2);
	}
	
	@Override
	public void onPageSelected(int page) {
		titleIndicator.onSwitched(page);
		currentPage = page;
		// Selecting the reply tab refreshes the indicator's tip and asks NotificationFragment to
		// refresh.
		if(page == 1){
			titleIndicator.refreshTips();
			NotificationFragment.refreshIfIdle();
		}
	}	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {	
		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 public void onClickBack(View v){
	        this.finish();
	    }
	 

	 
	 
			@Override
			protected void onCreate(Bundle arg0) {
				super.onCreate(arg0);
				setContentView(R.layout.view_user_notifiaction);
				activeInstance = this;
				if(getIntent().hasExtra("position")){
					initialPosition = getIntent().getExtras().getInt("position", 0);
					// Position 1 also sets NotificationFragment.refreshRequested before the tabs are
					// built. Without the extra, initialPosition stays 0.
					if(initialPosition == 1){
						NotificationFragment.refreshRequested = true;
					}
				}
				context = this;
				currentPage = buildTabs(tabs);
				tabAdapter = new TabPagerAdapter(context, getSupportFragmentManager(), tabs);
				tabAdapter.notifyDataSetChanged();
				viewPager	 = (ViewPagerCompat)findViewById(R.id.pager);
				viewPager.viewTouchMode = false;
				viewPager.setAdapter(tabAdapter);
				viewPager.setOnPageChangeListener(this);
				// A limit equal to the tab count keeps both fragments alive while swiping, so the
				// list's state and receiver survive page changes.
				viewPager.setOffscreenPageLimit(tabs.size());
				titleIndicator = (TitleIndicator)findViewById(R.id.pagerindicator);
				titleIndicator.init(initialPosition, tabs, viewPager);
			}
			
			@Override
			protected void onDestroy()
			{
				super.onDestroy();
				activeInstance = null;
				// If MainActivity.instance is null when this screen closes, not to be recreated,
				// SplashActivity is started.
				if(MainActivity.instance == null && !isChangingConfigurations()){
					Intent intent = new Intent(this, SplashActivity.class);
					startActivity(intent);
				}
			}
			
			@Override
			protected void onResume() {
				super.onResume();
				try {
					if (tabs != null) {
						if (tabs.get(0) != null) {
							// Reaches the list fragment through the first TabInfo. Any exception
							// here, such as a missing fragment, is ignored, so resuming never
							// fails on it.
							MessageListFragment messageListFragment = (MessageListFragment)((TabInfo)tabs.get(0)).fragment;
							messageListFragment.refreshMessages();
						}
					}
				}catch(Exception e){
					
				}
			}
			
			
}
