/*
 * Shows the details of one game and lets the user download it. onCreate reads the game id from the
 * shared AppState, binds the views and asks the game-center API for the details. The request
 * listener turns each callback into a Message for the handler, which switches between the loading,
 * failed and no-data views and fills in the name, version, size, introduction, icon and up to five
 * screenshots. Tapping a screenshot opens a pager over the shown images. The download button
 * queues the APK with the system DownloadManager, and asks for confirmation first when the device
 * is not on Wi-Fi.
 */
package com.TeldeLin.View.Activity;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.GameCenterRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.GameDetailResp;
import com.proto.model.PicInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public class DownloadDetailActivity extends BaseActivity implements OnClickListener
{

	/**
	 * The shared ImageLoader singleton, assigned in onCreate before any request starts, so
	 * loadImage can rely on it when results arrive.
	 */
	private ImageLoader dataManager;
	private TextView tipText;
	HorizontalScrollView scrollView;
	LinearLayout introduceLayout;
	RelativeLayout loadingView;
	RelativeLayout loadFailedView;
	RelativeLayout noDataView;
	/**
	 * Set only by the handler for message codes 0 and 1, and may be null; the download button
	 * checks it before reading the download URL.
	 */
	GameDetailResp gameData;
	RoundAngleImageView gameIcon;
	TextView nameText;
	TextView versionText;
	TextView sizeText;
	LinearLayout galleryLayout;
	TextView introduceText;
	private TextView downloadButton;
	private LinearLayout guobiLayout;

	/**
	 * Built without an explicit Looper, so it is bound to the thread that creates the activity
	 * (the main thread). Network callbacks can therefore post here and touch views safely. Codes 0
	 * and 1 carry a GameDetailResp in obj; any other code, such as the 1999 posted by the
	 * listener, shows the failed view.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
			case 1:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				// A null payload counts as a failed load, so the method stops before any
				// getDetail() call.
				gameData = (GameDetailResp) msg.obj;
				if (gameData == null)
				{
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					break;
				}
				final String name = gameData.getDetail().getSoftData().getName();
				// A result without a game name is shown as "no data" rather than as a failure.
				if (name == null || name.isEmpty())
				{
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					break;
				}
				else
				{
					noDataView.setVisibility(View.GONE);
				}
				nameText.setText(name);
				versionText.setText(gameData.getDetail().getSoftData().getVersion());
				final String introduce = gameData.getDetail().getIntroduce();

				if (introduce == null || introduce.isEmpty())
				{
					introduceLayout.setVisibility(View.GONE);
				}
				else
				{
					introduceLayout.setVisibility(View.VISIBLE);
					introduceText.setText(introduce);
				}

				sizeText.setText(TimeFormatter.formatSize((int) (gameData.getDetail()
						.getSoftData().getDownloadInfo().getSize())));
				loadImage(gameIcon, gameData.getDetail().getIcon().getUrl());

				// Visibility is first set from the reported picture count and then set again below
				// from the real list size, so the list size decides in the end.
				if (gameData.getDetail().getPicCount() == 0)
				{
					scrollView.setVisibility(View.GONE);
				}
				else
				{
					scrollView.setVisibility(View.VISIBLE);
				}
				// at most five screenshots are shown
				int size = gameData.getDetail().getPicList().size();
				// Caps the gallery: a list of 8 pictures gives 5 image views, and a list of 3
				// gives 3.
				if (size > 5)
					size = 5;
				if (size == 0)
				{
					scrollView.setVisibility(View.GONE);
				}
				else
				{
					scrollView.setVisibility(View.VISIBLE);
				}
				// Only the shown entries are copied, so the pager receives the same images, in the
				// same order, as the gallery.
				final String[] urls = new String[size];
				final String[] thumbnailUrls = new String[size];
				final List<PicInfo> ugcList = gameData
						.getDetail().getPicList();
				for (int i = 0; i < size; i++)
				{
					urls[i] = ugcList.get(i).getUrl();
					thumbnailUrls[i] = ugcList.get(i).getThumbnailUrl();
				}

				for (int i = 0; i < size; i++)
				{
					final String url = urls[i];
					ImageView imageView = new ImageView(mContext);
					LinearLayout.LayoutParams lp = new LayoutParams(
							GPApplication.dpToPx(130.0F), GPApplication.dpToPx(230.0F));
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// Only the first image gets a left margin and every image gets a right margin,
					// so there is a 10dp gap at both ends and between neighbours.
					if (i == 0)
					{
						lp.leftMargin = GPApplication.dpToPx(10.0F);
					}

					lp.rightMargin = GPApplication.dpToPx(10.0F);

					loadImage(imageView, url);
					// The position is stored as a tag and read back in the click listener, so the
					// pager opens on the tapped image.
					imageView.setTag(Integer.valueOf(i));
					galleryLayout.addView(imageView, lp);
					imageView.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							clickPhoto(v, urls, thumbnailUrls,
									(Integer) v.getTag());
						}
					});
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
	private XxTopbar topBar;
	String gameId;
	String gameTitle;

	/**
	 * Creates the public directory of the given type if it is missing; the result of mkdirs is
	 * ignored and the path is returned either way.
	 */
	private String getPublicDirPath(String type)
	{

		final File dir = Environment.getExternalStoragePublicDirectory(type);
		if (!dir.exists() || !dir.isDirectory())
		{
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Shows the placeholder at once, so an empty URL or a failed load leaves the default picture.
	 * The callback replaces it only when a non-null drawable arrives.
	 */
	final void loadImage(final ImageView imageView, final String imgUrl)
	{
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_default_big_pic));
		if (imgUrl == null || imgUrl.isEmpty())
			return;
		dataManager.loadDrawable(imgUrl, imageView,
				new DrawableCallback()
				{

					@Override
					public void onDrawableLoaded(
							Drawable d, ImageView image, String title)
					{
						if (d != null)
						{
							image.setImageDrawable(d);
						}
					}
				});
	}

	/**
	 * Only URLs starting with http or ftp are queued. Any other prefix throws, and the catch
	 * treats that like any other failure by handing the URL to an ACTION_VIEW intent.
	 */
	final void downloadApk(final String downloadUrl, final String dirType,
			final String name, String gameName)
	{
		try
		{
			if (!downloadUrl.startsWith("http")
					&& !downloadUrl.startsWith("ftp"))
			{
				throw new MalformedURLException(
						"ApkUrl doesn't start with http or ftp!");
			}
			final DownloadManager dm = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			final String dirPath = getPublicDirPath(dirType);

			// Removes any old file at dir/name before the new request is queued.
			final File apkFile = new File(dirPath + "/" + name);
			if (apkFile.exists())
			{
				apkFile.delete();
			}

			final Request request = new Request(
					Uri.parse(downloadUrl));
			// The system saves the download as name + ".apk" in the public directory of the given
			// type.
			request.setDestinationInExternalPublicDir(dirType, name + ".apk");
			request.setTitle("下载" + gameName + "游戏");
			request.setDescription(gameName + "游戏正在下载中...");
			request.setMimeType("application/vnd.android.package-archive");
			// These two calls exist only from API level 11, hence the version guard.
			if (Build.VERSION.SDK_INT >= 11)
			{
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			// The id returned by enqueue is not kept; a long toast confirms that the download was
			// added.
			dm.enqueue(request);
			ToastUtil
					.showTextWithDuration(mContext, gameName + "游戏添加到下载",
							Toast.LENGTH_LONG);
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// fall back to opening the link in another app
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(downloadUrl));
			// NEW_TASK lets the viewer start from this context whatever the caller's task state.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * The title comes from the intent extra "name" and is reused in the top bar, the no-data tip
	 * and the download notification. The method ends with the loading view shown.
	 */
	private void initViews()
	{
		topBar = (XxTopbar) findViewById(R.id.actionbar);
		gameTitle = getIntent().getStringExtra("name");
		topBar.setTitle(gameTitle);
		gameIcon = (RoundAngleImageView) findViewById(R.id.game_icon);
		nameText = (TextView) findViewById(R.id.game_name);
		versionText = (TextView) findViewById(R.id.game_version);
		sizeText = (TextView) findViewById(R.id.game_size);
		downloadButton = (TextView) findViewById(R.id.tv_game_download);
		downloadButton.setOnClickListener(this);
		guobiLayout = (LinearLayout) findViewById(R.id.get_guobi_layout);
		guobiLayout.setOnClickListener(this);
		galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
		galleryLayout.removeAllViews();
		introduceText = (TextView) findViewById(R.id.tv_game_introduce);

		loadingView = (RelativeLayout) findViewById(R.id.view_loading_guopan);

		loadFailedView = (RelativeLayout) findViewById(R.id.view_load_data_failed);
		loadFailedView.setOnClickListener(this);

		noDataView = (RelativeLayout) findViewById(R.id.view_no_data);
		noDataView.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.tv_tip);
		tipText.setText(gameTitle + "没有数据");
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
		introduceLayout = (LinearLayout) findViewById(R.id.ll_game_introduce);
		loadingView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
	}

	/**
	 * Without a game id, the no-data view is shown and no request is sent; the loading view that
	 * initViews showed stays visible.
	 */
	private void checkAndLoad()
	{
		if (gameId == null || gameId.isEmpty())
		{
			noDataView.setVisibility(View.VISIBLE);
		}
		else
		{
			noDataView.setVisibility(View.GONE);
			requestDetail();
		}
	}

	/**
	 * Each listener callback posts to the handler instead of touching views. onEvent passes its
	 * opcode through, so only codes 0 and 1 render data. onStart and onMessage post 1999, which
	 * the handler's default branch shows as a failure.
	 */
	private void requestDetail()
	{
		GameCenterRequests.requestSoftDataByPackage(gameId,
				new EventListener()
				{

					@Override
					public void onStart()
					{
						handler.obtainMessage(1999).sendToTarget();

					}

					@Override
					public void onEvent(int opcode, Object bean)
					{
						handler.obtainMessage(opcode, bean).sendToTarget();
					}

					@Override
					public void onMessage(int opcode, Object bean)
					{
						handler.obtainMessage(1999).sendToTarget();
					}
				});
	}

	/**
	 * Puts the screen back into the loading state and sends the request again; it is called when
	 * the failed or no-data view is tapped. Unlike checkAndLoad, it does not check gameId.
	 */
	public void reload()
	{
		loadFailedView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		requestDetail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_detail);
		// Reads a static field, so AppState.currentGroup must be set before this activity starts.
		gameId = AppState.currentGroup.getGameId();
		dataManager = ImageLoader
				.getInstance();
		// initViews must run first, because checkAndLoad and the handler use the view fields it
		// assigns.
		initViews();
		checkAndLoad();

	}

	public void clickBack(View v)
	{
		finish();
	}

	/**
	 * Passes the tapped index and both URL arrays under the keys the pager reads; the view
	 * argument is not used.
	 */
	public void clickPhoto(View v, String[] url, String[] thumb, int index)
	{
		Intent intent = new Intent(mContext,
				PicGetOnlineViewpagerActivity.class);
		intent.putExtra("position", index); // 单点图片的位置
		intent.putExtra("urls", url); // 当前所有图片网络地址
		intent.putExtra("ThumbnailUrls", thumb);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.view_load_data_failed:
			reload();
			break;
		case R.id.view_no_data:
			reload();
			break;
		// gameId becomes the file name and gameTitle the name in the notification, in the public
		// "download" directory.
		case R.id.tv_game_download:
			// Before the details arrive there is nothing to download.
			if (gameData == null)
				break;
			final String downloadUrl = gameData.getDetail().getSoftData().getDownloadInfo()
					.getUrl();
			Logger.debug("DownloadDetailActivity", "gameDownUrl " + downloadUrl);
			Logger.debug("DownloadDetailActivity",
					"wifi " + NetworkUtil.isWifi(mContext));
			// On Wi-Fi the download starts at once. Otherwise a two-button dialog asks first, and
			// only its first button starts the same download; the second listener is null.
			if (NetworkUtil.isWifi(mContext))
			{
				downloadApk(downloadUrl, "download",
						gameId, gameTitle);
			}
			else
			{
				DialogHelper.showDualButtonDialog(mContext, "警告", "当前网络不在WIFI环境下，是否要继续下载游戏？",
						new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								downloadApk(downloadUrl,
										"download",
										gameId, gameTitle);
							}
						}, null);
			}

			break;
		// Opens the in-app web view on the FAQ page, with the title "FAQ".
		case R.id.get_guobi_layout:
			Intent intent=new Intent(getActivity(), SimpleWebViewActivity.class);
			intent.putExtra("webview_url", 
					"http://www.gamehub.example/h5/checkinDev/faq.html#guobi");
			intent.putExtra("webview_title", "FAQ");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
