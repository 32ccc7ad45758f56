/*
 * Wraps a video widget in a frame with a play/pause button, seek bar, time label, zoom button and
 * loading, no-data and no-network overlays. loadVideo or initVideoView must run before the rest of
 * the code. It creates either a VideoView or a FensterVideoView, stores it in control, wires the
 * listeners and builds the state switcher that the other methods rely on. onPrepared starts a 500
 * ms Timer whose task posts messages to handler. The handler then updates progress, hides the
 * bottom bar after idle time and switches between loading and finished states on the main thread.
 * Touches, the play button and error callbacks share idleSeconds, errorOccurred and the state
 * switcher.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.Util.ViewState;
import com.TeldeLin.Util.ViewStateSwitcher;
import com.TeldeLin.Util.ViewStateSwitcherBuilder;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.fenster.view.FensterVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 *自定义的VideoView， 用于添加额外的控件
 * 
 */
@SuppressLint("NewApi")
public class VideoPlayerView extends FrameLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	private Context context;
	private LayoutInflater inflater;
	View bottomView, playButton, blockView,noDataView,noNetView;
	FrameLayout rootLayout,videoContainer;
	SeekBar seekBar;
	TextView timeText;
	RelativeLayout zoomLayout;
	VideoView videoView;
	FensterVideoView fensterView;
	/**
	 * The widget last created by initVideoView, cast to VideoView in release.
	 */
	View currentVideo;
	/**
	 * Playback interface of whichever widget was created; null until initVideoView succeeds, so
	 * play, pause and updateProgress need it set first.
	 */
	MediaController.MediaPlayerControl control;
	MediaPlayer mediaPlayer = null;
	Timer timer = null;
	/**
	 * Idle time in seconds, raised by 0.5 on each timer tick while the bar is shown and playing;
	 * any touch or pause resets it to 0.
	 */
	double idleSeconds = 0;
	SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	Date currentTime = new Date(), durationTime = new Date();
	/**
	 * 10 selects the VideoView path and 11 the FensterVideoView path; resumeTask and startPlayback
	 * branch on it.
	 */
	int videoType; 
	String url;
	boolean fullStatus = false;
	private Observer observer = null;
	ViewStateSwitcher stateManager;
	/**
	 * Set by onError so the next play-button press or seek-bar touch reloads the url instead of
	 * resuming.
	 */
	boolean errorOccurred = false;
	AlphaAnimation fadeOut;
	/**
	 * Runs on the main thread so the timer task never touches views directly. 101 shows loading
	 * only from the finished state and 102 clears it only from loading. 201 shows the text in obj
	 * and goes through the normal error path. 1455 hides the bottom bar and 1457 refreshes time
	 * and seek bar.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				if (stateManager.getState() == ViewState.Finish)
					stateManager.setState(ViewState.Loading);
				break;
			case 102:
				if (stateManager.getState() == ViewState.Loading)
					stateManager.setState(ViewState.Finish);
				break;
			case 201:
				ToastUtil.showText(context, (String)msg.obj);
				onError(null, 0, 0);
				break;
			case 1455:
				setBottomVisible(false);
				break;
			case 1457:
				updateProgress();
				break;
			}
		}
	};

	/**
	 * 开启视频播放事件
	 */
	Runnable resumeTask = new Runnable() {
		// Used as the state switcher's retry action: it builds the widget if none exists yet for
		// the current type, otherwise reloads the url from the start and shows loading until
		// onPrepared.
		public void run() {
			if (videoType == 10) {
				//这个时候如果videoView是空  也就是没有初始化过的代表同时也是一个新的任务来了
				if (videoView == null)
					initVideoView(10, url, 0, true);
				else {
					videoView.setVideoURI(Uri.parse(url));
					videoView.start();
					playButton.setBackgroundResource(R.drawable.icon_video_pause);
					stateManager.setState(ViewState.Loading);
				}
			} else if (videoType == 11){
				if (fensterView == null)
					initVideoView(11, url, 0, true);
				else {
					fensterView.setVideo(url, 0);
					fensterView.start();
					playButton.setBackgroundResource(R.drawable.icon_video_pause);
					stateManager.setState(ViewState.Loading);
				}
			}
		}
	};

	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_post_detail_header_video_custom, this);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(500);
		initViews();
	}

	/** 激活底部播放条 */
	private void setBottomVisible(boolean on) {
		// Acts only on a real change, so the 500 ms fade runs only when the bar was actually
		// visible.
		if (on) {
			if (bottomView.getVisibility() != View.VISIBLE) {
				bottomView.setVisibility(View.VISIBLE);
			}
		} else {
			if (bottomView.getVisibility() == View.VISIBLE) {
				bottomView.startAnimation(fadeOut);
				bottomView.setVisibility(View.GONE);
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null context, or no active network, both give false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}
			return info.isAvailable();
		} else {
			return false;
		}
	}

	private void initViews() {
		bottomView = findViewById(R.id.view_post_detail_header_bottom_view);
		playButton = findViewById(R.id.view_post_detail_header_video_play);
		seekBar = (SeekBar) findViewById(R.id.view_post_detail_header_video_seekbar);
		timeText = (TextView) findViewById(R.id.view_post_detail_header_video_time);
		zoomLayout = (RelativeLayout) findViewById(R.id.view_post_detail_header_video_zoom);
		blockView = findViewById(R.id.view_post_detail_header_video_block_view);
		noDataView = findViewById(R.id.nodata);
		noNetView = findViewById(R.id.nonet);
		videoContainer = (FrameLayout) findViewById(R.id.view_post_detail_header_video_view);
		rootLayout = (FrameLayout) findViewById(R.id.view_root);
	}

	/**
	 * Example: position 30000 ms of 120000 ms with max 100 gives progress 25, and a 50 percent
	 * buffer gives secondary progress 50. The duration check skips the bar when the duration is
	 * not yet known.
	 */
	final void updateProgress() {
		int currentPos = control.getCurrentPosition();
		int duration = control.getDuration();
		currentTime.setTime(currentPos);
		durationTime.setTime(duration);
		timeText.setText(timeFormat.format(currentTime) + "/"
				+ timeFormat.format(durationTime));
		if (duration != 0) {
			seekBar.setProgress((currentPos * seekBar.getMax()) / duration);
			seekBar.setSecondaryProgress(control.getBufferPercentage()
					* seekBar.getMax() / 100);
		}
	}

	private void setListeners() {
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, the button only pauses and warns. After an error it restarts from the
				// url. While playing it pauses. Otherwise it plays, rewinding to 0 first if the
				// position equals the duration.
				if (!VideoPlayerView.isNetworkAvailable(context)) {
					pause();
					ToastUtil.showText(context, "网络错误，请检查网络后重试");
				}else{
					if (errorOccurred) {
						startPlayback();
						errorOccurred = false;
					} else if (control.isPlaying()) {
						pause();
						idleSeconds = 0;
					} else {
						if (control.getCurrentPosition() == control.getDuration()) {
							control.seekTo(0);
						}
						play();
					}	
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			boolean tracking = false;
			boolean wasPlaying = false;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (tracking == true) {
					// Maps the bar back to milliseconds: duration 120000, progress 25 of 100 gives
					// 30000; playback resumes only if it was running when the drag began.
					control.seekTo((control.getDuration() * seekBar.getProgress()) / seekBar.getMax());
					if (wasPlaying == true) {
						control.start();
					}
				}
				tracking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (!VideoPlayerView.isNetworkAvailable(context)) {
					pause();
					ToastUtil.showText(context, "网络错误，请检查网络后重试");
				}else{
					// After an error the touch reloads instead, leaving tracking false so the
					// matching stop event does not seek.
					if (errorOccurred) {
						startPlayback();
						errorOccurred = false;
					} else {
						tracking = true;
						wasPlaying = control.isPlaying();
						control.pause();
					}
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		zoomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(context, zoomLayout);
				// Passing the negated flag makes each click toggle full screen.
				setFullStatus(!fullStatus);
			}
		});
		bottomView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setBottomVisible(true);
				idleSeconds = 0;
				// Returning true consumes the touch so it is not passed on to this frame's
				// onTouchEvent, which would toggle the bar off again.
				return true;
			}
		});
	}

	public static int getAndroidOSVersion() {
		int osVersion;
		try {
			// A non-numeric SDK string gives 0, which loadVideo treats as below 14 and so picks
			// the VideoView path.
			osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			osVersion = 0;
		}

		return osVersion;
	}

	// 设置视频尺寸
	public void setContainerSize(int width, int height) {
		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		rootLayout.requestLayout();
	}

	/**
	 * Reloads the current url into the existing widget and plays; returns false and changes
	 * nothing if videoType is neither 10 nor 11.
	 */
	public boolean startPlayback() {
		boolean isSuccessed = false;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;

		if (videoType == 10) {
			videoView.setVideoURI(Uri.parse(url));
			isSuccessed = true;
		} else if (videoType == 11){
			fensterView.setVideo(url, 0);
			isSuccessed = true;
		}

		if (isSuccessed == true) {
			stateManager.setState(ViewState.Loading);
			play();
		}

		return isSuccessed;
	}

	/**
	 * Unknown version values create no widget, set no listeners and return false, leaving control
	 * as it was.
	 */
	public boolean initVideoView(int version, String weburl, double startPos, boolean canZoom) {
		Log.e("weburl", weburl);
		if (canZoom) {
			zoomLayout.setVisibility(View.VISIBLE);
		} else {
			zoomLayout.setVisibility(View.GONE);
		}

		boolean isSuccessed = false;
		this.url = weburl;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;

		if (version == 10) {
			videoType = 10;
			videoView = new VideoView(context);
			videoView.setVideoURI(Uri.parse(weburl));
			videoContainer.addView(videoView, lp);
			currentVideo = videoView;
			control = videoView;

			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(this);
			videoView.setOnCompletionListener(this);

			isSuccessed = true;
		} else if (version == 11){
			videoType = 11;
			fensterView = new FensterVideoView(context);
			fensterView.setVideo(weburl, 0);
			videoContainer.addView(fensterView, lp);
			currentVideo = fensterView;
			control = fensterView;

			fensterView.setOnPreparedListener(this);
			fensterView.setOnErrorListener(this);
			fensterView.setOnCompletionListener(this);

			isSuccessed = true;
		}

		if (isSuccessed == true) {
			// Listeners and the state switcher are built only after control exists, because their
			// callbacks call into it.
			setListeners();

			stateManager = new ViewStateSwitcherBuilder()
					.withLoadingView(blockView)
					.withNoDataView(noDataView)
					.withNoNetView(noNetView)
					.withRetryAction(resumeTask)
					.build();
			stateManager.setState(ViewState.Loading);
			// startPos is in seconds; 12.5 becomes a seek to 12500 ms.
			control.seekTo((int) (1000 * startPos));
			play();
		}

		return isSuccessed;
	}

	/**
	 * API level 14 and above use the FensterVideoView path (11), lower levels the VideoView path
	 * (10); observer later receives full-screen changes.
	 */
	public boolean loadVideo(String weburl, double startPos, Observer observer) {
		this.observer = observer;

		int osVersion = getAndroidOSVersion();
		Log.e("CustomVideoView", "os ver: " + osVersion);
		int version = 10;
		if (osVersion >= 14) {
			version = 11;
		}

		boolean initResult = initVideoView(version, weburl, startPos, true);
		return initResult;
	}

	/**
	 * Only starts playback and sets the pause icon; the loading overlay is left to the timer
	 * messages and onPrepared.
	 */
	public void play() {
		control.start();
		playButton.setBackgroundResource(R.drawable.icon_video_pause);
	}

	/**
	 * Also shows the bottom bar and resets the idle count, so a paused video keeps its controls
	 * visible.
	 */
	public void pause() {
		control.pause();
		playButton.setBackgroundResource(R.drawable.icon_video_play);
		setBottomVisible(true);
		idleSeconds = 0;
	}

	/**
	 * Stops the playback ticker and the video.
	 */
	public void release() {
		// Cancelling the timer first stops the task from posting further messages to handler.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		((VideoView) currentVideo).stopPlayback();
	}

	public void setDefaultSize() {
		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		// Fixed height of 200 density units, e.g. 400 px at density 2.
		params.height = (int) (200 * GPApplication.density);
		rootLayout.requestLayout();
	}

	public MediaController.MediaPlayerControl getControl() {
		return control;
	}

	public boolean getFullStatus() {
		return fullStatus;
	}

	// 全屏方法
	public void setFullStatus(boolean full){
		// Tells the observer 1 for full screen and 0 for normal, then swaps the zoom icon; a null
		// observer only changes the flag and icon.
		if(full == true){
			fullStatus = true;
			if (observer != null)
				observer.update(null, 1);
			zoomLayout.setBackgroundResource(R.drawable.icon_video_zoom_out);
		}else {
			fullStatus = false;
			if (observer != null)
				observer.update(null, 0);
			zoomLayout.setBackgroundResource(R.drawable.icon_video_zoom);
		}	
	}

	// 监听器部分
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (stateManager.getState() != ViewState.NoNet
				|| stateManager.getState() != ViewState.NoData)
			pause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled for MediaPlayer; the bar is shown and progress
		// zeroed so the user can retry with the play button.
		stateManager.setState(ViewState.Finish);
		errorOccurred = true;
		pause();
		seekBar.setProgress(0);
		setBottomVisible(true);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer = mp; 
		// Any earlier ticker is cancelled so repeated prepares leave one timer running.
		if (timer != null){
			try {
				timer.cancel();  
			    timer.purge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int previousPos = 0;
			@Override
			public void run() {
				// 底部条自动消失
				if (bottomView.getVisibility() == View.VISIBLE
						&& control.isPlaying()) {
					// At 0.5 per 500 ms tick the count reaches 3 after six ticks, and the seventh
					// posts the hide message, about three seconds after the last touch.
					if (idleSeconds >= 3) {
						handler.sendEmptyMessage(1455);
					} else {
						idleSeconds += 0.5;
					}
				}
				handler.sendEmptyMessage(1457);
				// 播放器缓存效果
				try {
					// A playing video that moved under 250 ms during a 500 ms tick counts as
					// stalled. If the device is offline and playback has reached the buffered
					// point, it reports an error; otherwise it shows loading.
					if (control.isPlaying() && 
							Math.abs(previousPos - control.getCurrentPosition()) < 250) {
						int pCurrent = seekBar.getProgress();
						int pCache = seekBar.getSecondaryProgress();
						if (!NetworkUtil.isConnected(context) && pCurrent >= pCache)
							Message.obtain(handler, 201, getResources().getString(R.string.text_net_error)).sendToTarget();
						else
							handler.sendEmptyMessage(101);
					} else if (control.isPlaying()) {
						// 已经看到在播放中
						handler.sendEmptyMessage(102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Remembers the position for the next tick's stall check; a failing read
					// resets it to 0.
					previousPos = control.getCurrentPosition();
				} catch (Exception e) {
					previousPos = 0;
				}
			}
		}, 0, 500);

		// Preparation done, so the loading overlay is cleared.
		stateManager.setState(ViewState.Finish);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Tapping the video toggles the bar; hiding here skips the fade used by setBottomVisible.
		if (bottomView.getVisibility() == View.VISIBLE) {
			idleSeconds = 0;
			bottomView.setVisibility(View.GONE);
		}else {
			idleSeconds = 0;
			setBottomVisible(true);
		}
		
	    return super.onTouchEvent(event);
	}
}
