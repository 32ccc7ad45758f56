/*
 * Singleton that uploads videos to Qiniu one at a time. A video goes to startQueue when nothing is
 * queued or running, and to pendingQueue otherwise; UploadThread moves it into uploadingList and
 * calls startOrRequestToken. Each finish, stop or failure removes the video and moves the next
 * pending one into startQueue, so the chain advances only through those callbacks. States are
 * written to VideoDao and passed to the one UploadListener, while NetworkChangeListener pauses all
 * work on network changes.
 */
package com.TeldeLin.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Receiver.NetworkMonitor;
import com.TeldeLin.Receiver.NetworkState;
import com.TeldeLin.Receiver.NetworkStateListener;
import com.TeldeLin.Util.AppUtil;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.common.FileDigest;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.net.DataLoader;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FileType;
import com.proto.model.UploadTokenResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressLint("HandlerLeak")
public class VideoUploader
{
	private static VideoUploader		instance;
	Context								context;
	/**
	 * Set when pauseAllUploads found work. The network handlers clear it, and they notify only
	 * when it was set and the app is in the foreground.
	 */
	private boolean						pausedForNetwork	= false;

	/** 待上传的队列，为空时，说明没有视频等待上传，可以直接上传，不为空时，要根据监听到的队列再分析要上传还是等待 */
	private BlockingQueue<VideoInfo>	pendingQueue;
	/** 开始上传的队列，为空时，说明没有等待上传的视频了，这时会再从pendingQueue中检查是否有等待的执行 */
	BlockingQueue<VideoInfo>		startQueue;
	/** 正在上传中的队列，当列表完成后状态更新为上传完成，依此类推失败 */
	List<VideoInfo>						uploadingList;
	private UploadThread				uploadThread;
	/** 视频上传状态上报 */
	VideoDao							statusReporter;
	/** 网络状态接收者 */
	private NetworkMonitor				netReceiver;
	/**
	 * Written by NetworkChangeListener and setUploadListener, and null until one of them sets it.
	 */
	NetworkState						networkState;
	/**
	 * The field initializer runs before the constructor body, so this listener already exists when
	 * the constructor registers it.
	 */
	private NetworkStateListener		networkListener		= new NetworkChangeListener(this);
	private UploadListener				listener;

	private VideoUploader(Context context)
	{
		this.context = context;
		// pendingQueue holds up to 300 waiting videos and startQueue holds one;
		// ArrayBlockingQueue.add throws IllegalStateException when a queue is full.
		pendingQueue = new ArrayBlockingQueue<VideoInfo>(300);
		startQueue = new ArrayBlockingQueue<VideoInfo>(1);
		uploadingList = new ArrayList<VideoInfo>();
		uploadThread = new UploadThread(this);
		uploadThread.start();
		this.statusReporter = new VideoDao(context);
		this.netReceiver = new NetworkMonitor(this.context);
		this.registerNetListener(networkListener);
		pendingQueue.clear();
		startQueue.clear();
		uploadingList.clear();
	}

	public static VideoUploader getInstance(Context context)
	{
		// The first caller's context is kept for the singleton's whole life, and context arguments
		// from later calls are ignored.
		if (instance == null)
		{
			synchronized(VideoUploader.class)
			{
				if (instance == null)
				{
					instance = new VideoUploader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 视频取消发表
	 */
	public void cancelUpload(String videoPath)
	{
		// 取消用户操作，修改的是等待队列的状态
		Logger.debug("Uploader", "cancelUpload videoPath：" + videoPath);
		cancelByPath(videoPath);
	}

	/**
	 * 停止上传
	 */
	public void stopUpload(VideoInfo videoInfo)
	{
		// When this is the object being uploaded, the state change makes isCancelled return true
		// for its running transfer.
		videoInfo.setState(2);
		cancelByPath(videoInfo.getPath());

		int index = indexInUploading(videoInfo);
		if (index != -1)
		{
			uploadingList.get(index).setState(2);
			uploadingList.remove(index);
		}
	}

	/**
	 * 添加到上传队列中
	 */
	public void addToUploadQueue(VideoInfo videoInfo)
	{
		Logger.info("Uploader", "addToUploadQueue videoPath:" + videoInfo.getPath());
		// A path already waiting in pendingQueue is not queued again and is only re-marked with
		// status 1; startQueue and uploadingList are not checked here.
		if (pendingQueue != null && !isInQueue(videoInfo.getPath()))
		{
			// 如果上传队列空是等待状态，其他如果有的话 有的就是执行中了，等待队列最多300个视频
			if (isIdle() && pendingQueue.isEmpty())
			{
				// With nothing running, starting or waiting, the video goes straight to startQueue
				// with status 3, where UploadThread picks it up.
				Logger.info("Uploader", "添加到开始队列:" + videoInfo.getPath());
				statusReporter.updateUploadStatus(context, videoInfo.getPath(), 3);
				startQueue.add(videoInfo);
			} else
			{
				// Otherwise the video waits with status 1 until a finish, stop or failure moves it
				// forward.
				Logger.info("Uploader", "添加到等待队列:" + videoInfo.getPath());
				statusReporter.updateUploadStatus(context, videoInfo.getPath(), 1);
				pendingQueue.add(videoInfo);
			}
		} else
		{
			Log.e("Uploader", "存在下载任务");
			statusReporter.updateUploadStatus(context, videoInfo.getPath(), 1);
		}
	}

	/** 做网络变化处理，切换到手机网络下，进行上传状态维护 */
	final void onMobileNetwork()
	{
		Logger.debug("Uploader", "切换手机网络处理");
		// Both network handlers act only in the foreground; in the background pausedForNetwork
		// stays set for a later call.
		if (AppUtil.isAppOnForeground(context, context.getPackageName()))
		{
			if (pausedForNetwork)
			{
				pausedForNetwork = false;
				this.notifyNetworkRecovered();
			}
		}

	}

	/** 做无网络处理 */
	final void onNoNetwork()
	{
		Logger.debug("Uploader", "做无网络处理");
		if (AppUtil.isAppOnForeground(context, context.getPackageName()))
		{
			if (pausedForNetwork)
			{
				pausedForNetwork = false;
				Toast.makeText(context, context.getString(R.string.upload_no_net), Toast.LENGTH_SHORT).show();
			}
		}

	}

	void startOrRequestToken(VideoInfo videoInfo)
	{

		// A stored online URL counts only together with the uploaded flag; in that case neither a
		// token request nor a transfer happens.
		if (!TextUtils.isEmpty(videoInfo.getOnlineUrl()) && videoInfo.isUploaded())
		{
			// 已经上传过，直接使用已有的地址
			finishUpload(videoInfo, videoInfo.getOnlineUrl());
		} else
		{
			// 没有上传过七牛，直接去服务器获取七牛token，直接上传七牛，并告知用户上传成功
			requestTokenAndUpload(videoInfo);
		}

	}

	/**
	 * 通过videoPath取消上传任务
	 */
	private void cancelByPath(String videoPath)
	{
		Logger.debug("Uploader", "switchCancel videoPath：" + videoPath);
		if (pendingQueue == null || startQueue == null || uploadingList == null)
		{
			return;
		}

		boolean canceled = false;
		// uploadingList is searched first, and pendingQueue only when nothing matched. At most one
		// entry gets state 4 and is removed, and startQueue is not searched.
		for (int i = 0; i < uploadingList.size(); i++)
		{
			if (uploadingList.get(i).getPath().equals(videoPath))
			{
				canceled = true;
				uploadingList.get(i).setState(4);
				uploadingList.remove(i);
				break;
			}
		}

		if (!canceled)
		{
			Iterator iterator = pendingQueue.iterator();
			while (iterator.hasNext())
			{
				VideoInfo task = (VideoInfo) iterator.next();
				if (videoPath.equals(task.getPath()))
				{
					task.setState(4);
					pendingQueue.remove(task);
					break;
				}
			}
		}
	}

	private void requestTokenAndUpload(final VideoInfo video)
	{
		final File videoFile = new File(video.getPath());
		// The MD5 and the file length, cast to int, go to the token request; startUpload
		// recomputes the same MD5 as the Qiniu key.
		final String videoMd5 = FileDigest.computeMd5(videoFile);

		Logger.debug("Uploader", "获取Token");
		Logger.debug("Uploader", "获取md5 :" + videoMd5);
		Logger.debug("Uploader", "video :" + video);

		DataLoader.requestUploadToken(videoMd5, (int) videoFile.length(), FileType.FT_MP4, video.getName(), new EventListener() {

			// onStart and onMessage are both handled as a failed token request, so status 5 is
			// reported and the queue advances.
			@Override
			public void onStart()
			{
				Logger.debug("Uploader", "getToken onNetException");
				onUploadFailed(video);
			}

			@Override
			public void onMessage(int eventType, Object object)
			{
				Logger.debug("Uploader", "getToken onFailure" + eventType);
				onUploadFailed(video);

			}

			@Override
			public void onEvent(int eventType, Object object)
			{
				// A video stopped or cancelled while its token was on the way has left
				// uploadingList, so it is not started; the queue moves on.
				if (indexInUploading(video) == -1)
				{
					onShareStop(video);
					return;
				}
				UploadTokenResponse result = (UploadTokenResponse) object;
				Logger.debug("Uploader", "qiniu 上传完成后的分享地址" + result.getShareUrl());
				// With existFlag 1 the returned share URL finishes the video without a transfer.
				// Any other value starts the Qiniu upload with the returned token and keeps the
				// share URL for completion.
				if (result.getExistFlag() == 1)
				{
					Logger.debug("Uploader", "视频已经存在 开始发帖 ：" + result.getShareUrl());
					finishUpload(video, result.getShareUrl());
				} else
				{
					Logger.debug("Uploader", video == null ? "video is null " : "视频不存在，视频的本地路劲是 " + video.getPath());
					Logger.debug("Uploader", video == null ? "video is null " : "视频不存在，视频md5 " + videoMd5);
					startUpload(video, result.getToken(), result.getShareUrl());
				}
			}
		});
	}

	private void finishUpload(VideoInfo videoInfo, String data)
	{
		// The URL is stored and state 6 reported even when the video is no longer in
		// uploadingList; in that case the queue does not advance.
		videoInfo.setOnlineUrl(data);

		int index = indexInUploading(videoInfo);
		if (index != -1)
		{
			uploadingList.get(index).setState(6);
			uploadingList.remove(index);
			// Moving the next pending video into startQueue here is what feeds UploadThread after
			// each upload.
			if (pendingQueue != null && !pendingQueue.isEmpty())
			{
				try
				{
					VideoInfo temp = pendingQueue.take();
					startQueue.add(temp);

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		notifyShareState(videoInfo, 6);
	}

	final void onShareStop(VideoInfo video)
	{
		Logger.debug("Uploader", "handleShareStop");
		// This removes by object equality, unlike indexInUploading, which compares paths.
		uploadingList.remove(video);
		if (pendingQueue != null && !pendingQueue.isEmpty())
		{
			try
			{
				VideoInfo temp = pendingQueue.take();
				startQueue.add(temp);

			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	final void onUploadFailed(VideoInfo video)
	{
		// The failure is reported with state 5 before the queue advances.
		notifyShareState(video, 5);
		onShareStop(video);
	}

	/**
	 * 正在上传的队列中是否存在具体任务，返回其位置，不存在时返回-1
	 */
	private int indexInUploading(VideoInfo record)
	{
		for (int i = 0; i < uploadingList.size(); i++)
		{
			// Matching by path also finds a different VideoInfo object for the same file.
			if (uploadingList.get(i).getPath().equals(record.getPath()))
			{
				return i;
			}
		}
		return -1;
	}

	private boolean isInQueue(String path)
	{
		Iterator iterator = pendingQueue.iterator();
		while (iterator.hasNext())
		{
			VideoInfo task = (VideoInfo) iterator.next();
			if (path.equals(task.getPath()))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isIdle()
	{
		if (startQueue != null && uploadingList != null)
		{
			// Idle means nothing is uploading and nothing waits in startQueue; pendingQueue is not
			// looked at.
			if (uploadingList.size() + startQueue.size() < 1)
			{
				return true;
			}
		}
		return false;
	}

	/** 网络变化时取消所有上传任务，并通知各任务的状态 */
	final void pauseAllUploads()
	{
		// The flag is set before the loops because they empty the collections.
		if (!startQueue.isEmpty() || !pendingQueue.isEmpty() || !uploadingList.isEmpty())
		{
			pausedForNetwork = true;
		}

		// Videos in startQueue and pendingQueue get status 2, and uploading ones get 4.
		// cancelUpload removes only from uploadingList or pendingQueue.
		for (VideoInfo video : startQueue)
		{
			cancelUpload(video.getPath());

			notifyStatus(video, 2);
		}

		for (VideoInfo video : pendingQueue)
		{
			cancelUpload(video.getPath());
			notifyStatus(video, 2);
		}

		// 取消时会从uploadingList中移除，所以遍历其副本
		for (VideoInfo video : new ArrayList<VideoInfo>(uploadingList))
		{
			cancelUpload(video.getPath());
			notifyStatus(video, 4);
		}
	}

	/**
	 * Adds a listener to this uploader's NetworkMonitor; the constructor registers
	 * NetworkChangeListener through it.
	 */
	public void registerNetListener(NetworkStateListener listener)
	{
		this.netReceiver.addListener(listener);
	}

	private void notifyNetworkRecovered()
	{
		if (listener != null)
		{
			listener.onNoNetwork();
		}
	}

	/**
	 * 任务、上传 状态、进度回调
	 */
	private void notifyShareState(VideoInfo record, int state)
	{
		Logger.debug("Uploader", "callBackShareState videoPath:" + record.getPath());

		// 视频上传状态上报
		statusReporter.updateUploadStatus(context, record.getPath(), state);
		// State 6 also stores the online URL in VideoDao and tracks an event before the listener
		// is called.
		if (state == 6)
		{
			statusReporter.updateOnlineUrl(context, record.getPath(), record.getOnlineUrl());
			EventReporter.trackEvent2604(context);
		}

		statusReporter.updateUploadStatus(context, record.getPath(), state);

		// 本页面回调
		if (listener != null)
		{
			listener.onShareState(record, state);
		}
	}

	private void notifyProgress(VideoInfo record, double persent)
	{
		Logger.debug("Uploader", "callBackUploadProcess process:" + persent);
		if (listener != null)
		{
			listener.onProgress(record, persent);
		}
	}

	/**
	 * Unlike notifyShareState, this writes only the status and calls the listener, with no URL
	 * write and no event tracking.
	 */
	private void notifyStatus(VideoInfo video, int status)
	{
		// 视频上传状态上报
		statusReporter.updateUploadStatus(context, video.getPath(), status);

		// 本页面回调
		if (listener != null)
		{
			listener.onShareState(video, status);
		}
	}

	final void startUpload(final VideoInfo videoInfo, String token, final String data)
	{
		// isCancelled checks for state 3, so once stopUpload or cancelByPath changes it, the
		// running transfer is told to cancel.
		videoInfo.setState(3);

		statusReporter.updateUploadStatus(context, videoInfo.getPath(), 3);
		notifyShareState(videoInfo, 3);

		final String videoMd5 = FileDigest.computeMd5(new File(videoInfo.getPath()));
		String dir = GPApplication.videosPath;
		FileRecorder uManager = null;
		try
		{
			// The FileRecorder under GPApplication.videosPath keeps resumable upload records. If
			// it cannot be created, the video fails and the queue advances.
			uManager = new FileRecorder(dir);
		} catch(IOException e)
		{
			Logger.debug("Uploader", "startUpload IOException :" + e.getMessage());
			e.printStackTrace();
			onUploadFailed(videoInfo);
			return;
		}

		UploadManager upManager = new UploadManager(uManager);
		UpCompletionHandler operationStatus = new UpCompletionHandler() {

			@Override
			public void complete(String arg0, ResponseInfo arg1, JSONObject arg2)
			{
				try
				{
					// Success requires a JSON body whose "success" is true. When arg1.error starts
					// with "cancelled", the task is treated as stopped rather than failed.
					if (arg2 != null && arg2.getBoolean("success"))
					{
						// 上传成功
						Logger.debug("Uploader", "上传成功");
						videoInfo.setUploaded(true);
						statusReporter.updateSuccess(context, videoInfo.getPath(), true);
						// Completion stores the share URL that came with the token, not a value
						// from the response.
						finishUpload(videoInfo, data);
					} else
					{
						if (arg1 != null && arg1.error != null && arg1.error.startsWith("cancelled"))
						{
							// 用户取消
							Logger.debug("Uploader", "用户取消");
							onShareStop(videoInfo);
						} else
						{
							// 上传失败
							Logger.debug("Uploader", "上传失败");
							onUploadFailed(videoInfo);
						}
					}
				} catch(Exception e)
				{
					// Any exception, such as getBoolean throwing when the success key is missing,
					// counts as a failure.
					e.printStackTrace();
					Logger.debug("Uploader", "七牛上传异常:" + e.toString());
					onUploadFailed(videoInfo);
				}
			}
		};
		UpProgressHandler notifyHandler = new UpProgressHandler() {

			@Override
			public void progress(String s, double v)
			{
				// Each progress value is written to VideoDao before it is passed to the listener.
				statusReporter.updateProgress(context, videoInfo.getPath(), v);
				notifyProgress(videoInfo, v);
			}
		};
		UpCancellationSignal canceled = new UpCancellationSignal() {

			@Override
			public boolean isCancelled()
			{
				Logger.debug("Uploader", "七牛上传是否暂停:" + videoInfo.getState());
				return videoInfo.getState() != 3;
			}
		};

		// The options give no params or mime type, leave CRC checking off, and attach the progress
		// and cancellation handlers.
		UploadOptions uOptions = new UploadOptions(null, null, false, notifyHandler, canceled);
		upManager.put(videoInfo.getPath(), videoMd5, token, operationStatus, uOptions);

	}

	public void setUploadListener(UploadListener listener)
	{
		this.listener = listener;
		// Wifi is checked first, and any other connection counts as mobile; with no connection the
		// previous value stays.
		if (NetworkUtil.isWifi(context))
		{
			networkState = NetworkState.wifiState;
		} else if (NetworkUtil.isConnected(context))
		{
			networkState = NetworkState.mobileState;
		}
	}
}
