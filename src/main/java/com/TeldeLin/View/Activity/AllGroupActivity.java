/*
 * Hosts two fragment tabs in a ViewPagerCompat, with a TitleIndicator header kept in step with
 * paging. onCreate fills tabs through addTabs, whose return value becomes the starting page. It
 * then builds a TabPagerAdapter over the tabs and keeps every page alive through the offscreen
 * limit. The back button finishes the activity only after a one-second timer clears backBlocked.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.GroupGameFragment;
import com.TeldeLin.View.Fragment.GroupListFragment;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.base.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllGroupActivity extends BaseSupportActivity implements ViewPager.OnPageChangeListener {

	ViewPagerCompat viewPager;
	TitleIndicator titleIndicator;
	int currentPage;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Cleared on the Timer's thread by startBackDelay; until then onClickBack does nothing.
	 */
	boolean backBlocked = true;
	public static boolean loading = false;

	ArrayList tabs = new ArrayList<>();
	TabPagerAdapter pagerAdapter = null;

	// Back is ignored during the first second after the screen opens
	private void startBackDelay() {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				backBlocked = false;
			}
		}, 1000);
	}

	/**
	 * Adds the group-game and interest-group tabs and returns 0, the index of the page shown
	 * first.
	 */
	protected int addTabs(List tabs) {
		tabs.add(new TabInfo(0, "游戏小组", false, GroupGameFragment.class));
		tabs.add(new TabInfo(1, "兴趣小组", false, GroupListFragment.class));
		return 0;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Turns the page index and pixel offset into an absolute scroll position. For example,
		// width 1080, margin 0, page 1 and offset 200 give 1280.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * arg0 + arg2);
	}

	@Override
	public void onPageSelected(int arg0) {
		titleIndicator.onSwitched(arg0);
		currentPage = arg0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onClickBack(View v) {
		if (!backBlocked) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_moregroup);
		context = this;
		currentPage = addTabs(tabs);

		pagerAdapter = new TabPagerAdapter(context, getSupportFragmentManager(), tabs);
		pagerAdapter.notifyDataSetChanged();
		viewPager = (ViewPagerCompat) findViewById(R.id.pager);
		viewPager.viewTouchMode = false;
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// An offscreen limit equal to the tab count keeps both fragments alive while swiping.
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// Starts the indicator on the first tab, matching the value returned by addTabs.
		titleIndicator.init(0, tabs, viewPager);
		progressBar = (ProgressBar) findViewById(R.id.pb_my_group);
		progressBar.setVisibility(View.GONE);

		startBackDelay();

	}

}
