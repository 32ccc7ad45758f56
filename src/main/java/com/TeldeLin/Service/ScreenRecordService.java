/*
 * Service that keeps at most one RecordSizeMonitor running during a screen recording. A start
 * command whose RECORD_FINISH extra is true stops the service; any other start command replaces
 * the monitor with a new one. The monitor calls finishRecording from its own thread, and
 * ScreenRecordManager's completion callback then replaces the recording notification, shows a
 * toast, interrupts the monitor and stops the service.
 */
package com.TeldeLin.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.NotificationHelper;
import com.TeldeLin.Util.ScreenRecord.ComposeListener;
import com.TeldeLin.Util.ScreenRecord.ScreenRecordManager;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.RecordGuideActivity;

public class ScreenRecordService extends Service {

	/**
	 * Current monitor, or null when none runs; interrupting it ends its polling loop.
	 */
	RecordSizeMonitor	recordThread;

	final void finishRecording() {
		final ScreenRecordManager instance = ScreenRecordManager.getInstance();
		instance.finish(new ComposeListener() {

			@Override
			public void finish(boolean isSuccess) {
				Context context = ScreenRecordService.this;
				// notifyIdRecordStart holds the shown notification's id, with -1 meaning none, so
				// it is cancelled and reset before a new id is stored.
				if (instance.notifyIdRecordStart > -1) {
					NotificationHelper.cancelNotification(context, instance.notifyIdRecordStart);
					instance.notifyIdRecordStart = -1;
				}

				if (isSuccess) {
					Intent intent = new Intent(GPApplication.appContext,
							RecordGuideActivity.class);
					instance.notifyIdRecordStart = NotificationHelper
							.showNotification(
									context,
									0,
									R.drawable.icon_record_small,
									context.getString(R.string.sdcard_less_than_100m),
									"点击查看录制的视频",
									context.getString(R.string.sdcard_less_than_100m),
									intent);
					ToastUtil.showText(context, context.getString(R.string.sdcard_less_than_100m));

				} else {
					ToastUtil.showText(context, "录制失败");
				}

				if (recordThread != null) {
					recordThread.interrupt();
					recordThread = null;
				}
				stopSelf();
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (recordThread != null) {
			recordThread.interrupt();
			recordThread = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent.getBooleanExtra("RECORD_FINISH", false)) {
				if (recordThread != null) {
					recordThread.interrupt();
					recordThread = null;
				}
				stopSelf();
			} else {
				// The earlier monitor is interrupted before it is replaced, so a repeated start
				// leaves only one thread polling.
				if (recordThread != null) {
					recordThread.interrupt();
				}
				recordThread = new RecordSizeMonitor(this);
				recordThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
