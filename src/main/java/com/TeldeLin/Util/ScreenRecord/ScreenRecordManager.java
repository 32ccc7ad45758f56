/*
 * Process-wide singleton that starts and stops screen recording, with one path below API 21 and
 * another from 21 up. Below 21, start builds a ScreenRecorder writing to a timestamped mp4 in the
 * videos directory and starts it at once. From 21 up, start launches the system screen-capture
 * consent screen from the caller's activity, and the host activity must forward its result to
 * onActivityResult, which builds and prepares a NewApiScreenRecordUtil and starts it one second
 * later on a Timer thread. Both paths report to the RecordCallback given to start and update
 * isRecording. finish stops whichever recorder is set, and path returns its output file.
 */
package com.TeldeLin.Util.ScreenRecord;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Service.ScreenRecordService;
import com.TeldeLin.Util.NotificationHelper;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.View.Activity.RecordGuideActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenRecordManager {

    public static final String TAG = "ScreenRecordManager";
    /**
     * 5.0录屏versionCode
     */
    private static final int ANDROID_5_VERSION_CODE = 21;
    private static final int REQUEST_CODE_RECORD = 10;
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static ScreenRecordManager mInstance;
    /**
     * After initUtil at most one of these two is set: screenRecordUtil below API 21,
     * newApiScreenRecordUtil after onActivityResult prepares it. finish and path choose between
     * them, preferring screenRecordUtil.
     */
    ScreenRecorder screenRecordUtil = null;
    NewApiScreenRecordUtil newApiScreenRecordUtil = null;
    MediaProjectionManager mMediaProjectionManager = null;
    /**
     * Set true by the old path's onSuccess or by the new path's timer task one second after
     * prepare, and set false by finish or on any failure.
     */
    boolean isRecording = false;

    /**
     * 开启录制通知Id
     */
    public int notifyIdRecordStart = -1;
    /**
     * 录屏的通知栏
     */
    public NotificationManager notificationManager;

    /**
     * Stored by start and reused later by onActivityResult, so the new path reports to the
     * listener given to the most recent start.
     */
    RecordCallback screenRecordListener;
    /**
     * Set by start; initUtil and notifyRecordStart dereference it, so start must run before
     * either.
     */
    private Activity activityForStart;
    /**
     * 是否横屏
     */
    private boolean isLandscape = false;

    private ScreenRecordManager() {

    }

    public static ScreenRecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenRecordManager();
        }
        return mInstance;
    }


    /**
     * Reads the full display size through Display.getRealMetrics called by reflection; if any step
     * throws, it falls back to the cached GPApplication.screenWidth and screenHeight, truncated to
     * int.
     */
    private Point getScreenParams() {
        Point point = new Point();
        Display display = ((WindowManager) GPApplication.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            point.x = displayMetrics.widthPixels;
            point.y = displayMetrics.heightPixels;
            Logger.debug(TAG, "dm.widthPixels:" + point.x);
            Logger.debug(TAG, "dm.heightPixels:" + point.y);
        } catch (Exception e) {
            e.printStackTrace();


            point.x = (int) GPApplication.screenWidth;
            point.y = (int) GPApplication.screenHeight;
        }
        return point;
    }


    /**
     * Clears both recorders first so a previous session's recorder is never reused. On 5.0+ no
     * recorder exists when this returns, because creation waits for the consent result in
     * onActivityResult.
     */
    private void initUtil() {
        screenRecordUtil = null;
        newApiScreenRecordUtil = null;

        if (Build.VERSION.SDK_INT < ANDROID_5_VERSION_CODE) {
            String savePath = String.format("%s%s.mp4", GPApplication.videosPath, TimeUtil.formatDate(System.currentTimeMillis(), TimeUtil.compactDateTime));
            PrefsHelper.putBoolean("IS_SCREENRECORDER_QUALITY_NORMAL", true);
            screenRecordUtil = new ScreenRecorder(GPApplication.appContext, savePath);
        } else {
            mMediaProjectionManager = (MediaProjectionManager) GPApplication.appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            // The result returns to activityForStart with REQUEST_CODE_RECORD; that activity must
            // forward it to onActivityResult or recording never starts.
            activityForStart.startActivityForResult(captureIntent, REQUEST_CODE_RECORD);
        }


    }

    /**
     * Only drops the references, without stopping either recorder, so path returns an empty string
     * afterwards.
     */
    public void clearPath() {
        screenRecordUtil = null;
        newApiScreenRecordUtil = null;
    }

    /**
     * finish Recording and compose audio and video file
     */
    public void finish(final ComposeListener composeListener) {
        if (screenRecordUtil != null) {
            screenRecordUtil.stopRecording(composeListener);
        } else {
            newApiScreenRecordUtil.stopRecording(composeListener);
        }
        // Cleared as soon as stopping is requested; completion of the stop is reported separately
        // through composeListener.
        isRecording = false;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Posts a notification whose tap opens RecordGuideActivity, keeps its id in
     * notifyIdRecordStart, and starts ScreenRecordService with RECORD_FINISH set to false.
     */
    public void notifyRecordStart() {
        Intent intentbegin = new Intent(GPApplication.appContext, RecordGuideActivity.class);
        notifyIdRecordStart = NotificationHelper.showNotification(
                activityForStart, 0, R.drawable.icon_record_small,
                activityForStart.getString(R.string.recording), activityForStart.getString(R.string.record_click_to_finish),
                activityForStart.getString(R.string.recording),
                intentbegin);

        Intent screenRecordService = new Intent(activityForStart, ScreenRecordService.class);
        screenRecordService.putExtra("RECORD_FINISH", false);
        activityForStart.startService(screenRecordService);
    }

    /**
     * 5.0之后的
     */
    @TargetApi(21)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RECORD) {
            newApiScreenRecordUtil = null;
            MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
            // A null projection is reported as a failure and returns before any file or recorder
            // is created.
            if (mediaProjection == null) {//获取不到获取的视频流
                Log.e(TAG, "5.0+录屏开启失败: mediaProjection=null");
                if (screenRecordListener != null) {
                    screenRecordListener.onFailure();
                }
                return;
            }
            Point screenPoint = getScreenParams();
            int width;
            int height;

            // The shorter side is fixed at 720, the other is scaled by integer division and then
            // rounded down to a multiple of 4; for example 1080x2246 gives 720x1497, trimmed to
            // 720x1496. A square screen takes the else branch and yields 720x720.
            if (screenPoint.x < screenPoint.y) {
                width = 720;
                height = (width * screenPoint.y) / screenPoint.x;
                height -= (height % 4);
            } else {
                height = 720;
                width = (height * screenPoint.x) / screenPoint.y;
                width -= (width % 4);
            }
            String savePath = String.format("%s%s.mp4", GPApplication.videosPath, TimeUtil.formatDate(System.currentTimeMillis(), TimeUtil.compactDateTime));
            final File savedVideoFile = new File(savePath);
            // Removes any leftover file with the same timestamped name so the new recording starts
            // from an empty file.
            if (savedVideoFile.exists()) {
                savedVideoFile.delete();
            }
            // Fixed at 1,000,000 bits per second for every resolution.
            int bitrate = 1000000;

            Logger.debug(TAG, "width= " + width + " height=" + height + " bitrate=" + bitrate);
            newApiScreenRecordUtil = new NewApiScreenRecordUtil(savedVideoFile.getAbsolutePath(), width, height, bitrate, 1, mediaProjection, GPApplication.appContext);
            // When prepare fails, the else branch reports failure and discards the recorder, so
            // path returns an empty string.
            boolean prepareRec = newApiScreenRecordUtil.prepare();
            Logger.debug(TAG, "prepareRec " + prepareRec);
            if (prepareRec) {
                if (screenRecordListener != null) {
                    screenRecordListener.onSuccess();
                }
                // onSuccess fires before capture begins; recording starts 1000 ms later on the
                // Timer's own thread, and isRecording stays false until then.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isRecording = true;
                        newApiScreenRecordUtil.startRecording();
                    }
                }, 1000);

            } else {

                if (screenRecordListener != null) {
                    screenRecordListener.onFailure();
                }
                isRecording = false;
                newApiScreenRecordUtil = null;
                Log.e(TAG, "5.0+录屏开启失败: prepareRec=false");
            }
        }
    }

    /**
     * Returns the old-path recorder's output first, then the new one's, or an empty string when
     * neither is set.
     */
    public String path() {
        String path = "";
        if (screenRecordUtil != null) {
            path = screenRecordUtil.getOutputPath();
        } else if (newApiScreenRecordUtil != null) {
            path = newApiScreenRecordUtil.getOutputPath();
        }
        return path;
    }

    /**
     * Takes effect only if called before start, and only on the pre-5.0 path.
     */
    public void setOrientation(boolean isLandscape) {

        this.isLandscape = isLandscape;
    }

    /**
     * Below API 21 recording begins here through a wrapping callback; from 21 up this returns
     * right after launching the consent screen.
     */
    public void start(Activity activity, RecordCallback listener) {
        this.activityForStart = activity;
        this.screenRecordListener = listener;
        initUtil();
        if (screenRecordUtil != null) {
            screenRecordUtil.startRecording(isLandscape ? 270 : 0, new RecordCallback() {
                @Override
                public void onSuccess() {
                    isRecording = true;
                    if (screenRecordListener != null) {
                        screenRecordListener.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    isRecording = false;
                    // Dropping the failed recorder makes path return an empty string and keeps
                    // finish from stopping it.
                    screenRecordUtil = null;
                    if (screenRecordListener != null) {
                        screenRecordListener.onFailure();
                    }
                }
            });
        }
    }
}
