/*
 * Shows one game's details and a download button that follows the game's download task. onCreate
 * binds the views, then requests the game by the "fid" intent extra, and messageHandler receives
 * the result. On success the handler fills the views, sets gameKey to a hash of the file URL, and
 * reads the current task state from DownloadManager2. The download broadcast receiver and the
 * button's onClick also read or change the shared downloadState field through setDownloadState.
 * Both of them use gameKey to find the task.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.SimpleRatingBar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.View.Adapter.GameIntroAdapter;
import com.TeldeLin.net.DownloadManager2;
import com.TeldeLin.net.DownloadState;
import com.TeldeLin.net.DownloadTask;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.GameCenterRequests;
import com.TeldeLin.database.DownloadTaskDao;
import com.TeldeLin.Util.common.HashUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.AppLauncher;
import com.TeldeLin.Util.PackageChecker;
import com.proto.model.DownloadData;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class GameIntroActivity extends BaseActivity  implements View.OnClickListener {

	RelativeLayout loadingView;
	RelativeLayout loadFailedView;
	DownloadData gameInfo;
	ImageView logoView;
	GridView picsGrid;
	SimpleRatingBar ratingBar;
	TextView appNameView;
	TextView versionView;
	TextView scoreView;
	TextView typeView;
	TextView sizeView;
	TextView updateTimeView;
	TextView updateDescView;
	TextView contentDescView;
	TextView langView;

	View downloadView;
	View picsScrollView;

	ProgressBar downloadProgress;

	/**
	 * Time of the last download-button tap in milliseconds, used by onClick to drop taps that come
	 * less than 1000 ms apart.
	 */
	private long lastClickTime;
	// 显示下载状态
	private Button downloadButton;

	Context appContext;

	/**
	 * Stays empty until a successful load hashes the file URL into it. While it is empty, onClick
	 * ignores the button, and the receiver compares the broadcast's "name" extra against it.
	 */
	String gameKey = "";

	// //////////////////////////////////////////////////////////////////////

	private Handler messageHandler = new Handler() {
		// A what of 0 means the request succeeded and msg.obj holds the DownloadData. Any other
		// value shows the failure view, and tapping that view calls loadDetail again.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				gameInfo = (DownloadData) msg.obj;
				if (gameInfo != null) {
					if (gameInfo != null
							&& PackageChecker.isInstalled(appContext,
									gameInfo.getPackageName())) {
						downloadView.setVisibility(View.GONE);
					}
				}
				if (gameInfo != null) {
					// The score is stored in tenths, so a stored 85 becomes 8.5. That is shown as
					// "(8.5分)" and passed to the rating bar.
					double score = gameInfo.getScore() / 10.0;
					appNameView.setText(gameInfo.getName());
					typeView.setText(gameInfo.getTypeName());
					if (gameInfo.getLanguage() == 0) {
						langView.setText("中文");
					} else {
						langView.setText("英文");
					}
					versionView.setText(getResources().getString(
							R.string.view_game_intro_version)
							+ gameInfo.getVersion());
					scoreView.setText(getResources().getString(
							R.string.view_game_intro_score)
							+ String.format("(%.1f分)", score));

					ratingBar.setScore((float) score);
					updateDescView.setText(gameInfo.getUpdateDesc());
					contentDescView.setText(gameInfo.getContentDesc());

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					long time = gameInfo.getUpdateTime();
					// The update time is in seconds and multiplied by 1000 to get milliseconds.
					// Because time is a long, the product does not overflow int; for example, 1000
					// s becomes 1,000,000 ms, which is then formatted as yyyy-MM-dd.
					java.util.Date dt = new Date(time * 1000);
					updateTimeView.setText(sdf.format(dt));

					sizeView.setText(TimeFormatter.formatSize((int) gameInfo.getFileInfo()
							.getSize()));

					loadLogo(logoView, gameInfo.getIcon().getUrl());
					// Screenshot URLs are collected in list order, and the grid adapter uses that
					// same order.
					String[] urls = new String[gameInfo.getScreenshotCount()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = gameInfo.getScreenshot(i).getUrl();
					}
					picsGrid.setAdapter(new GameIntroAdapter(
							GameIntroActivity.this, urls));

					// Each screenshot gets 215dp of width, converted to pixels for this display;
					// for example, 3 screenshots give 645dp. That value is passed as the grid's
					// width, and the column count equals the URL count, so all pictures sit in one
					// horizontally scrolling row.
					int height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 215 * urls.length,
							getResources().getDisplayMetrics());
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(height,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					picsGrid.setLayoutParams(llp); // 设置GridView布局参数,横向布局的关键
					picsGrid.setStretchMode(GridView.NO_STRETCH);
					picsGrid.setNumColumns(urls.length); // 设置列数量=列表集合数
					picsGrid.setHorizontalSpacing(15);

					// With no screenshots the grid would have zero width, so the whole scroll area
					// is hidden instead.
					if (gameInfo.getScreenshotList().size() == 0) {
						picsScrollView.setVisibility(View.GONE);
					}

					loadingView.setVisibility(View.GONE);

					// The hash is turned into a String by appending "". If hashing throws, gameKey
					// stays empty and the download button does nothing.
					try {
						gameKey = HashUtil.hash(gameInfo.getFileInfo()
								.getUrl())
								+ "";
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// This must run after gameKey is assigned, because the task lookup is keyed by
					// it.
					syncDownloadState();

					// An empty download URL hides the download area. Otherwise the area is shown
					// only while the package is not installed.
					if (TextUtils
							.isEmpty(gameInfo.getFileInfo().getUrl())) {
						downloadView.setVisibility(View.GONE);
					} else if (!PackageChecker.isInstalled(appContext,
							gameInfo.getPackageName())) {
						downloadView.setVisibility(View.VISIBLE);
					}

				}

				break;

			default:
				loadFailedView.setBackgroundColor(Color.WHITE);
				loadFailedView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				break;
			}
		}
	};

	private ImageLoader imageLoader;

	DownloadState downloadState;

	/**
	 * Shows the default picture first, then swaps in the loaded drawable when ImageLoader calls
	 * back with it.
	 */
	final void loadLogo(ImageView logoView, String url) {
		logoView.setVisibility(View.VISIBLE);
		logoView.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_default_person_pic));

		imageLoader.loadDrawable(url, logoView,
				new DrawableCallback() {

					public void onDrawableLoaded(Drawable d,
							ImageView view, String url) {
						view.setImageDrawable(d);
					}
				});
	}

	/**
	 * Records the state in downloadState, which onClick branches on, and sets the progress bar's
	 * visibility and the button's background for that state.
	 */
	final void setDownloadState(DownloadState state) {
		switch (state) {
		case DOWNLOADING:
			downloadState = DownloadState.DOWNLOADING;
			downloadProgress.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_game_intro_stop_selector));
			break;
		case UNDOWNLOAD:
			downloadState = DownloadState.UNDOWNLOAD;
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.VISIBLE);

			downloadButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_game_intro_download_selector));
			break;
		case STOPING:
			downloadState = DownloadState.STOPING;
			downloadProgress.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_game_intro_continue_selector));
			break;
		case DOWNLOADFINISH:
			downloadState = DownloadState.DOWNLOADFINISH;
			// A max of 1 with progress 1 fills the bar completely, whatever byte counts were shown
			// before.
			downloadProgress.setMax(1);
			downloadProgress.setProgress(1);
			downloadProgress.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);

			downloadButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_game_intro_install_selector));

			break;
		case INSTALLED:
			downloadState = DownloadState.INSTALLED;
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.btn_game_intro_launch_selector));
			// Reaching INSTALLED closes the screen, whether it comes from syncDownloadState or
			// from a broadcast.
			GameIntroActivity.this.finish();
			break;
		case UPDATE:
			downloadState = DownloadState.UPDATE;
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_game_intro_download_selector));
			break;
		case WAITNG:
			downloadState = DownloadState.WAITNG;
			downloadProgress.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_game_intro_wait));
			break;
		case NONE:
			downloadState = DownloadState.NONE;
			downloadProgress.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.INVISIBLE);
			downloadButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_game_intro_launch_selector));
			break;
		}
	}

	/**
	 * Shows the loading view and sends the request; the result comes back through messageHandler.
	 * A missing "fid" extra sends 0.
	 */
	final void loadDetail() {
		loadingView.setBackgroundColor(Color.WHITE);
		loadingView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		GameCenterRequests.requestGameCenterData(getIntent()
				.getIntExtra("fid", 0), messageHandler);
	}

	/**
	 * imageLoader and appContext must be set before the request returns, because the handler uses
	 * them for the logo and for install checks.
	 */
	private void initData() {
		imageLoader = ImageLoader.getInstance();
		appContext = this;
		loadDetail();
	}

	private void bindViews() {
		appNameView = (TextView) findViewById(R.id.txtAppName);
		versionView = (TextView) findViewById(R.id.txtAppVersion);
		scoreView = (TextView) findViewById(R.id.txtAppMark);
		typeView = (TextView) findViewById(R.id.txtGameType);
		langView = (TextView) findViewById(R.id.txtLang);
		sizeView = (TextView) findViewById(R.id.txtSize);
		updateTimeView = (TextView) findViewById(R.id.txtUpdateTime);
		updateDescView = (TextView) findViewById(R.id.txtUpdateDesc);
		contentDescView = (TextView) findViewById(R.id.txtContentDesc);

		downloadView = findViewById(R.id.view_download);
		downloadButton = (Button) findViewById(R.id.btnDownload);
		downloadProgress = (ProgressBar) findViewById(R.id.pbDownload);
		logoView = (ImageView) findViewById(R.id.iv_game_logo);
		picsGrid = (GridView) findViewById(R.id.gvGamePics);
		picsScrollView = findViewById(R.id.horizontalScrollView1);
		ratingBar = (SimpleRatingBar) findViewById(R.id.customRatingBar1);

		loadingView = (RelativeLayout) findViewById(R.id.view_loading_guopan);
		loadFailedView = (RelativeLayout) findViewById(R.id.view_load_data_failed);

		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadDetail();
			}
		});

		loadingView.setVisibility(View.VISIBLE);

		downloadButton.setOnClickListener(this);

		if (gameInfo != null) {
			if (PackageChecker.isInstalled(appContext, gameInfo.getPackageName())) {
				downloadView.setVisibility(View.GONE);
			}
		}

	}

	// 注冊下載廣播
	private void registerDownloadReceiver() {
		// Registration errors are caught and ignored; onDestroy also guards the unregister call.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.xxAssistant.download_change");
		try {
			registerReceiver(downloadReceiver, filter);
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up the task for gameKey and maps its numeric state: 2 finished, 0 downloading, 1
	 * installed, 3 stopped, 7 waiting. For 0, 3 and 7 the bar uses totalBytes and downloadedBytes.
	 * A missing task or any other code leaves the view unchanged.
	 */
	final void syncDownloadState() {
		if (DownloadManager2.getTasks()
				.containsKey(gameKey)) {
			if (DownloadManager2.getTasks().get(gameKey).state == 2) {
				setDownloadState(DownloadState.DOWNLOADFINISH);
				downloadProgress.setMax(1);
				downloadProgress.setProgress(1);
			} else if (DownloadManager2.getTasks().get(gameKey).state == 0) {
				setDownloadState(DownloadState.DOWNLOADING);
				downloadProgress
						.setMax(DownloadManager2.getTasks().get(gameKey).totalBytes);
				downloadProgress.setProgress(DownloadManager2.getTasks()
						.get(gameKey).downloadedBytes);
				if (downloadProgress.getProgress() == 0) {
				}
			} else if (DownloadManager2.getTasks().get(gameKey).state == 1) {
				setDownloadState(DownloadState.INSTALLED);
				downloadProgress.setMax(1);
				downloadProgress.setProgress(1);
				Log.e("已安装", "已安装");
			} else if (DownloadManager2.getTasks().get(gameKey).state == 3) {
				setDownloadState(DownloadState.STOPING);
				downloadProgress
						.setMax(DownloadManager2.getTasks().get(gameKey).totalBytes);
				downloadProgress.setProgress(DownloadManager2.getTasks()
						.get(gameKey).downloadedBytes);
				if (downloadProgress.getProgress() == 0) {
				}
			} else if (DownloadManager2.getTasks().get(gameKey).state == 7) {
				setDownloadState(DownloadState.WAITNG);
				downloadProgress
						.setMax(DownloadManager2.getTasks().get(gameKey).totalBytes);
				downloadProgress.setProgress(DownloadManager2.getTasks()
						.get(gameKey).downloadedBytes);
				if (downloadProgress.getProgress() == 0) {
				}

			}
		}
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "name" extra equals gameKey are handled. The "state" extra
			// uses the same codes as syncDownloadState.
			if (intent.getExtras().getString("name").equals(gameKey)) {

				if (intent.getExtras().getInt("state") == 0) {
					// Progress ticks carry "len" as the maximum and "total" as the bytes done.
					downloadProgress
							.setMax(intent.getExtras().getInt("len"));
					downloadProgress.setProgress(intent.getExtras().getInt(
							"total"));
					// setDownloadState is called only on the first tick, so the button background
					// is not set again on every progress update.
					if (downloadState != DownloadState.DOWNLOADING) {
						setDownloadState(DownloadState.DOWNLOADING);
					}
				} else if (intent.getExtras().getInt("state") == 3) {
					setDownloadState(DownloadState.STOPING);
				} else if (intent.getExtras().getInt("state") == 2) {
					setDownloadState(DownloadState.DOWNLOADFINISH);
				} else if (intent.getExtras().getInt("state") == 1) {
					setDownloadState(DownloadState.INSTALLED);
				} else if (intent.getExtras().getInt("state") == 7) {
					setDownloadState(DownloadState.WAITNG);
				}
			}

		}
	};

	// ////////////////////////////////////////////////////////////////////

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownload:
			// Taps before a successful load are ignored, since no task key exists yet.
			if (gameKey != null && gameKey.length() == 0) {
				break;
			}

			// Ignored taps still move lastClickTime forward. With taps at 0, 600 and 1300 ms, the
			// tap at 600 is dropped (600 < 1000) and so is the one at 1300 (only 700 ms after
			// 600).
			long filterTime = System.currentTimeMillis();
			if (filterTime - lastClickTime < 1000) {
				lastClickTime = filterTime;
				break;
			}
			lastClickTime = filterTime;

			// The button switches to DOWNLOADING at once, then restarts the task if
			// DownloadManager2 has one.
			if (downloadState == DownloadState.STOPING) {

				setDownloadState(DownloadState.DOWNLOADING);
				if (DownloadManager2.getTask(gameKey) != null)
					DownloadManager2
							.getTask(gameKey)
							.start();

				break;
			} else if (downloadState == DownloadState.DOWNLOADFINISH) {
				// A finished task is started again; the button keeps its install look.
				if (DownloadManager2.getTask(gameKey) != null)
					DownloadManager2
							.getTask(gameKey)
							.start();
				break;
			} else if (downloadState == DownloadState.DOWNLOADING) {
				// Pauses a running task and shows the continue button.
				setDownloadState(DownloadState.STOPING);
				if (DownloadManager2.getTask(gameKey) != null)
					DownloadManager2.getTask(gameKey).pause();
				break;
			} else if (downloadState == DownloadState.INSTALLED) {
				AppLauncher.launchApp(
						gameInfo.getPackageName(), appContext);
			} else {

				// Reached for any other state, including a null downloadState before any state has
				// been set.
				if (gameInfo.getFileInfo().getUrl().length() <= 0) {
					Toast.makeText(appContext, "无下载内容", 100).show();
					break;
				}
				DownloadTaskDao downLoadDao = new DownloadTaskDao(this);
				// If a task is already saved under gameKey, the "task exists" message is shown and
				// nothing new is queued.
				if (downLoadDao.getTask(gameKey) != null) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.task_exist),
							Toast.LENGTH_LONG).show();
					break;
				}

				Toast.makeText(appContext, "开始下载", 100).show();
				// The task is saved to the database, registered with DownloadManager2 and resumed.
				// The button then shows WAITNG until broadcasts move it on.
				downLoadDao.saveTask(gameKey, gameInfo);
				DownloadManager2.addTask(
						gameKey,
						new DownloadTask(
								getApplicationContext(), gameInfo));
				DownloadManager2.resumeTask(gameKey);
				setDownloadState(DownloadState.WAITNG);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_game_intro);

		// Views must be bound before initData starts the request, because the handler writes to
		// them.
		bindViews();
		initData();
		registerDownloadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
