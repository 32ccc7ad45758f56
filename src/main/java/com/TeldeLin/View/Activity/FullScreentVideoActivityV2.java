/*
 * Plays a video, from a path and name passed as intent extras, inside a LocalVideoView, where a
 * tap toggles the view's controls and its back callback closes the activity. When the caller sets
 * IS_NEED_NET, a NetworkMonitor reports connectivity changes to netListener. netListener pauses
 * playback and asks for confirmation on a switch from wifi to mobile data, and on a lost
 * connection it pauses and later shows a toast. The position is saved in onPause and handed back
 * to the view in onResume.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Receiver.NetworkMonitor;
import com.TeldeLin.Receiver.NetworkState;
import com.TeldeLin.Receiver.NetworkStateListener;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.View.Widget.BackListener;
import com.TeldeLin.View.Widget.LocalVideoView;
import com.TeldeLin.View.base.BaseActivity;

public class FullScreentVideoActivityV2 extends BaseActivity {

	LocalVideoView videoView;
	Context context;

	private String videoPath;
	private String videoName;
	private boolean needNet;
	private int savedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_full_video);
		context = this;
		videoPath = getIntent().getStringExtra("VIDEO_PATH");
		videoName = getIntent().getStringExtra("VIDEO_NAME");
		needNet = getIntent().getBooleanExtra("IS_NEED_NET", false);
		initVideoView();
		// A missing or empty path ends the activity; otherwise network watching is set up only
		// when IS_NEED_NET is true, which defaults to false.
		if (TextUtils.isEmpty(videoPath)) {
			Logger.log("FullScreentVideoActivity","videopath is null");
			finish();
		} else {//需要考虑网络问题的情况
			if(needNet){
				// The monitor must exist before addNetListener, which registers on it.
				netMonitor = new NetworkMonitor(context);
				addNetListener(netListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same flag guards removal, so it mirrors the registration in onCreate.
		if(needNet) {
			removeNetListener(netListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(videoView != null) {
			// Keeps the position in milliseconds; a playing video is paused, otherwise the view
			// gets setIsNeedPlay(false).
			savedPosition = videoView.getVideoView().getCurrentPosition();
			if(videoView.getVideoView().isPlaying()) {
				videoView.getVideoView().pause();
			} else {
				videoView.setIsNeedPlay(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// savedPosition is 0 on the first resume, so playback starts from the beginning.
		videoView.setVideoPosition(savedPosition);
	}

	private void initVideoView() {
		videoView = (LocalVideoView) findViewById(R.id.video_view);
		videoView.setVideo(videoPath, videoName);
		videoView.setOnClickBackCallBack(new BackListener() {
			@Override
			public void back() {
				finish();
			}
		});

		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.toggleControls();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
	}

	NetworkState netState;
	private NetworkMonitor netMonitor;
	private NetworkStateListener netListener = new NetworkStateListener() {
		// Starts as otherState, and a callback that repeats the last reported state is ignored, so
		// each change is handled once.
		private NetworkState lastState = NetworkState.otherState;

		@Override
		public void onNetworkStateChanged(NetworkState type) {
			Logger.log("FullScreentVideoActivity","type: " + type);
			if (type != lastState) {
				lastState = type;
				if (type == NetworkState.mobileState) {
					// Warns only when the recorded state was wifi, that is, on a switch from wifi
					// to mobile data.
					if (netState == NetworkState.wifiState) {
						videoView.getVideoView().pause();
						showMobileWarning();

					}
					netState = NetworkState.mobileState;
				} else if (type == NetworkState.noNetState) {
					videoView.getVideoView().pause();
					// Pauses at once but checks again after 5000 ms; a drop that recovers within
					// that time leaves netState unchanged and shows no toast.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!NetworkUtil.isConnected(context)) {
								netState = NetworkState.noNetState;
								Toast.makeText(context, context.getString(R.string.net_error_simple), Toast.LENGTH_SHORT).show();
							}
						}
					}, 5000);
				} else if (type == NetworkState.wifiState) {
					netState = NetworkState.wifiState;
				}
			}
		}
	};

	final void showMobileWarning() {
		String warning = context.getString(R.string.tips);
		String content = context.getString(R.string.play_video_not_wifi);
		String ok = context.getString(R.string.ok);
		// OK resumes playback; no cancel action is passed.
		DialogHelper.showCancelDialog(context, warning, content, ok, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoView.getVideoView().start();
			}
		},null);
	}

	public void addNetListener(NetworkStateListener netStateListener) {
		netMonitor.addListener(netStateListener);
		// Seeds netState from the current connection so the first switch to mobile data is
		// compared against the real starting state; with no connection, netState is left
		// unchanged.
		if (NetworkUtil.isWifi(context)) {
			netState = NetworkState.wifiState;
		} else if (NetworkUtil.isConnected(context)) {
			netState = NetworkState.mobileState;
		}
	}

	public void removeNetListener(NetworkStateListener netStateListener) {
		// The monitor exists only when needNet was set, hence the null check.
		if (netMonitor != null) {
			netMonitor.removeListener(netStateListener);
		}
	}

}
