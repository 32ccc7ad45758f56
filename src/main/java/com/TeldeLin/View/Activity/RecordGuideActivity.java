/*
 * Guides the user into screen recording: it picks the recording orientation, checks the Android
 * version, root access below API 21 and free storage, then starts recording through the
 * ScreenRecordManager singleton and sends the user to the home screen. When the activity is shown
 * again, onStart sees a non-empty recording path, ends the recording, tells ScreenRecordService it
 * finished, and after one second posts a RecordSaveRunnable. saveVideoInfo and saveVideoSmallPic
 * write a database row for the recorded file and for its thumbnail. isStartRecording blocks the
 * back key and the cancel button between a successful start and the next onStart.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Service.ScreenRecordService;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.NotificationHelper;
import com.TeldeLin.Util.RootChecker;
import com.TeldeLin.Util.ScreenRecord.ComposeListener;
import com.TeldeLin.Util.ScreenRecord.RecordCallback;
import com.TeldeLin.Util.ScreenRecord.ScreenRecordManager;
import com.TeldeLin.Util.ScreenRecord.ScreenRecorder;
import com.TeldeLin.Util.ScreenRecord.StorageUtil;
import com.TeldeLin.Util.common.DateUtil;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;
import com.igexin.sdk.PushManager;

import java.io.File;

public class RecordGuideActivity extends BaseActivity {

	private static final int REQUEST_CODE_MY_VIDEO = 100;
	LinearLayout loadingView;
	TextView tvNeedRoot;
	TextView tvSavePath;
	ProgressBar progressBar;
	TextView tvSending;
	ImageView ivLandscape;//横屏图片
	ImageView ivPortrait;//竖屏图片
	TextView tvLandscape;//横屏文字
	TextView tvPortrait;//竖屏文字
	LinearLayout llPortrait;//竖屏的按钮
	LinearLayout llLandscape;//横屏的按钮
	LinearLayout llDirection;//外面包裹着横竖屏按钮的布局
	ImageView ivStartRecord;

	boolean isStartRecording = false;
	boolean isRoot = false;
	/**
	 * Static, so the chosen orientation outlives this instance, and initData restores it by
	 * replaying a click; initView forces it to true below Lollipop.
	 */
	private static boolean isLandscape = false;//默认竖屏
	ScreenRecordManager screenRecordManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_guide);
		initView();
		initEvent();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && isStartRecording) {
			// 正在录制中，不关闭该界面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//低版本异步检测是否有root权限
		checkRootAsync();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reset on every start, so the back key and cancel button work again once the user returns
		// from a recording.
		isStartRecording = false;
		if(screenRecordManager == null) {
			screenRecordManager = ScreenRecordManager.getInstance();
		}
		try {
			//重新打开push
			if(PrefsHelper.getBoolean2("is_push_msg", true) && !PushManager.getInstance().isPushTurnedOn(getActivity())) {
				PushManager.getInstance().turnOnPush(getActivity());
			}

			// A non-empty path means a recording was started earlier; the start button, disabled
			// when it was tapped, is enabled again here.
			if(!screenRecordManager.path().isEmpty()) {
				ivStartRecord.setEnabled(true);
				//显示loading
				loadingView.setVisibility(View.VISIBLE);
				//提示正在录制的通知不需要了
				if (screenRecordManager.notifyIdRecordStart > -1) {
					NotificationHelper.cancelNotification(RecordGuideActivity.this, screenRecordManager.notifyIdRecordStart);
				}
				screenRecordManager.notifyIdRecordStart = -1;

				//通知服务录制已经结束
				Intent intent = new Intent(this, ScreenRecordService.class);
				intent.putExtra("RECORD_FINISH", true);
				startService(intent);

				// Either way, saving waits one second; when still recording, the wait starts only
				// after finish reports back, whatever its result.
				if(screenRecordManager.isRecording()) {
					screenRecordManager.finish(new ComposeListener() {

						@Override
						public void finish(boolean result) {

							ivLandscape.postDelayed(new RecordSaveRunnable(RecordGuideActivity.this), 1000);
						}
					});
				}else {
					ivLandscape.postDelayed(new RecordSaveRunnable(this), 1000);
				}

			}

		} catch (Exception e) {
			loadingView.setVisibility(View.GONE);
			DialogHelper.showSingleButtonDialog(
					getActivity(),
					mContext.getString(R.string.tips),
					"保存失败", null);
		}
	}

	/**
	 * isRoot is written on a background thread, so until that thread finishes, the start button
	 * sees the previous value, which is false on a new instance. API 21 and above never run the
	 * check.
	 */
	private void checkRootAsync() {

		//低于5.X的版本录制需要root
		if(Build.VERSION.SDK_INT < 21) {
			new Thread(){
				@Override
				public void run() {
					super.run();
					isRoot = RootChecker.isRootAvailable();
				}
			}.start();
		}
	}

	private void initData() {

		//低版本需要root，提示用户
		if(Build.VERSION.SDK_INT < 21) {
			tvNeedRoot.setVisibility(View.VISIBLE);
		}
		else {
			tvNeedRoot.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.GONE);
		screenRecordManager =  ScreenRecordManager.getInstance();
		// performClick runs the listeners set in initEvent, so initEvent must come first; this
		// also pushes the orientation into screenRecordManager, which is assigned just above.
		if (isLandscape) {
			llLandscape.performClick();
		}else {
			llPortrait.performClick();
		}
	}

	private void initEvent() {
		//横屏点击
		llLandscape.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				chooseScreenOrientation(true);
			}
		});

		//竖屏点击
		llPortrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				chooseScreenOrientation(false);
			}
		});
		//屏蔽触摸
		loadingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Each early exit re-enables the button; after a successful start it stays disabled until
		// onStart finds a recording path.
		ivStartRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//避免快速点击造成多次启动录制界面
				ivStartRecord.setEnabled(false);
				//系统版本过低不允许录制
				if(Build.VERSION.SDK_INT <= 13) {

					ivStartRecord.setEnabled(true);
					//提示不支持本系统
					DialogHelper.showSingleButtonDialog(
							getActivity(),
							mContext.getString(R.string.tips),
							mContext.getString(R.string.record_support_version), null);
				} else {
					//低于21，没有root，提示没有root不支持录屏
					if(Build.VERSION.SDK_INT < 21 && !isRoot
							) {
						// Root is required below API 21 (see checkRootAsync); API 13 and lower
						// were already rejected above.
						ivStartRecord.setEnabled(true);
						DialogHelper.showConfirmDialog(mContext,
								mContext.getString(R.string.tips),
								mContext.getString(R.string.screen_record_no_root_tip),
								mContext.getString(R.string.ok),
								null);
					}
					else {
						//容量
						if(!checkMemory()) {
							ivStartRecord.setEnabled(true);
						} else {
							// 点击开始录制按钮，埋点统计
							EventReporter.trackEvent2701(RecordGuideActivity.this);
							// 开始录制视频
							screenRecordManager.start(getActivity(), new RecordCallback() {
								
								@Override
								public void onSuccess() {
									// 录制期间关闭push
									if(PrefsHelper.getBoolean2("is_push_msg", true) && PushManager.getInstance().isPushTurnedOn(getActivity())) {
										PushManager.getInstance().turnOffPush(getActivity());
									}

									// Set only after a successful start; it locks the back key and
									// cancel button until the next onStart.
									isStartRecording = true;

									// The status notification and the jump home happen half a
									// second after the start is confirmed.
									ivLandscape.postDelayed(new Runnable() {
										@Override
										public void run() {
											// 提示底部栏正在录制
											screenRecordManager.notifyRecordStart();
											// 回到桌面
											goHome(getActivity());
										}
									}, 500);

									// 录制成功
									EventReporter.trackEventWithFlag2702(RecordGuideActivity.this, true);
								}
								
								@Override
								public void onFailure() {
									// 录制失败
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											isStartRecording = false;
											ivStartRecord.setEnabled(true);
											DialogHelper.showSingleButtonDialog(
													getActivity(),
													mContext.getString(R.string.tips),
													"开启录屏失败", null);
										}
									});

									// 录制失败
									EventReporter.trackEventWithFlag2702(RecordGuideActivity.this, false);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Requires 314572800 bytes (300 MiB) of free space as reported by StorageUtil. When space is
	 * short it shows a dialog itself, so callers only need to re-enable the button.
	 */
	final boolean checkMemory() {

		boolean result = true;
		// 存储空间
        if(StorageUtil.hasEnoughSpace(314572800L)) {

			result = true;
        } else {

        	result = false;
			// 提示.
            DialogHelper.showSingleButtonDialog(
            		RecordGuideActivity.this,
            		mContext.getString(R.string.tips),
            		mContext.getString(R.string.device_storage_not_enough), null);
        }
		return result;
	}

	/**
	 * Launches the home screen via ACTION_MAIN with CATEGORY_HOME; the calling activity is not
	 * finished.
	 */
	public static void goHome(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(intent);
	}

	private void initView() {

		tvSending = (TextView) findById(R.id.tv_sending);
		progressBar = (ProgressBar) findById(R.id.progressbar);
		loadingView = (LinearLayout) findById(R.id.view_loading);
		tvNeedRoot = (TextView) findViewById(R.id.tv_need_root);
		tvSavePath = (TextView) findViewById(R.id.tv_save_path);
		ivStartRecord = (ImageView) findViewById(R.id.iv_start_record);
		// Below Lollipop, the first button set is used and the second is hidden; from Lollipop on,
		// the reverse. Either way the same fields are filled, so chooseScreenOrientation does not
		// need to check the version.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			//默认横屏
			isLandscape = true;
			findViewById(R.id.ll_direction2).setVisibility(View.GONE);
			ivLandscape = (ImageView) findViewById(R.id.iv_landscape);
			tvLandscape = (TextView) findViewById(R.id.tv_landscape);
			ivPortrait = (ImageView) findViewById(R.id.iv_portrait);
			tvPortrait = (TextView) findViewById(R.id.tv_portrait);
			llLandscape = (LinearLayout) findViewById(R.id.ll_landscape);
			llPortrait = (LinearLayout) findViewById(R.id.ll_portrait);
			llDirection = (LinearLayout) findById(R.id.ll_direction);

		}else {
			findViewById(R.id.ll_direction).setVisibility(View.GONE);
			ivLandscape = (ImageView) findViewById(R.id.iv_landscape2);
			tvLandscape = (TextView) findViewById(R.id.tv_landscape2);
			ivPortrait = (ImageView) findViewById(R.id.iv_portrait2);
			tvPortrait = (TextView) findViewById(R.id.tv_portrait2);
			llLandscape = (LinearLayout) findViewById(R.id.ll_landscape2);
			llPortrait = (LinearLayout) findViewById(R.id.ll_portrait2);
			llDirection = (LinearLayout) findById(R.id.ll_direction2);
		}
	}

	/**
	 * 选择录屏屏幕方向
	 * @param isLandscape true 横屏录   false 竖屏录
	 */
	final void chooseScreenOrientation(boolean isLandscape){
		// Writes the static field, not the parameter, so the choice persists; the manager's
		// orientation and both buttons' icon and text colour are updated together.
		RecordGuideActivity.isLandscape = isLandscape;
		if (RecordGuideActivity.isLandscape) {
			screenRecordManager.setOrientation(true);
			ivLandscape.setBackgroundResource(R.drawable.icon_landscape_selected);
			tvLandscape.setTextColor(getResources().getColor(R.color.screen_record_selected));
			ivPortrait.setBackgroundResource(R.drawable.icon_portrait_unselected);
			tvPortrait.setTextColor(getResources().getColor(R.color.screen_record_unselected));
		}else {
			screenRecordManager.setOrientation(false);
			ivPortrait.setBackgroundResource(R.drawable.icon_portrait_selected);
			tvPortrait.setTextColor(getResources().getColor(R.color.screen_record_selected));
			ivLandscape.setBackgroundResource(R.drawable.icon_landscape_unselected);
			tvLandscape.setTextColor(getResources().getColor(R.color.screen_record_unselected));
		}
	}

	public void onClickCancel(View v) {

		// Cancelling is ignored while a recording started from here is in progress; otherwise it
		// is tracked and the screen closes.
		if (!isStartRecording) {

			// 取消录制按钮，埋点
			EventReporter.trackEvent2700(this);

			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the my-video screen closes this activity; every other result is forwarded
		// to screenRecordManager.
		if(requestCode == REQUEST_CODE_MY_VIDEO) {
			finish();
		}else {
			screenRecordManager.onActivityResult(requestCode,resultCode,data);
		}

	}

	/**
	 * Builds a VideoInfo for the file at the manager's current path and inserts it into the
	 * database, returning null if the insert fails or throws. Time is in seconds, so the date is
	 * formatted from time times 1000, and the name is that date string.
	 */
	public VideoInfo saveVideoInfo() {
		//保存片段信息到db
		File file = new File(screenRecordManager.path());

		int currentTime = (int) (System.currentTimeMillis() / 1000);
		VideoInfo videoInfo = new VideoInfo();

		videoInfo.setPath(file.getAbsolutePath());
		videoInfo.setDuration(ScreenRecorder.getVideoDuration(mContext,
				file.getAbsolutePath()) / 1000);
		videoInfo.setSize((int)file.length());
		videoInfo.setTime(currentTime);
		videoInfo.setState(0);
		videoInfo.setProgress(0.0);
		videoInfo.setDate(DateUtil.formatMillis(((long)currentTime) * 1000L,
				DateUtil.COMPACT_FORMAT));
		videoInfo.setName(videoInfo.getDate());

		boolean isSuccess = false;
		try {
			VideoDao videoDao = new VideoDao(this);
			isSuccess = videoDao.insert(mContext,videoInfo.getName(),
					videoInfo.getPath(), "", videoInfo.getTime(),
					videoInfo.getDuration(),videoInfo.getTime());
		} catch (Exception e) {
		
		}
		videoInfo = isSuccess ? videoInfo : null;
		return videoInfo;
	}
	
	/**
	 * Writes a thumbnail to imagesPath + "video_" + the video's time, and records that path in the
	 * database only when the bitmap was saved. Exceptions are logged, and the bitmap is recycled
	 * whenever one was created.
	 */
	public void saveVideoSmallPic(VideoInfo videoInfo) {
		
		Bitmap videoBitmap = null;
		try {

			VideoDao videoDao = new VideoDao(this);
			//保存视频缩略图
			videoBitmap = ScreenRecorder.createThumbnail(videoInfo.getPath(), 2);
			if(ImageUtil.saveBitmap(videoBitmap, new File(GPApplication.imagesPath
					+ "video_" + videoInfo.getTime()))) {

				videoDao.updatePicPath(mContext, videoInfo.getPath(), GPApplication.imagesPath
						+ "video_" + videoInfo.getTime());
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(videoBitmap != null) videoBitmap.recycle();
		}
	}
}
