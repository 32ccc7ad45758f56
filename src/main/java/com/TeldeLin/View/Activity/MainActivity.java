package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.VersionCallback;
import com.TeldeLin.Util.VersionChecker;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.View.Fragment.HomeFragment2;
import com.TeldeLin.View.Fragment.MyProfileFragment;
import com.TeldeLin.View.Fragment.find.FindFragment;
import com.TeldeLin.View.Fragment.video.VideoTabFragment;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.TeldeLin.net.UpdateChecker;
import com.TeldeLin.net.api.MessageRequests;

/**
 * 主界面: four bottom tabs (home, find, video, mine), each hosting its fragment.
 */
public class MainActivity extends BaseSupportActivity {

	public static MainActivity instance = null;
	public static MainActivity mainInstance = null;

	/**
	 * The fragment of each tab, in bar order home, find, video, mine.
	 */
	static final Class[] TAB_FRAGMENTS = { HomeFragment2.class, FindFragment.class,
			VideoTabFragment.class, MyProfileFragment.class };

	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_find,
			R.id.main_tab_video, R.id.main_tab_mine };

	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	private Fragment[] fragments = new Fragment[4];
	private View[] tabViews = new View[4];
	private int currentTab = -1;
	private boolean firstLaunch = false;
	private View levelGuide;
	private LogoutReceiver logoutReceiver;

	/**
	 * The counts of MessageRequests.requestUnreadCount: the message dots of the home, video and
	 * mine tabs show while a message or a reply is unread.
	 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("unread_new_message_count", 0)
					+ intent.getIntExtra("unread_new_reply_count", 0) > 0) {
				HomeFragment2.showNotifyDot();
				VideoTabFragment.showNotifyDot();
				MyProfileFragment.showNotifyDot();
			} else {
				HomeFragment2.hideNotifyDot();
				VideoTabFragment.hideNotifyDot();
				MyProfileFragment.hideNotifyDot();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main);
		instance = this;
		mainInstance = this;

		for (int i = 0; i < 4; i++) {
			final int tab = i;
			tabViews[i] = findViewById(TAB_IDS[i]);
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tab);
				}
			});
		}
		// Every tab's fragment is added here, before the window is shown; the bar shows and hides
		// them.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			fragments[i] = Fragment.instantiate(this, TAB_FRAGMENTS[i].getName());
			transaction.add(R.id.main_content, fragments[i]);
			transaction.hide(fragments[i]);
		}
		transaction.commit();
		levelGuide = findViewById(R.id.main_guide_layout);
		levelGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		selectTab(0);

		logoutReceiver = new LogoutReceiver(this);
		registerReceiver(logoutReceiver, new IntentFilter("com.TeldeLin.Login"));
		registerReceiver(unreadReceiver, new IntentFilter("com.TeldeLin.hasUnreadMsg"));

		VersionChecker.checkVersion(this, new VersionCallback() {
			@Override
			public void onFirstLaunch() {
				firstLaunch = true;
				startActivity(new Intent(MainActivity.this, GuideActivity.class));
			}

			@Override
			public void onVersionChanged() {
				startActivity(new Intent(MainActivity.this, GuideActivity.class));
			}

			@Override
			public void onSameVersion() {
			}
		});
		UpdateChecker.checkAutoUpdate(this);
	}

	/**
	 * Each time the main screen comes back, a logged-in user's unread counts are asked for
	 * (requestUnreadCount asks nothing when logged out).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MessageRequests.requestUnreadCount(this);
	}

	void selectTab(int tab) {
		if (tab == currentTab)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			tabViews[currentTab].setSelected(false);
			transaction.hide(fragments[currentTab]);
		}
		transaction.show(fragments[tab]);
		transaction.commit();
		tabViews[tab].setSelected(true);
		currentTab = tab;
		// On the first launch the level guide is shown once, when the mine tab first opens.
		if (tab == 3 && firstLaunch) {
			firstLaunch = false;
			levelGuide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the level guide's pointer to a window x position (MyProfileFragment's level view).
	 */
	public static void setIndicatorOffset(int offset) {
		if (instance != null) {
			View pointer = instance.findViewById(R.id.main_guide_lv);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pointer.getLayoutParams();
			params.leftMargin = offset;
			pointer.setLayoutParams(params);
		}
	}

	/**
	 * Called after LoginFailedAlertActivity has logged out; LoginActivity is then on top and
	 * reopens the main screen when left.
	 */
	public static void onLogout() {
		if (instance != null)
			instance.finish();
	}

	/**
	 * The server refused the login key: the session is no longer valid. Network callbacks call
	 * this off the UI thread; the alert logs out and asks to log in again.
	 */
	public static void handleLoginExpired() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				Context context = instance != null ? instance : GPApplication.appContext;
				Intent intent = new Intent(context, LoginFailedAlertActivity.class);
				if (instance == null)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	public static void onResponseError() {
		handleLoginExpired();
	}

	public static void handleResponseError() {
		handleLoginExpired();
	}

	public static void handleResponseException() {
		handleLoginExpired();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(unreadReceiver);
		if (instance == this) {
			instance = null;
			mainInstance = null;
		}
		super.onDestroy();
	}
}
