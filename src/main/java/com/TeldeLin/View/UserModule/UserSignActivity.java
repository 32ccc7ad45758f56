/*
 * Shows the user's sign-in calendar: a grid of days, the number of sign-ins, and a banner whose
 * height follows the image's proportions. onCreate builds the views, the adapter and the
 * listeners, then loadSignData queries the server and binds the reply on the UI thread. The grid's
 * column width is known only after the first layout pass. The reply and that pass may come in
 * either order, and the layout listener binds the days again once the width is known. A shared
 * netErrorTask replaces the spinner with the retry view and shows a network-error toast.
 */
package com.TeldeLin.View.UserModule;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.SignInAdapter;
import com.TeldeLin.View.Widget.AsyncImageView;
import com.TeldeLin.View.Widget.ShowAllGridView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.UserRelationRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSignActivity extends BaseActivity {
	GridView signGrid;
	SignInAdapter signAdapter;
	SignDialogController itemClickListener;
	List signList;
	TextView signTimesText;
	View loadingView;
	View loadFailedView;
	AsyncImageView bannerImage;

	/**
	 * Sign-in count from the last reply; 0 until a reply arrives.
	 */
	int signTimes;
	/**
	 * Grid column width in pixels, set on the first layout pass and 0 before it.
	 */
	int columnWidth;
	View loadingOverlay;
	View bannerContainer;

	/**
	 * Refreshed from the session before each query; it decides the last argument passed to the
	 * adapter.
	 */
	boolean signedToday;

	/**
	 * Posted with runOnUiThread from the request callbacks, because it changes views.
	 */
	Runnable netErrorTask;

	public UserSignActivity() {
		this.signTimes = 0;
		this.signedToday = false; // 当日未签到
		this.netErrorTask = new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.VISIBLE);
				ToastUtil.showText(UserSignActivity.this, getResources()
						.getString(R.string.guopan_net_error));

			}
		};

	}

	private void initViews() {
		signGrid = (ShowAllGridView) this.findViewById(R.id.grid_sign);
		loadingView = this.findViewById(R.id.view_loading_guopan);
		loadFailedView = this.findViewById(R.id.view_load_data_failed);
		bannerImage = (AsyncImageView) this.findViewById(R.id.iv_banner);
		signTimesText = (TextView) this.findViewById(R.id.tv_sign_times2);
		loadingOverlay = this.findViewById(R.id.view_loading);
		bannerContainer = this.findViewById(R.id.iv_banner_container);
		View loadingV = loadingOverlay.findViewById(R.id.tv_sending);
		((TextView) loadingV).setText("签到中...");
	}

	private void initListeners() {
		itemClickListener = new SignDialogController(this);
		signGrid.setOnItemClickListener(itemClickListener);
		loadingView.setClickable(false);
		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSignData();
			}
		});

		// 点击无效
		loadingOverlay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops taps reaching the screen below while the signing
				// overlay is shown.
				return true;
			}
		});
	}

	final void loadSignData() {
		loadFailedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// Without session info, the previous signedToday value is kept.
		if (UserSession.getUserInfo() != null)
			signedToday = (UserSession.getUserInfo().getSignedToday() != 0);
		UserRelationRequests.queryCurrentUser(new EventListener() {

			@Override
			public void onStart() {
				runOnUiThread(netErrorTask);
			}

			@Override
			public void onEvent(int code, final Object result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadFailedView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);

						SignInfo data = (SignInfo) result;
						signTimes = data.getSignTimes();
						signList = data.getSignList();

						signTimesText.setText("" + signTimes);
						// The last argument is signTimes when today is already signed, otherwise
						// one more; for example, 5 sign-ins with none today gives 6.
						signAdapter.setData(signList, signTimes, columnWidth,
								signedToday ? signTimes : signTimes + 1);

						ImageLoader.getInstance().loadImage(data.getBannerUrl(), bannerImage,
								new DrawableCallback() {
									@Override
									public void onDrawableLoaded(
											Drawable drawable, ImageView view,
											String url) {
										// scale the banner height to the container width
										Bitmap bm = ((BitmapDrawable) drawable)
												.getBitmap();
										// Keeps the aspect ratio: a 600x200 bitmap in a 1080-pixel
										// container gives 200*1080/600 = 360. Multiplying first
										// avoids losing integer precision.
										int height = bm.getHeight()
												* bannerContainer.getWidth()
												/ bm.getWidth();
										bannerImage.getLayoutParams().height = height;
										bannerImage.requestLayout();
										bannerContainer.getLayoutParams().height = height;
										bannerContainer.requestLayout();
										// Set as the background, so the drawable stretches to the
										// resized bounds.
										bannerImage.setBackgroundDrawable(drawable);
									}

								});
					}
				});
			}

			@Override
			public void onMessage(int code, Object result) {
				runOnUiThread(netErrorTask);
			}
		});
	}

	private void initAdapter() {
		signAdapter = new SignInAdapter(getActivity(), new ArrayList());
		signGrid.setAdapter(signAdapter);
		signGrid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed on the first call, so the column width is worked out once; days
						// that arrived before it are bound again at that width.
						signGrid.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int horizontalSpacing = GPApplication.dpToPx(10.0F);
						int totalColumns = signGrid.getNumColumns();
						// Grid width minus the gaps between columns, split evenly. With 1080
						// pixels, 7 columns and 10dp at 30 pixels, this gives (1080 - 6*30)/7 =
						// 128.
						columnWidth = (signGrid.getWidth() - (totalColumns - 1)
								* horizontalSpacing)
								/ totalColumns;
						if (signList != null)
							signAdapter.setData(signList, signTimes, columnWidth,
									signedToday ? signTimes : signTimes + 1);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initAdapter must run before loadSignData because the reply binds signAdapter, and
		// initViews must run first so that the grid exists.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_sign);
		initViews();
		initAdapter();
		initListeners();
		loadSignData();

	}

	public void clickBack(View v) {
		defaultFinish();
	}
}
