/*
 * Hosts four video tabs in a swipeable pager, with a title indicator and a message button that
 * carries a notification dot. onCreateView only inflates the layout. Tabs, adapter, pager,
 * indicator and the message button are wired in onActivityCreated, and onStart then reapplies the
 * button's visibility from the login state. Page scrolls and selections are passed on to the
 * indicator, and a selection that changes the tab reports a per-tab event.
 */
package com.TeldeLin.View.Fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.HomeFragment2;
import com.TeldeLin.View.Fragment.MyProfileFragment;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class VideoTabFragment extends Fragment implements ViewPager.OnPageChangeListener {
	Context context;
	View rootView;
	ViewPagerCompat viewPager;
	TitleIndicator titleIndicator;
	/**
	 * Static so other screens can show or hide the dot; it stays null until onActivityCreated
	 * runs, which is why both helpers below check it first.
	 */
	private static View notifyDot;
	private View myMessageView;
	public static boolean loaded = false;

	public static void showNotifyDot() {
		if (notifyDot != null) {
			notifyDot.setVisibility(View.VISIBLE);
		}
	}

	public static void hideNotifyDot() {
		if (notifyDot != null) {
			notifyDot.setVisibility(View.GONE);
		}
	}

	ArrayList tabs = new ArrayList();
	TabPagerAdapter adapter = null;

	/**
	 * Appends the four tabs in pager order and returns the index of the first page shown, which
	 * becomes the starting currentPage.
	 */
	protected int addTabs(List tabList) {
		tabList.add(new TabInfo(0, "精选", false, VideoBestFragment.class));
		tabList.add(new TabInfo(1, "解说", false, VideoNarrateFragment.class));
		tabList.add(new TabInfo(2, "游戏", false, VideoGameFragment.class));
		tabList.add(new TabInfo(3, "排行", false, RankFragment.class));
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmrnt_video, container, false);
		return rootView;
	}

	int currentPage = 0;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns the pager position into an absolute scroll offset in pixels: with a width of 1080,
		// margin 0, position 1 and an offset of 540, the indicator receives 1620.
		int xx = (viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels;
		titleIndicator.onScrolled(xx);
	}

	@Override
	public void onPageSelected(int position) {
		titleIndicator.onSwitched(position);

		// only report when the selected tab actually changed
		if (currentPage != position) {
			switch (position) {
			case 0:
				EventReporter.trackEvent2100(context);
				break;
			case 1:
				EventReporter.trackEvent2102(context);
				break;
			case 2:
				EventReporter.trackEvent2103(context);
				break;
			case 3:
				EventReporter.trackEvent2105(context);
				break;
			}
		}
		// This is stored after the check, so the next selection is compared against this one.
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		tabs.clear();
		currentPage = addTabs(tabs);

		adapter = new TabPagerAdapter(context, getFragmentManager(), tabs);
		adapter.notifyDataSetChanged();

		viewPager = ((ViewPagerCompat) rootView.findViewById(R.id.video_pager));
		viewPager.viewTouchMode = false;
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Keeping as many offscreen pages as there are tabs keeps all four tab fragments alive, so
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(tabs.size());

		notifyDot = rootView.findViewById(R.id.notify_tip_dot);

		titleIndicator = ((TitleIndicator) rootView.findViewById(R.id.pagerindicator));
		titleIndicator.init(0, tabs, viewPager);

		myMessageView = rootView.findViewById(R.id.fl_my_message);
		myMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventReporter.trackEvent1005(context);
				getActivity().startActivity(new Intent(getActivity(), NotificationActivity.class));

				// Opening the message screen clears the dot here and on the profile and home
				// screens as well.
				hideNotifyDot();
				MyProfileFragment.hideNotifyDot();
				HomeFragment2.hideNotifyDot();
			}
		});
		if (!UserSession.isLoggedIn(context)) {
			myMessageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, after onActivityCreated has set context and myMessageView, so the
		// button follows logins and logouts made on other screens.
		if (!UserSession.isLoggedIn(context)) {
			myMessageView.setVisibility(View.GONE);
		} else {
			myMessageView.setVisibility(View.VISIBLE);
		}
	}	
}
