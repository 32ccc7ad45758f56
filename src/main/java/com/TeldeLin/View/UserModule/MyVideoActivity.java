/*
 * Shows the locally recorded videos stored in the video table as a list, and lets the user upload,
 * pause, resume, cancel, play, rename, post or bulk-delete them. onCreate builds three shared
 * collections (the list, a path-keyed map of the same objects, and the current selection), loads
 * them from the database through reloadVideos, and binds the adapter, whose row actions come back
 * through itemListener. Upload progress and state changes arrive from the shared VideoUploader
 * listener and are applied to the matching object found by path, then the adapter is redrawn
 * through notifyAdapter. Edit mode toggles a bottom bar whose delete button and count text follow
 * the selection.
 */
package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.View.Activity.FullScreentVideoActivityV2;
import com.TeldeLin.View.Activity.PublishGroupPostActivity;
import com.TeldeLin.View.Adapter.ItemActionListener;
import com.TeldeLin.View.Adapter.LocalVideoAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.upload.UploadListener;
import com.TeldeLin.upload.VideoUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoActivity extends Activity implements
		XListViewListener {

	/**
	 * Left empty; initViews turns off both pull-to-refresh and pull-to-load-more on the list.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Maps each video path to the same VideoInfo object held in videos, so upload callbacks that
	 * carry only a path can update the row shown in the list; reloadVideos rebuilds it.
	 */
	Map videoMap;
	/**
	 * Videos ticked in edit mode, kept in sync by onItemCheckChanged, the select-all box,
	 * clickEdit and reloadVideos.
	 */
	List selectedVideos;
	/**
	 * Receives the per-row actions from LocalVideoAdapter; the upload-related actions share the
	 * same guard order: file still on disk, user logged in, network up, then a confirmation dialog
	 * when not on Wi-Fi.
	 */
	private ItemActionListener itemListener = new ItemActionListener() {

		@Override
		public void onItemWait(int position, VideoInfo item) {
			// Stops the upload and stores state 4 for this path, then reports the event.
			cancelUpload(item);
			EventReporter.trackEvent2603(context);
		}

		@Override
		public void onItemSummit(int position, VideoInfo item) {
			// When requireLogin returns false the action is dropped.
			if (!UserSession.requireLogin(activity)) {

				return;
			}

			if (!NetworkUtil.isConnected(context)) {
				Toast.makeText(context,
						context.getString(R.string.guopan_net_error),
						Toast.LENGTH_SHORT).show();
				return;

			}

			// Opens the post composer with the local file path and a flag marking that it comes
			// from a video upload.
			final Intent intent = new Intent(context,
					PublishGroupPostActivity.class);
			intent.putExtra("native_video_path",
					item.getPath());
			intent.putExtra("isFromVideoUpload", true);
			context.startActivity(intent);
		}

		@Override
		public void onItemReupload(int position, VideoInfo item) {
			// A file deleted outside the app is also removed from the uploader's queue by path, so
			// it is not retried.
			if (!ImageUtil.fileExists(item.getPath())) {
				Toast.makeText(
						context,
						context.getString(R.string.float_video_has_been_deleted),
						Toast.LENGTH_SHORT).show();
				videoManager.cancelUpload(item.getPath());
				return;
			}

			if (!UserSession.requireLogin(activity)) {
				return;
			}

			if (!NetworkUtil.isConnected(context)) {
				Toast.makeText(context,
						context.getString(R.string.guopan_net_error),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// On mobile data the upload waits for the user to confirm in the dialog; the cancel
			// button does nothing, and the item keeps its current state.
			if (!isWifiConnected()) {
				String tips = context.getString(R.string.tips);
				String message = context
						.getString(R.string.guopan_video_warming_error);
				String ok = context.getString(R.string.video_upload_continue);
				final VideoInfo video = item;
				DialogHelper.showCancelDialog(context, tips, message, ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								upload(video);
							}
						}, null);
				return;
			}

			upload(item);
		}

		@Override
		public void onItemPause(int position, VideoInfo item) {
			cancelUpload(item);
			EventReporter.trackEvent2601(context);
		}

		@Override
		public void onItemOpen(int position, VideoInfo item) {
			if (!ImageUtil.fileExists(item.getPath())) {
				Toast.makeText(
						context,
						context.getString(R.string.float_video_has_been_deleted),
						Toast.LENGTH_SHORT).show();
				videoManager.cancelUpload(item.getPath());
				return;
			}
			Intent intent = new Intent(context,
					FullScreentVideoActivityV2.class);
			intent.putExtra("VIDEO_PATH", item.getPath());
			intent.putExtra("IS_NEED_NET", false);
			context.startActivity(intent);
		}

		@Override
		public void onItemUpload(int position, VideoInfo item) {
			if (!ImageUtil.fileExists(item.getPath())) {
				Toast.makeText(
						context,
						context.getString(R.string.float_video_has_been_deleted),
						Toast.LENGTH_SHORT).show();
				videoManager.cancelUpload(item.getPath());
				return;
			}

			if (!UserSession.requireLogin(activity)) {
				return;
			}

			if (!NetworkUtil.isConnected(context)) {
				Toast.makeText(context,
						context.getString(R.string.guopan_net_error),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Videos with a duration below 10 are refused before any upload starts.
			if (item.getDuration() < 10) {
				Toast.makeText(context,
						context.getString(R.string.guopan_video_cannot_upload),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!isWifiConnected()) {
				String tips = context.getString(R.string.tips);
				String message = context
						.getString(R.string.guopan_video_warming_error);
				String ok = context.getString(R.string.video_upload_continue);
				final VideoInfo video = item;
				DialogHelper.showCancelDialog(context, tips, message, ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								upload(video);
							}
						}, null);
			} else {
				upload(item);
			}
			// The event is reported once the checks pass, whether or not the user later confirms
			// the mobile-data dialog.
			EventReporter.trackEvent2600(context);
			
			
		}

		@Override
		public void onItemDelete(int position, VideoInfo item) {
			// Opens the rename dialog, passing the row position, which the dialog uses to find the
			// adapter item.
			showRenameDialog(item, position);

		}

		@Override
		public void onItemCheckChanged(int position, VideoInfo item,
				boolean check) {

			// The list can be missing if a callback arrives before onCreate has created it, so it
			// is made on demand.
			if (selectedVideos == null) {
				selectedVideos = new ArrayList<VideoInfo>();
			}
			if (check) {
				selectedVideos.add(item);
			} else {
				if (selectedVideos.contains(item)) {
					selectedVideos.remove(item);
				}
			}

			// Keeps the select-all box in step: with 4 videos, ticking the fourth row makes the
			// size 4 and checks the box; unticking any row clears it again.
			if (selectedVideos.size() == videos.size()) {
				selectAllBox.setChecked(true);
			} else {
				selectAllBox.setChecked(false);
			}
			updateSelectionUi();
		}

		@Override
		public void onItemContinue(int position, VideoInfo item) {
			if (!ImageUtil.fileExists(item.getPath())) {
				Toast.makeText(
						context,
						context.getString(R.string.float_video_has_been_deleted),
						Toast.LENGTH_SHORT).show();
				videoManager.cancelUpload(item.getPath());
				return;
			}

			if (!UserSession.requireLogin(activity)) {
				return;
			}

			if (!NetworkUtil.isConnected(context)) {
				Toast.makeText(context,
						context.getString(R.string.guopan_net_error),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!isWifiConnected()) {
				String tips = context.getString(R.string.tips);
				String message = context
						.getString(R.string.guopan_video_warming_error);
				String ok = context.getString(R.string.video_upload_continue);
				final VideoInfo video = item;
				DialogHelper.showCancelDialog(context, tips, message, ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								upload(video);
							}
						}, null);
			} else {
				upload(item);
			}
			EventReporter.trackEvent2602(context);

		}

		@Override
		public void onItemCancel(int position, VideoInfo item) {
			// Unlike pause, this drops the upload and stores state 0 for the path.
			resetUploadState(item);
		}
	};

	private ExListView listView;
	private TextView editToggleText;

	View noDataView;

	TextView tipText;

	View editLayout;

	CheckBox selectAllBox;

	private Button deleteButton;

	Activity activity;

	private View editBar;

	private TextView selectedCountText;

	View welcomeView;

	Context context;

	VideoUploader videoManager;

	LocalVideoAdapter adapter;

	List videos;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				adapter.setVideos(videos);
				break;
			case 1:
				editLayout.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Returns null when the map is unset or has no entry for the path, so callers must check
	 * before updating.
	 */
	private VideoInfo findVideo(String path) {
		if (videoMap != null && videoMap.containsKey(path)) {
			return (VideoInfo) videoMap.get(path);
		}

		return null;
	}

	/**
	 * Queues the video on the shared uploader and marks it 1 in memory only; later states come
	 * back through setVideoStatus.
	 */
	private void upload(VideoInfo video) {
		videoManager.addToUploadQueue(video);
		video.setState(1);
		notifyAdapter();
	}

	/**
	 * State 4 is written both to the object and to the database, so the paused state survives
	 * reloadVideos.
	 */
	final void cancelUpload(VideoInfo item) {
		videoManager.stopUpload(item);
		item.setState(4);
		videoDatabase.updateUploadStatus(context, item.getPath(), 4);
		notifyAdapter();

	}

	/**
	 * The Handler is tied to the main looper, so the dialog is always built on the UI thread even
	 * when this is called from elsewhere; the status argument is the adapter position of the row.
	 */
	final void showRenameDialog(final VideoInfo video, final int status) {
		Handler handler = new Handler(context.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {

				final Dialog dg = new AlertDialog.Builder(context).create();
				// If the window cannot be shown the dialog is abandoned silently; the content view
				// is set after show because it is placed into the shown window.
				try {
					dg.show();
				} catch (Exception e) {
					return;
				}
				dg.setCancelable(false);
				dg.setCanceledOnTouchOutside(true);
				dg.setContentView(R.layout.view_video_editname_dialog);

				final EditText text = (EditText) dg
						.findViewById(R.id.view_video_editname_dialog_edit);

				text.setText(video.getName());
				text.setSelection(video.getName().length());

				final View button = dg
						.findViewById(R.id.view_video_editname_dialog_summit);
				View closeBtn = dg
						.findViewById(R.id.view_video_editname_dialog_close);

				text.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A name made only of spaces counts as empty: the save button is dimmed
						// and stops taking clicks until real text is typed.
						if (text.getText().toString().trim().length() == 0) {
							button.setClickable(false);
							button.setAlpha(0.6f);
							button.invalidate();
							return;
						}

						button.setClickable(true);
						button.setAlpha(255.0f);

						button.invalidate();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dg.dismiss();
					}
				});
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again on click, since the watcher only runs after the text
						// changes.
						if (text.getText().toString().trim().length() <= 0)
							return;
						// The trimmed name goes to the database first, then to the in-memory item
						// at the given position, so the list and the stored record agree without a
						// reload.
						videoDatabase.updateName(context, video.getPath(), text
								.getText().toString().trim());

						((VideoInfo) adapter.getItem(status)).setName(text.getText().toString().trim());

						notifyAdapter();
						dg.dismiss();

					}

					
				});

				// Clearing these window flags lets the dialog's EditText take focus and receive
				// the soft keyboard, which is then shown at once.
				dg.getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
										| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				dg.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				KeyboardUtil.showKeyboard(context, text);

			}

			
		};
		handler.sendEmptyMessage(0);
	}

	/**
	 * Removes the task from the uploader and stores state 0 in memory and in the database.
	 */
	final void resetUploadState(VideoInfo item) {

		videoManager.cancelUpload(item.getPath());
		item.setState(0);

		videoDatabase.updateUploadStatus(context, item.getPath(), 0);
		notifyAdapter();

	}

	/**
	 * The uploader is a shared instance with one listener slot; onDestroy sets it back to null so
	 * callbacks stop reaching this screen after it closes.
	 */
	private void registerTaskListener() {
		videoManager.setUploadListener(new UploadListener() {

			@Override
			public void onProgress(VideoInfo video, double progress) {
				onUploadProgress(video.getPath(), progress);
				Log.e("progress", "" + progress);

			}

			@Override
			public void onNoNetwork() {
			}

			// The reported state is applied to the object found by path in videoMap.
			@Override
			public void onShareState(VideoInfo video, int state) {
				setVideoStatus(video, state);
			}
		});
	}

	VideoDao videoDatabase;

	private void bindViewListeners() {

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when no video is selected; otherwise asks for confirmation first.
				if (selectedVideos.size() > 0)
					DialogHelper.showCancelDialog(context, "提示", context
							.getResources().getString(R.string.delete_video_or_not), context
							.getResources().getString(R.string.ok),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The count is taken before reloadVideos clears the selection,
									// so the event reports how many were deleted.
									int deletedCount = selectedVideos.size();
									for (VideoInfo video : (List<VideoInfo>) selectedVideos) {
										// For each selected video the upload is dropped, the cover
										// and video files are removed from storage, and the
										// database row is deleted, in that order.
										videoManager.cancelUpload(video.getPath());
										ImageUtil.deleteFile(video.getCoverPath());
										ImageUtil.deleteFile(video.getPath());
										videoDatabase
												.deleteByPath(
														context,
														video.getPath());
									}

									// Reload from the database rather than removing rows by hand,
									// then leave edit mode through clickEdit.
									reloadVideos();

									clickEdit(null);
									EventReporter.trackEventWithInt2605(context,
											deletedCount);
								

								}
							}, null);

			}
		});
		selectAllBox.setChecked(false);
		// 全选按钮
		selectAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compares against the map size, i.e. distinct paths: with 3 videos and 1
				// selected, all 3 are checked and added; with all 3 selected, every row is
				// unchecked and the selection emptied.
				if (selectedVideos.size() != videoMap.size()) {
					selectedVideos.clear();
					for (VideoInfo video : (List<VideoInfo>) videos) {
						video.setChecked(true);
						selectedVideos.add(video);
					}
					selectAllBox.setChecked(true);

					updateSelectionUi();
				} else {
					selectedVideos.clear();
					for (VideoInfo video : (List<VideoInfo>) videos) {
						video.setChecked(false);
					}
					selectAllBox.setChecked(false);
					updateSelectionUi();
				}
			}
		});

	}

	/**
	 * Rebuilds all three collections from the database; the same objects go into videos and
	 * videoMap, so a change made through either shows in the list, and a later row with a repeated
	 * path replaces the earlier one in the map.
	 */
	final void reloadVideos() {
		videos.clear();
		selectedVideos.clear();
		videoMap.clear();
		ArrayList<VideoInfo> vids = videoDatabase.queryAll(context);
		for (VideoInfo video : vids) {
			videos.add(video);
		}
		for (VideoInfo video : (List<VideoInfo>) videos) {
			videoMap.put(video.getPath(), video);
		}
		refreshList();
	}

	/**
	 * Starts from the empty state and switches to the list only when videos exist; the welcome
	 * view is shown on the first non-empty load and never again once the preference is stored as
	 * true.
	 */
	private void refreshList() {
		showEmptyTips();

		if (videos.isEmpty()) {
			editLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {

			if (!PrefsHelper.getBoolean2("IS_FIRST_MY_VIDEO", false)) {
				welcomeView.setVisibility(View.VISIBLE);
				PrefsHelper.putBoolean("IS_FIRST_MY_VIDEO", true);
			}

			editLayout.setVisibility(View.VISIBLE);

			noDataView.setVisibility(View.GONE);
		}

		adapter.setVideos(videos);
	}

	private void showEmptyTips() {
		editLayout.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		tipText.setText(context.getText(R.string.local_video_empty_tips));
	}

	private void resetEditBar() {
		hideEditBar();
	}

	/**
	 * Unticks every selected object before clearing the list, so the adapter stops drawing them as
	 * checked.
	 */
	private void clearSelection() {
		if (selectedVideos != null && !selectedVideos.isEmpty()) {
			for (VideoInfo video : (List<VideoInfo>) selectedVideos) {
				video.setChecked(false);

			}
			selectedVideos.clear();
			notifyAdapter();

		}
	}

	private void initViews() {
		deleteButton = (Button) findViewById(R.id.delete);
		noDataView = findViewById(R.id.view_no_data);

		tipText = (TextView) findViewById(R.id.tv_tip);
		editBar = findViewById(R.id.show_delect_layout);
		selectedCountText = (TextView) findViewById(R.id.check_size);
		selectAllBox = (CheckBox) findViewById(R.id.select_all);
		editToggleText = (TextView) findViewById(R.id.view_my_video_edit_text);
		editLayout = findViewById(R.id.view_my_video_edit);
		welcomeView = findViewById(R.id.view_my_video_welcome);

		// The list is a fixed local list: both pull gestures are disabled and this activity is set
		// as their listener.
		listView = (ExListView) findViewById(R.id.list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}

	private void initDatabase() {
		videoDatabase = new VideoDao(this);
	}

	/**
	 * Values 0 to 6 are copied onto the object; any other value leaves its state unchanged but
	 * still redraws.
	 */
	public void setVideoStatus(VideoInfo video, int state) {
		VideoInfo obj = findVideo(video.getPath());
		if (obj == null)
			return;

		switch (state) {
		case 5:
			obj.setState(5);

			break;
		case 3:
			obj.setState(3);
			break;
		case 2:
			obj.setState(2);
			break;
		case 1:
			obj.setState(1);
			break;
		case 4:
			obj.setState(4);
			break;
		case 0:
			obj.setState(0);
			break;
		case 6:
			obj.setState(6);
			break;
		}

		notifyAdapter();

	}

	/**
	 * Time of the last progress update that was applied, shared by all videos.
	 */
	long lastProgressTime = 0;

	/**
	 * Throttles progress to one redraw per 300 ms across all uploads: with the last update at
	 * 1000, a call at 1200 is dropped and one at 1300 is applied, and the dropped value is not
	 * kept.
	 */
	public void onUploadProgress(String videoPath, double progress) {
		// 最多每300毫秒更新一次
		if (System.currentTimeMillis() - lastProgressTime >= 300) {
			lastProgressTime = System.currentTimeMillis();
		} else {
			return;
		}

		Logger.debug("MyVideoActivity", "uploadProgress videoPath:" + videoPath);
		VideoInfo video = findVideo(videoPath);
		if (video != null) {
			video.setProgress(progress);
			notifyAdapter();
		}
	}

	/**
	 * Safe to call before the adapter or bar exists; also clears any selection.
	 */
	public void hideEditBar() {
		if (adapter != null) {
			adapter.setEditMode(false);
		}
		if (editBar != null) {
			editBar.setVisibility(View.GONE);
		}
		clearSelection();
	}

	/**
	 * Toggles edit mode; leaving it clears both this selection and the adapter's, resets the count
	 * and the select-all box, and disables the delete button through updateSelectionUi.
	 */
	public void clickEdit(View button) {
		if (editBar.getVisibility() == View.VISIBLE) {
			adapter.setEditMode(false);
			editBar.setVisibility(View.GONE);
			editToggleText.setText("编辑");
			selectedVideos.clear();
			adapter.clearSelection();
			selectedCountText.setText("已选择0项");
			selectAllBox.setChecked(false);
			resetEditBar();
			updateSelectionUi();
		} else {
			adapter.setEditMode(true);
			editBar.setVisibility(View.VISIBLE);
			editToggleText.setText("取消");
			selectedVideos.clear();
		}
	}

	public void clickHideWelcome(View view) {
		welcomeView.setVisibility(View.GONE);
	}

	/**
	 * Runs the redraw on the UI thread, so it can be called from the upload listener whatever
	 * thread that uses; skipped until the adapter exists.
	 */
	public void notifyAdapter() {
		Logger.debug("MyVideoActivity", "notifyAdapter:" + adapter);
		if (adapter != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// While the edit bar is open, Back leaves edit mode instead of closing the screen.
		if (editBar.getVisibility() == View.VISIBLE) {
			clickEdit(null);
		} else {
			super.onBackPressed();
		}
	}

	public void onClickBack(View button) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_my_video);
		context = this;
		activity = this;
		// The collections must exist before any listener or reloadVideos touches them, and the
		// database and adapter must be set before reloadVideos fills the list.
		videoManager = VideoUploader.getInstance(getApplicationContext());

		videos = new ArrayList<VideoInfo>();
		selectedVideos = new ArrayList<VideoInfo>();
		videoMap = new HashMap<String, VideoInfo>();

		initViews();
		bindViewListeners();

		initDatabase();
		adapter = new LocalVideoAdapter(context, itemListener);
		listView.setAdapter(adapter);

		reloadVideos();
		// Registered after the first load, so videoMap already holds the paths that incoming
		// callbacks look up.
		registerTaskListener();
		resetEditBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoManager.setUploadListener((UploadListener) null);
	}

	final boolean isWifiConnected() {
		return NetworkUtil.isWifi(context);

	}

	/**
	 * The delete button is red and clickable only with at least one selection, grey and
	 * unclickable otherwise; the count text follows the selection size.
	 */
	final void updateSelectionUi() {
		if (selectedVideos == null) {
			return;
		}

		if (selectedVideos.size() > 0) {
			deleteButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_myvideo_red_out_red_in));
			deleteButton.invalidate();
			deleteButton.setClickable(true);
		} else {
			deleteButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_myvideo_grey_out_grey_in));
			deleteButton.invalidate();
			deleteButton.setClickable(false);
		}
		
		adapter.notifyDataSetChanged();
		selectedCountText.setText("已选择" + selectedVideos.size() + "项");
	}
}
