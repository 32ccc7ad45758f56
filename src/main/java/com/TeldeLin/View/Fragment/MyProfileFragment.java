/*
 * Shows the signed-in user's profile page: avatar, blurred background, nickname, signature, level,
 * badge, counts and a grid of entry buttons, each opening another screen. The lifecycle drives it
 * in order: onAttach stores the activity, onViewCreated binds views, lays them out, wires
 * listeners and loads data, onStart switches between logged-in and logged-out looks, and
 * onDestroyView and onDetach release receivers and the activity. Data comes from UserSession and
 * is refreshed through refreshData, which runs a chain of network callbacks that post UI updates
 * back to the main thread. A scroll listener fades the action bar, stretches the background, and
 * turns a pull past the top into a refresh.
 */
package com.TeldeLin.View.Fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.View.Activity.RecordGuideActivity;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.View.Fragment.video.VideoTabFragment;
import com.TeldeLin.View.Gift.MyGameGiftActivity;
import com.TeldeLin.View.UserModule.EverydayTaskActivity;
import com.TeldeLin.View.UserModule.MyDetailSetSignatureActivity;
import com.TeldeLin.View.UserModule.MyDraftBoxActivity;
import com.TeldeLin.View.UserModule.MyHoneyActivity;
import com.TeldeLin.View.UserModule.MyLevelInfoActivity;
import com.TeldeLin.View.UserModule.MyVideoActivity;
import com.TeldeLin.View.UserModule.SettingActivity;
import com.TeldeLin.View.UserModule.UserFanListActivity;
import com.TeldeLin.View.UserModule.UserHonorActivity;
import com.TeldeLin.View.UserModule.UserInformationActivity;
import com.TeldeLin.View.UserModule.UserListData;
import com.TeldeLin.View.UserModule.UserPostListActivity;
import com.TeldeLin.View.Widget.AsyncImageView;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.FlowerProgressBar;
import com.TeldeLin.View.Widget.ObservableScrollView;
import com.TeldeLin.View.Widget.ObservableScrollViewListener;
import com.TeldeLin.View.Widget.RoundView;
import com.TeldeLin.View.scroll.ScrollAlphaController;
import com.TeldeLin.Util.BlurUtil;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.StatusBarUtil;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.d.request.InfoCallback;
import com.TeldeLin.d.request.RecordApi;
import com.TeldeLin.model.UserInfo;
import com.TeldeLin.user.profile.UserAccountApi;
import com.proto.model.UserProfile;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class MyProfileFragment extends Fragment {

	/**
	 * This constructor is used to choose the back-button mode; a fragment the system recreates
	 * goes through the no-argument constructor instead, so showBack is false there.
	 */
	@SuppressLint("ValidFragment")
	public MyProfileFragment(boolean showBack) {
		this.showBack = showBack;
	}

	public MyProfileFragment() {
		this.showBack = false;
	}

	/**
	 * Runs after bindViews, since every field it touches is set there; it also creates
	 * scrollHelper, which the scroll listener added later in setListeners calls on every scroll.
	 */
	private void initLayout(final View rootView) {
		// With showBack the page behaves as a standalone screen with a back button; otherwise the
		// message entry takes that place.
		if (showBack) {
			backButton.setVisibility(View.VISIBLE);
			myMessageView.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.GONE);
			myMessageView.setVisibility(View.VISIBLE);
		}

		// Deferred to the first global layout because measured heights and view positions are zero
		// before layout.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// 计算空白区域高度，空白区域高度 = SCROLLVIEW高度 -
						// SCROLLVIEW内部高度
						rootView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						scrollHelper = new ScrollAlphaController(actionBar);

						// Each registered view fades with scrolling relative to flowerCountView;
						// the first item tracks myPhotoLayout instead of itself.
						scrollHelper.addItem(flowerCountView, myPhotoLayout,
								flowerCountView);
						scrollHelper.addItem(twoButtons, twoButtons,
								flowerCountView);
						scrollHelper.addItem(signatureText, signatureText,
								flowerCountView);
						scrollHelper.addItem(profileButtons, profileButtons,
								flowerCountView);
						scrollHelper.addItem(zanCountLayout, zanCountLayout,
								flowerCountView);

						int scrollViewHeight = scrollView.getMeasuredHeight();
						int scrollViewInnerHeight = scrollView.getChildAt(0)
								.getMeasuredHeight();
						// When the content is shorter than the scroll view the bottom spacer takes
						// up the gap, so the page can still scroll; for example a 1000 px scroll
						// view with 800 px of content gives the spacer 200 px. Taller content
						// leaves the spacer unchanged.
						if (scrollViewInnerHeight < scrollViewHeight) {
							scrollBottomView.getLayoutParams().height = scrollViewHeight
									- scrollViewInnerHeight;
							scrollBottomView.requestLayout();
						}
					}

				});

		// Under a translucent status bar the content would draw beneath it, so the photo, action
		// bar and logged-out view move down by the status bar height and the action bar background
		// grows by the same amount to cover it. The margins are added to, so running this twice on
		// the same views would shift them twice.
		if (StatusBarUtil.isTranslucent(activity)) {
			((RelativeLayout.LayoutParams)myPhotoLayout.getLayoutParams()).topMargin += StatusBarUtil
					.getStatusBarHeight(activity);
			myPhotoLayout.requestLayout();

			((RelativeLayout.LayoutParams)actionBar.getLayoutParams()).topMargin += StatusBarUtil
					.getStatusBarHeight(activity);
			actionBar.requestLayout();

			((RelativeLayout.LayoutParams)notLoginView.getLayoutParams()).topMargin += StatusBarUtil
					.getStatusBarHeight(activity);
			notLoginView.requestLayout();

			((RelativeLayout.LayoutParams)actionBarBg.getLayoutParams()).height += StatusBarUtil
					.getStatusBarHeight(activity);
			actionBarBg.requestLayout();
		}

		// The three receivers are registered on the activity, not the fragment, and must be
		// unregistered in onDestroyView with the same instances to avoid leaking this fragment.
		unreadMsgReceiver = new EmptyReceiver(this);
		userInfoReceiver = new UserInfoReceiver(this);
		flowerHoneyReceiver = new ReloadReceiver(this);
		activity.registerReceiver(unreadMsgReceiver, new IntentFilter(
				"com.TeldeLin.hasUnreadMsg"));
		activity.registerReceiver(userInfoReceiver, new IntentFilter(
				"refresh_user_info_action"));
		activity.registerReceiver(flowerHoneyReceiver, new IntentFilter(
				"action_refresh_flower_and_honey"));
	}

	/**
	 * Turns pull-to-refresh on or off on the scroll view; false clears the listener by passing
	 * zeros and a null observer.
	 */
	private void scrollToTop(boolean scrollTop) {
		if (!scrollTop) {
			scrollView.setUpdateListener(0, 0, null);
			return;
		}
		// The observer fires from the scroll view with the 20 dp and 500 arguments given here;
		// when the user is logged in it spins the refresh icon a further 200 degrees over 500 ms
		// and calls refreshData once that animation has finished.
		scrollView.setUpdateListener(GPApplication.dpToPx(20.0F), 500,
				new Observer() {

					@Override
					public void update(Observable observable, Object data) {
						if (UserSession.isLoggedIn(activity)) {
							ObjectAnimator
									.ofFloat(
											refreshIcon,
											"rotation",
											refreshIcon.getRotation(),
											refreshIcon.getRotation() + 200)
									.setDuration(500).start();

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshData();
								}
							}, 500);
						}
					}
				});
	}

	/**
	 * Looks up every view from the inflated layout into fields; it must run before initLayout,
	 * setListeners and refreshData, which all read these fields.
	 */
	private void bindViews(View rootView) {
		zanCountLayout = rootView.findViewById(R.id.rl_zan_count);
		zanCountText = (TextView) rootView.findViewById(R.id.tv_zan_count);
		barTask = rootView.findViewById(R.id.bar_task);
		barShop = rootView.findViewById(R.id.bar_shop);
		signButton = rootView.findViewById(R.id.btn_sign);
		notLoginText = (TextView) rootView.findViewById(R.id.tv_not_login);
		barHoney = rootView.findViewById(R.id.bar_honey);
		barHonor = rootView.findViewById(R.id.bar_honor);
		barFlower = rootView.findViewById(R.id.bar_flower);
		barVideo = rootView.findViewById(R.id.bar_video);
		barSetting = rootView.findViewById(R.id.bar_setting);
		actionBar = rootView.findViewById(R.id.actionbar);
		myMessageView = rootView.findViewById(R.id.fl_my_message);
		twoButtons = rootView.findViewById(R.id.two_buttons);
		notLoginView = rootView.findViewById(R.id.view_not_login);
		fansButton = rootView.findViewById(R.id.btn_profile_fans);
		postButton = rootView.findViewById(R.id.btn_profile_post);
		barCollection = rootView.findViewById(R.id.bar_collection);
		profilePanel = rootView.findViewById(R.id.profile_panel);
		flowerCountView = rootView.findViewById(R.id.ll_flower_count);
		honeyCountView = rootView.findViewById(R.id.ll_honey_count);
		myPhotoLayout = rootView.findViewById(R.id.rl_my_photo);
		profileButtons = rootView.findViewById(R.id.profile_buttons);
		concernButton = rootView.findViewById(R.id.btn_profile_concern);

		bgImage = (AsyncImageView) rootView.findViewById(R.id.iv_my_bg);
		signatureText = (TextView) rootView.findViewById(R.id.tv_signature);
		nicknameText = (TextView) rootView.findViewById(R.id.tv_user_nickname);
		honeyAmountText = (TextView) rootView.findViewById(R.id.tv_honey_amount);
		scrollView = (ObservableScrollView) rootView
				.findViewById(R.id.scrollview);
		flowerAmountText = (TextView) rootView
				.findViewById(R.id.tv_flower_amount);
		photoImage = (AsyncRoundAngleImageView) rootView
				.findViewById(R.id.iv_my_photo);
		flowerProgressBar = (FlowerProgressBar) rootView
				.findViewById(R.id.flower_progress_bar);
		notifyTipDot = rootView.findViewById(R.id.notify_tip_dot);
		barMyGift = rootView.findViewById(R.id.bar_my_gift);
		barDraft = rootView.findViewById(R.id.bar_draft);
		bgShadeView = rootView.findViewById(R.id.iv_my_bg_shade);
		flowerOverFiveText = (TextView) rootView
				.findViewById(R.id.tv_flower_more_than_5);
		maleIcon = rootView.findViewById(R.id.iv_user_sex_male);
		femaleIcon = rootView.findViewById(R.id.iv_user_sex_female);

		vAuthIcon = (ImageView) rootView.findViewById(R.id.iv_v_auth);
		levelView = (RoundView) rootView.findViewById(R.id.rv_lv);
		refreshIcon = (ImageView) rootView.findViewById(R.id.iv_refresh);
		actionBarBg = rootView.findViewById(R.id.actionbarBg);
		backButton = rootView.findViewById(R.id.btn_back);
		loginText = (TextView) rootView.findViewById(R.id.tv_login);
		divider1 = rootView.findViewById(R.id.divider1);
		divider2 = rootView.findViewById(R.id.divider2);
		scrollBottomView = rootView.findViewById(R.id.scrollview_bottom);
		screenRecordView = rootView.findViewById(R.id.tv_screen_record);
		levelClickLayout = ((LinearLayout)rootView.findViewById(R.id.ll_my_level_click));
	}

	/**
	 * Set in onAttach and cleared in onDetach; asynchronous callbacks test it for null before
	 * posting to the UI thread, so they do nothing once the fragment has detached.
	 */
	Activity activity;
	/**
	 * Null until the first global layout in initLayout creates it.
	 */
	ScrollAlphaController scrollHelper;
	boolean showBack = false;
	View actionBar;
	TextView notLoginText;
	ObservableScrollView scrollView;
	View twoButtons;
	TextView signatureText;
	View flowerCountView;
	View honeyCountView;
	View profilePanel;
	View myPhotoLayout;
	View profileButtons;
	AsyncImageView bgImage;
	TextView flowerAmountText;
	TextView honeyAmountText;
	TextView nicknameText;
	AsyncRoundAngleImageView photoImage;
	View signButton;
	View myMessageView;
	View fansButton;
	View concernButton;
	View postButton;
	View barMyGift;
	View barDraft;
	View barVideo;
	View barHonor;
	View barCollection;
	View barHoney;
	View barSetting;
	View barTask;
	View barShop;
	View barFlower;
	FlowerProgressBar flowerProgressBar;
	/**
	 * Static so the show and hide helpers can be called without an instance; it holds the dot from
	 * the most recently bound view.
	 */
	private static View notifyTipDot;
	View bgShadeView;
	TextView flowerOverFiveText;
	View maleIcon;
	View femaleIcon;
	ImageView vAuthIcon;
	RoundView levelView;
	ImageView refreshIcon;
	/**
	 * Created with the looper of the thread that constructs the fragment, and used to delay
	 * refreshes by 500 ms.
	 */
	Handler handler = new Handler();
	/**
	 * Timestamp in milliseconds of the last accepted refreshData call, used to drop calls that
	 * arrive within 2 seconds of it.
	 */
	long lastRefreshTime = 0;
	View backButton;
	View notLoginView;
	View actionBarBg;
	private TextView loginText;
	private View divider1;
	private View divider2;
	View scrollBottomView;
	TextView zanCountText;
	View zanCountLayout;
	EmptyReceiver unreadMsgReceiver;
	UserInfoReceiver userInfoReceiver;
	ReloadReceiver flowerHoneyReceiver;
	private View screenRecordView;
	private LinearLayout levelClickLayout;
	// 显示通知点
	public static void showNotifyDot() {
		if (notifyTipDot != null)
			notifyTipDot.setVisibility(View.VISIBLE);
	}

	// 隐藏通知点
	public static void hideNotifyDot() {
		if (notifyTipDot != null)
			notifyTipDot.setVisibility(View.GONE);
	}

	/**
	 * Shows the network-error text; the fetch callbacks below post it to the UI thread.
	 */
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			ToastUtil.showText(activity,
					getString(R.string.guopan_net_error));
		}
	};

	/**
	 * Reloads profile data at most once every 2 seconds. It first redraws from cached session
	 * data, then fetches the user info, then the person data, updating the UI after each step.
	 */
	void refreshData() {
		if (System.currentTimeMillis() - lastRefreshTime < 2000)
			return;
		// The time is recorded before the login check, so a call while logged out still blocks
		// further calls for the next 2 seconds.
		lastRefreshTime = System.currentTimeMillis();

		if (!UserSession.isLoggedIn(activity)) {
			return;
		}

		updateUserInfo();

		// Both request arguments are passed as null; only the listener's callbacks matter here,
		// and they arrive off the UI thread, hence runOnUiThread in each.
		UserAccountApi.fetchUserInfo(activity, null, null, new EventListener() {
			@Override
			public void onStart() {
				if (activity != null) {
					activity.runOnUiThread(refreshTask);
				}
			}

			@Override
			public void onMessage(int event, Object data) {
				if (activity != null) {
					activity.runOnUiThread(refreshTask);
				}
			}

			@Override
			public void onEvent(int event, Object data) {
				// On success the basic info is redrawn, and only then are person data such as
				// counts, badge and level requested, so the second request always follows a
				// successful first one.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUserInfo();
						}
					});
				}
				UserSession.refreshPersonData(activity, new EventListener() {
					@Override
					public void onStart() {
						if (activity != null) {
							activity.runOnUiThread(refreshTask);
						}
					}

					@Override
					public void onMessage(int event, Object data) {
						if (activity != null) {
							activity.runOnUiThread(refreshTask);
						}
					}

					@Override
					public void onEvent(int event, Object data) {
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refreshCounts();

									UserProfile profile = UserSession
											.getUserInfo();

									// The badge flags work as bits: bit 0 shows the V icon and
									// takes priority, bit 1 shows the rank icon, neither hides the
									// icon. For example 3 shows V, 2 shows rank, 0 hides it; a
									// negative value gives remainders of -1 and also hides it.
									if (profile.getBadgeFlags() % 2 == 1) {
										vAuthIcon.setVisibility(View.VISIBLE);
										vAuthIcon.setBackgroundResource(R.drawable.icon_myprofile_v);

									} else if (profile.getBadgeFlags() / 2 % 2 == 1) {
										vAuthIcon.setVisibility(View.VISIBLE);
										vAuthIcon.setBackgroundResource(R.drawable.icon_myprofile_rank);
									} else {
										vAuthIcon.setVisibility(View.GONE);
									}

									// Colors "LV" yellow and the number after it red; for level 12
									// the text "LV12" gets yellow on characters 0 to 2 and red on
									// 2 to 4.
									String txt = "LV" + profile.getLevel();
									SpannableStringBuilder ssb = new SpannableStringBuilder(
											txt);

									ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
											Color.parseColor("#ffaa31"));
									ForegroundColorSpan redSpan = new ForegroundColorSpan(
											Color.parseColor("#f74140"));

									ssb.setSpan(yellowSpan, 0, 2,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									ssb.setSpan(redSpan, 2, txt.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									levelView.setText(ssb);
									// Concatenating with an empty string turns the int count into
									// text for setText; passing the int alone would be taken as a
									// resource id.
									zanCountText.setText(""+profile.getZanCount());
									TaskTipUtil.showTips(zanCountText,profile.getZanTipList());
								}
							});
						}
					}
				});

				RecordApi.loadUserInfo(UserSession.getCurrentUser().getUin(),UserSession.getLoginKey(), new InfoCallback() {

					@Override
					public void onSuccess(UserInfo userInfo) {

					}

					@Override
					public void onFailure() {
					}
				});
			}
		});
	}

	/**
	 * Only inflates the layout; all binding happens in onViewCreated once the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_profile,
				container, false);
		return rootView;
	}

	/**
	 * Request code 101 comes from the avatar opening the user information screen and triggers a
	 * reload; 102 comes from the sign-in page and carries rewards to add.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 101:
			refreshData();
			break;
		case 102:
			if (data != null) {
				// The session profile is rebuilt with the reward added to the stored honey count,
				// then the honey text is set from the updated profile; for example 20 stored plus
				// a reward of 5 shows 25.
				if (data.hasExtra("Sign_Honey")) {
					int signHoney = data.getIntExtra("Sign_Honey", 0);
					UserSession.setUserInfo(UserSession.getUserInfo()
							.toBuilder()
							.setHoneyCount(signHoney + UserSession.getUserInfo().getHoneyCount())
							.build());
					honeyAmountText.setText(""
							+ UserSession.getUserInfo().getHoneyCount());
				}
				// The coin reward is added to the session profile only; no view on this page shows
				// that count.
				if (data.hasExtra("Sign_GP_Coin")) {
					int signHoney = data.getIntExtra("Sign_GP_Coin", 0);
					UserSession.setUserInfo(UserSession.getUserInfo()
							.toBuilder()
							.setGpCoinCount(signHoney + UserSession.getUserInfo().getGpCoinCount())
							.build());
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Wires click handlers for every entry; most call UserSession.requireLogin first and stop when
	 * it returns false. Video, settings, back, message and level entries open without that check.
	 */
	private void setListeners() {

		screenRecordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), RecordGuideActivity.class);
				startActivity(intent);
				EventReporter.trackEvent2211(activity);
			}
		});

		barTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserSession.requireLogin(activity)){
					startActivity(new Intent(getActivity(),EverydayTaskActivity.class));
				}
			}
		});

		notLoginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSession.requireLogin(activity);
			}
		});

		// Returning true consumes every touch on the logged-out view so taps do not reach the
		// profile controls beneath it.
		notLoginView.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		barMyGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.requireLogin(activity)) {
					Intent intent = new Intent(activity,
							MyGameGiftActivity.class);
					startActivity(intent);
					EventReporter.trackEvent2215(activity);
				}
			}
		});
		barDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.requireLogin(activity)) {
					Intent intent = new Intent(activity,
							MyDraftBoxActivity.class);
					startActivity(intent);
				}
			}
		});
		barVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, MyVideoActivity.class);
				startActivity(intent);
				EventReporter.trackEvent2210(activity);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		signatureText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				Intent intent = new Intent(activity,
						MyDetailSetSignatureActivity.class);
				intent.putExtra("Signature", ((TextView) signatureText).getText());
				startActivity(intent);
			}
		});

		// Enables pull-to-refresh here; onStart later sets it again according to the login state.
		scrollToTop(true);
		barHonor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				// The honor data is handed to UserHonorActivity through a static setter before it
				// starts; when no profile is cached nothing is set and the activity opens anyway.
				UserProfile profile = UserSession.getUserInfo();
				if (profile != null) {
					UserHonorActivity.setPendingHonor(new UserListData(
							UserSession.getCurrentUser().getNickname(), profile
									.getLevel(), profile.getHonorsList(), profile
									.getHonorIconsList()));
				}
				Intent intent = new Intent(activity, UserHonorActivity.class);
				startActivity(intent);
				EventReporter.trackEvent2207(activity);
			}
		});

		myMessageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventReporter.trackEvent1005(activity.getApplication()
						.getBaseContext());
				Intent intent = new Intent(activity, NotificationActivity.class);
				startActivity(intent);
				// After opening notifications the unread dot is cleared on this page and on the
				// two other fragments that show one.
				MyProfileFragment.hideNotifyDot();
				VideoTabFragment.hideNotifyDot();
				HomeFragment2.hideNotifyDot();

			}
		});

		barShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;
				startActivity(new Intent(activity.getApplicationContext(),
						MarketMainActivity.class));
				EventReporter.trackEvent2209(activity);

			}
		});

		barHoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				final Intent intent = new Intent(activity, MyHoneyActivity.class);
				startActivity(intent);
				EventReporter.trackEvent2204(activity);
			}
		});

		photoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				Intent intent = new Intent(activity,
						UserInformationActivity.class);
				// Started for result with code 101 so onActivityResult reloads the profile after
				// the user edits it.
				startActivityForResult(intent, 101);

				EventReporter.trackEvent2200(activity);
			}
		});

		barCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				Intent myPostIntent = new Intent(activity,
						UserPostListActivity.class);
				// Collection and posts open the same list activity and differ only in the
				// type_value they pass, 8 here and 4 for posts.
				myPostIntent.putExtra("uin", UserSession.getCurrentUser()
						.getUin());
				myPostIntent.putExtra("type_value", 8);
				startActivity(myPostIntent);
				EventReporter.trackEvent2208(activity);
			}
		});

		concernButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				// Falls back to zero when no profile is cached; the fans button below does the
				// same with the fan count and IsFanList set to true.
				int userConcernCount = 0;
				if (UserSession.getUserInfo() != null) {
					userConcernCount = UserSession.getUserInfo()
							.getConcernCount();
				}
				Intent intent = new Intent(activity, UserFanListActivity.class);
				intent.putExtra("IsFanList", false);
				intent.putExtra("FanListCount", userConcernCount);
				startActivity(intent);

				EventReporter.trackEvent2203(activity);
			}
		});

		fansButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				int userFansCount = 0;
				if (UserSession.getUserInfo() != null) {
					userFansCount = UserSession.getUserInfo().getFanCount();
				}
				Intent intent = new Intent(activity, UserFanListActivity.class);
				intent.putExtra("IsFanList", true);
				intent.putExtra("FanListCount", userFansCount);
				startActivity(intent);

				EventReporter.trackEvent2203(activity);
			}
		});

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!UserSession.requireLogin(activity))
					return;

				Intent intent = new Intent(activity, HtmlListPage.class);
				intent.putExtra("webview_title",
						activity.getString(R.string.Signature));
				// String.format fills the login key and uin into the page address; the result code
				// 102 lets onActivityResult add any sign-in rewards.
				intent.putExtra(
						"webview_url",
						String.format(
								"https://www.checkin.example/h5/checkinDev/index.html?loginKey=%s&uin=%d",
								UserSession.getLoginKey(), UserSession
										.getCurrentUser().getUin()));

				startActivityForResult(intent, 102);
				EventReporter.trackEvent2201(activity);
			}
		});

		barSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SettingActivity.class);
				startActivity(intent);
				EventReporter.trackEvent2216(activity);
			}
		});

		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity))
					return;

				Intent myPostIntent = new Intent(activity,
						UserPostListActivity.class);
				myPostIntent.putExtra("uin", UserSession.getCurrentUser()
						.getUin());
				myPostIntent.putExtra("type_value", 4);
				myPostIntent.putExtra("IsSelfPost", true);
				startActivity(myPostIntent);
				EventReporter.trackEvent2202(activity);
			}
		});

		scrollView
				.setScrollViewListener(new ObservableScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView view,
							int x, int y, int oldX, int oldY) {
						// scrollHelper is created on the first global layout, so scroll events are
						// expected only after that.
						scrollHelper.updateAlpha();

						// The ratio is the gap returned by distanceBelow divided by 20 dp, clamped
						// to 0 to 1, and the action bar background gets alpha 1 minus that; for
						// example a 10 dp gap gives 0.5 and an opaque background once the gap
						// reaches 0.
						float alphaRatio = ScrollAlphaController
								.distanceBelow(barFlower, actionBarBg)
								/ (float) GPApplication.dpToPx(20.0F);
						if (alphaRatio > 1) {
							alphaRatio = 1;
						}
						if (alphaRatio < 0) {
							alphaRatio = 0;
						}
						actionBarBg.setAlpha(1 - alphaRatio);

						RelativeLayout.LayoutParams bgImageParams = ((RelativeLayout.LayoutParams) bgImage
								.getLayoutParams());
						// The inner child's scrollY goes negative when pulled past the top, so the
						// background grows with the pull; for example a 600 px panel with child
						// scrollY -50 and scroll 0 gives 650 px. It shrinks as the page scrolls
						// down and is only laid out again while above 1 px.
						bgImageParams.height = profilePanel.getHeight()
								- ((ObservableScrollView) scrollView)
										.getChildAt(0).getScrollY()
								- ((ObservableScrollView) scrollView)
										.getScrollY();
						if (bgImageParams.height > 1) {
							bgImage.requestLayout();
						}

						RelativeLayout.LayoutParams bgShadeParams = ((RelativeLayout.LayoutParams) bgShadeView
								.getLayoutParams());
						bgShadeParams.height = profilePanel.getHeight()
								- ((ObservableScrollView) scrollView)
										.getChildAt(0).getScrollY()
								- ((ObservableScrollView) scrollView)
										.getScrollY();
						if (bgShadeParams.height > 1) {
							bgShadeView.requestLayout();
						}

						// A pull of more than 10 dp while logged in shows the refresh icon and
						// turns it by the pull distance, unless a refresh animation is already
						// running; otherwise the icon is hidden and reset to zero rotation.
						if (((ObservableScrollView) scrollView).getChildAt(0)
								.getScrollY() < -GPApplication.dpToPx(10.0F)
								&& UserSession.isLoggedIn(activity)) {
							refreshIcon.setVisibility(View.VISIBLE);
							if (!((ObservableScrollView) scrollView)
									.isUpdating())
								refreshIcon
										.setRotation(((ObservableScrollView) scrollView)
												.getChildAt(0).getScrollY());

						} else {
							refreshIcon.setVisibility(View.GONE);
							refreshIcon.setRotation(0);
						}
					}

				});
		levelClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, MyLevelInfoActivity.class);
				intent.putExtra("uin", UserSession.getCurrentUser().getUin());
				startActivity(intent);
			}
		});

	}

	/**
	 * The order matters: views are bound, then laid out, then given listeners, then filled with
	 * data, each step reading fields set by the one before.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		initLayout(view);
		setListeners();
		refreshData();
	}

	@Override
	public void onHiddenChanged(boolean flag) {
		// A false flag means the fragment has just become visible; the reload is delayed 500 ms
		// and still passes through the 2 second limit in refreshData.
		if (!flag) {
			if (UserSession.isLoggedIn(activity))
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshData();
					}
				}, 500);
		}
		super.onHiddenChanged(flag);
	}

	/**
	 * Both icons are hidden first so at most one shows; an unknown gender gets the male border
	 * color and no icon.
	 */
	void applyGender(Gender gender) {
		femaleIcon.setVisibility(View.GONE);
		maleIcon.setVisibility(View.GONE);
		switch (gender) {
		case Male:
			maleIcon.setVisibility(View.VISIBLE);
			photoImage.setBorderColor(getResources().getColor(
					R.color.border_male));
			break;
		case Female:
			femaleIcon.setVisibility(View.VISIBLE);
			photoImage.setBorderColor(getResources().getColor(
					R.color.border_female));
			break;
		default:
			photoImage.setBorderColor(getResources().getColor(
					R.color.border_male));
			break;
		}
	}

	void updateUserInfo() {
		// Gender is stored as text and compared with the localized male and female strings, so it
		// only matches values saved in the same language.
		if (UserSession.getCurrentUser().getGender()
				.equals(activity.getString(R.string.male)))
			applyGender(Gender.Male);
		else if (UserSession.getCurrentUser().getGender()
				.equals(activity.getString(R.string.female)))
			applyGender(Gender.Female);
		else
			applyGender(Gender.Unknown);

		String userName = UserSession.getCurrentUser()
				.getNickname();
		nicknameText.setText(userName);
		// After the next layout the level view's window x position, less 104 dp, is passed to
		// MainActivity as an indicator offset; the listener removes itself so it runs once per
		// call.
		levelView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						levelView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int[] location = new int[2];
						levelView.getLocationInWindow(location);
						MainActivity.setIndicatorOffset(location[0]- GPApplication.dpToPx(104.0F));

					}
				});

		if (UserSession.getCurrentUser().getSignature().isEmpty()) {
			signatureText.setText(R.string.text_default_signature);
		} else {
			signatureText.setText(UserSession.getCurrentUser().getSignature());
		}

		// The local copy of the large avatar lives in the user's folder under usersPath; it is
		// written when a download succeeds and read back when one fails.
		final File file = new File(
				GPApplication.usersPath + UserSession.getCurrentUser()
						.getFolderName(), UserSession.getBigHeadImgFileName());

		ImageLoader.getInstance().loadImage(
				UserSession.getCurrentUser().getHeadImgUrl(),
				photoImage, new DrawableCallback() {

					@Override
					public void onDrawableLoaded(Drawable d, ImageView imageView,
							String key) {
						if (d != null) {
							photoImage.setImageDrawable(d);
							// A loaded avatar is shown at once, then blurred with 22 and its key
							// for the page background, and saved to the local file on a separate
							// thread to keep disk work off the UI thread.
							final BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
							BlurUtil.loadBlurredPhoto(activity,
									bitmapDrawable, 22, key,
									new DrawableCallback() {
										@Override
										public void onDrawableLoaded(
												final Drawable d,
												ImageView imageView,
												String key) {
											// The blur result arrives through a callback; the
											// activity is copied to a local and checked, since
											// onDetach may have cleared the field by then.
											final Activity act = activity;
											if (act == null) {
												return;
											}
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (d != null) {
														bgImage.setImageDrawable(d);
													}
												}
											});
										}
									});
							new Thread(new Runnable() {
								@Override
								public void run() {
									ImageUtil.saveBitmap(
											bitmapDrawable.getBitmap(),
											file.getAbsoluteFile());
								}
							}).start();
						} else {
							// If the download gives no drawable, the saved file is tried, with the
							// default person icon as the fallback.
							photoImage.loadImage(file.getAbsolutePath(),
									R.drawable.icon_default_person_pic);
						}
					}
				});
	}

	/**
	 * Returns zero when no profile is cached.
	 */
	private int getFlowerAmount() {
		if (UserSession.getUserInfo() == null)
			return 0;

		return UserSession.getUserInfo().getFlowerTotal();
	}

	/**
	 * The progress bar shows up to five flowers at 100 per flower; above five it stays full and a
	 * label shows the excess. For example 3 gives 300 with no label, 8 gives 500 and "+3".
	 */
	void refreshCounts() {
		flowerAmountText.setText("" + getFlowerAmount());
		honeyAmountText.setText("" + UserSession.getHoneyCount());

		int honey = UserSession.getFlowerCount();

		if (honey <= 5) {
			flowerProgressBar.setProgress(honey * 100);
			flowerOverFiveText.setVisibility(View.GONE);
			flowerOverFiveText.setText("");
		} else {
			flowerProgressBar.setProgress(500);
			flowerOverFiveText.setVisibility(View.VISIBLE);
			flowerOverFiveText.setText("+" + (honey - 5));
		}
	}

	/**
	 * Runs on every start, so the page switches look whenever the login state has changed while it
	 * was away.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (UserSession.isLoggedIn(activity)) {
			actionBar.setVisibility(View.VISIBLE);

			photoImage.setBorderWidth(GPApplication.dpToPx(4.0F));

			bgShadeView.setVisibility(View.VISIBLE);
			flowerCountView.setVisibility(View.VISIBLE);
			honeyCountView.setVisibility(View.VISIBLE);
			signatureText.setVisibility(View.VISIBLE);
			divider1.setBackgroundColor(Color.GRAY);
			divider2.setBackgroundColor(Color.GRAY);
			signButton.setVisibility(View.VISIBLE);
			notLoginText.setVisibility(View.GONE);

			((RelativeLayout.LayoutParams)twoButtons.getLayoutParams()).topMargin = GPApplication
					.dpToPx(5.0F);
			twoButtons.requestLayout();

			// Pull-to-refresh only works while logged in; the logged-out branch turns it off.
			scrollToTop(true);
		} else {
			photoImage.setBorderWidth(0);

			actionBar.setVisibility(View.INVISIBLE);
			// The logged-out look replaces the avatar and background with placeholders, shows a
			// full flower bar, and hides the counts, signature and sign button.
			photoImage.setImageResource(R.drawable.icon_head_not_login);

			bgShadeView.setVisibility(View.GONE);
			bgImage.setImageResource(R.drawable.bg_not_login);
			flowerProgressBar.setProgress(500);
			flowerOverFiveText.setVisibility(View.INVISIBLE);
			maleIcon.setVisibility(View.GONE);
			femaleIcon.setVisibility(View.GONE);
			flowerCountView.setVisibility(View.INVISIBLE);
			honeyCountView.setVisibility(View.INVISIBLE);
			signatureText.setVisibility(View.INVISIBLE);
			divider1.setBackgroundColor(0xffeaeaea);
			divider2.setBackgroundColor(0xffeaeaea);
			signButton.setVisibility(View.GONE);
			notLoginText.setVisibility(View.VISIBLE);

			((RelativeLayout.LayoutParams)twoButtons.getLayoutParams()).topMargin = GPApplication
					.dpToPx(-10.0F);
			twoButtons.requestLayout();

			scrollToTop(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registrations in initLayout; the fragment is still attached here, so the
		// activity field is not yet null.
		activity.unregisterReceiver(unreadMsgReceiver);
		activity.unregisterReceiver(userInfoReceiver);
		activity.unregisterReceiver(flowerHoneyReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so pending network and image callbacks, which check for null, stop touching the
		// UI once detached.
		activity = null;
	}
}
