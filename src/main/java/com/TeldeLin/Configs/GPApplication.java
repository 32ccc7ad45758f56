/*
 * Application startup that runs a fixed chain of initializers and publishes their results in
 * public static fields for the rest of the app. onCreate measures the screen, sets up the crash
 * handler, reads the channel id into AppConfig.maxCount, stores the device id and application
 * context, starts Bugly with channel and user tags, creates storage folders, configures push,
 * initializes DeviceInfo and sends a startup event. The order matters: initBugly reads maxCount
 * and deviceImei set just before it, and initPush and initStats read appContext, which
 * initDeviceId assigns. pushHandler and aliasRetryCount together retry a failed push alias
 * binding.
 */
package com.TeldeLin.Configs;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.TeldeLin.Util.ApplicationProvider;
import com.TeldeLin.Util.ChannelUtils;
import com.TeldeLin.Util.CrashHandler;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.net.api.MessageRequests;
import com.TeldeLin.net.http.DeviceInfo;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class GPApplication extends Application {
    /**
     * Set in initDeviceId; null before that, and PrefsHelper dereferences it on every call.
     */
    public static Context appContext;
    /**
     * Root of the storage tree chosen by initStoragePaths; null until then, and also if that
     * method throws before assigning it.
     */
    public static String storageRootPath;
    public static String appPath = null;
    public static String imagesPath = null;
    public static String usersPath = null;
    public static String videosPath = null;
    public static String guopanImagesPath = null;
    public static String blurHeadPath = null;
    /**
     * Set by initScreenMetrics; while it is still 0, dpToPx returns 0 for any input.
     */
    public static float density;
    public static float screenWidth = 0.0f;
    public static float screenHeight = 0.0f;
    private static WindowManager wm = null;
    /**
     * Set in initDeviceId; once that method completes it is non-null, because a missing device id
     * is replaced by a fixed placeholder.
     */
    public static String deviceImei = null;
    private final String versionTag = "r1";
    /**
     * Counts failed retries from pushHandler and is reset to 0 only on a successful bind, so after
     * giving up at 3 a later message tries once more and stops.
     */
    int aliasRetryCount = 0;
    // Retries binding the push alias up to three times, five seconds apart
    Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Trace: the first retry fails, count becomes 1 and another is scheduled; the
                    // second fails, 2, scheduled again; the third fails, 3 < 3 is false, and no
                    // message is sent.
                    if (!PushManager.getInstance().bindAlias(GPApplication.this.getApplicationContext(), UserSession.getCurrentUser().getUin() + "")) {
                        GPApplication.this.aliasRetryCount++;
                        if (GPApplication.this.aliasRetryCount < 3) {
                            GPApplication.this.pushHandler.sendEmptyMessageDelayed(1, 5000L);
                            return;
                        }
                        return;
                    }
                    GPApplication.this.aliasRetryCount = 0;
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Scales by density and truncates toward zero: density 1.5 and dp 3 give 4.5, returned as 4.
     */
    public static int dpToPx(float dp) {
        return (int) (density * dp);
    }

    /**
     * After initialize there are three outcomes: logged in with push off turns push on, binds the
     * alias to the user's uin and fetches the unread count; logged in with push already on does
     * nothing more; logged out turns push off.
     */
    private void initPush() {
        PushManager.getInstance().initialize(getApplicationContext());
        if (UserSession.isLoggedIn(appContext)) {
            if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
                PushManager.getInstance().turnOnPush(getApplicationContext());
                // A failed first bind schedules the handler's first retry five seconds later, but
                // only while the user is still logged in.
                if (!PushManager.getInstance().bindAlias(getApplicationContext(), UserSession.getCurrentUser().getUin() + "") && UserSession.isLoggedIn(getApplicationContext())) {
                    this.pushHandler.sendEmptyMessageDelayed(1, 5000L);
                }
                MessageRequests.requestUnreadCount(appContext);
            }
            return;
        }
        PushManager.getInstance().turnOffPush(getApplicationContext());
    }

    private void initChannelId() {
        try {
            // The current maxCount, 100 by default, is the fallback string; a non-numeric channel
            // id makes Integer.valueOf throw, the exception is swallowed and maxCount keeps its
            // previous value.
            AppConfig.maxCount = Integer.valueOf(ChannelUtils.readChannelId(this, AppConfig.maxCount + "")).intValue();
            Log.i("GPApplication", "Params.CHANNEL_ID " + AppConfig.maxCount);
        } catch (Exception e) {
        }
    }

    private void initDeviceId() {
        // "phone" is the telephony service name; getDeviceId may return null, which the check
        // below replaces.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        deviceImei = telephonyManager.getDeviceId();
        // appContext is assigned only after getDeviceId, so an exception from that call leaves
        // appContext null.
        appContext = getApplicationContext();
        if (deviceImei == null) {
            deviceImei = "Imei-GPApplication";
        }
    }

    private void initStoragePaths() {
        // Any exception is swallowed, keeping the paths assigned so far and leaving the rest at
        // their earlier values.
        try {
            // The app-specific external directory decides the branch below: if it is null, the
            // root-directory layout is used even when storage reports mounted.
            File mediaDir = getExternalFilesDir(null);
            if (mediaDir != null) {
                ImageUtil.ensureNoMediaDir(mediaDir.getAbsolutePath());
            }
            String status = Environment.getExternalStorageState();
            if (status.equals("mounted") && mediaDir != null) {
                storageRootPath = Environment.getExternalStorageDirectory().toString() + "/com.TeldeLin/";
                appPath = storageRootPath + "app/";
                imagesPath = storageRootPath + "images/";
                usersPath = storageRootPath + "users/";
                // Built from a fixed literal rather than from storageRootPath or
                // getExternalStorageDirectory.
                videosPath = "/sdcard/com.TeldeLin/videos/";
                // Sits beside storageRootPath, directly under the external storage root, not
                // inside the app tree.
                guopanImagesPath = Environment.getExternalStorageDirectory().toString() + "/gamehub/gamehub_images/";
                blurHeadPath = storageRootPath + "blur_head.png";
                File rootFolder = new File(storageRootPath);
                // A path that exists but is not a directory is deleted and recreated as one; a
                // missing path also lands here, where delete does nothing and mkdirs creates it.
                // The exists check that follows retries mkdirs once, and the same pair repeats for
                // each folder below.
                if (!rootFolder.isDirectory()) {
                    rootFolder.delete();
                    rootFolder.mkdirs();
                }
                if (!rootFolder.exists()) {
                    rootFolder.mkdirs();
                }
                File appFolder = new File(appPath);
                if (!appFolder.isDirectory()) {
                    appFolder.delete();
                    appFolder.mkdirs();
                }
                if (!appFolder.exists()) {
                    appFolder.mkdirs();
                }
                File imgFolder = new File(imagesPath);
                if (!imgFolder.isDirectory()) {
                    imgFolder.delete();
                    imgFolder.mkdirs();
                }
                if (!imgFolder.exists()) {
                    imgFolder.mkdirs();
                }
                File usrFolder = new File(usersPath);
                if (!usrFolder.isDirectory()) {
                    usrFolder.delete();
                    usrFolder.mkdirs();
                }
                if (!usrFolder.exists()) {
                    usrFolder.mkdirs();
                }
                File imageDLFolder = new File(guopanImagesPath);
                if (!imageDLFolder.isDirectory()) {
                    imageDLFolder.delete();
                    imageDLFolder.mkdirs();
                }
                if (!imageDLFolder.exists()) {
                    imageDLFolder.mkdirs();
                }
                File videoDLFolder = new File(videosPath);
                if (!videoDLFolder.isDirectory()) {
                    videoDLFolder.delete();
                    videoDLFolder.mkdirs();
                }
                if (!videoDLFolder.exists()) {
                    videoDLFolder.mkdirs();
                }
            } else {
                // Fallback tree under the system root directory; here folders are only created
                // when missing, and a plain file already at a path is left in place.
                storageRootPath = Environment.getRootDirectory().toString() + "/com.TeldeLin/";
                appPath = storageRootPath + "app/";
                imagesPath = storageRootPath + "images/";
                usersPath = storageRootPath + "users/";
                // storageRootPath already ends in "/", so this gives
                // "com.TeldeLin//gamehub/images/". blurHeadPath is set only in the external
                // branch and stays null here.
                guopanImagesPath = storageRootPath + "/gamehub/images/";
                // Has the same doubled slash as guopanImagesPath.
                videosPath = storageRootPath + "/gamehub/videos/";
                File rootFolder2 = new File(storageRootPath);
                if (!rootFolder2.exists()) {
                    rootFolder2.mkdirs();
                }
                File appFolder2 = new File(appPath);
                if (!appFolder2.exists()) {
                    appFolder2.mkdirs();
                }
                File imgFolder2 = new File(imagesPath);
                if (!imgFolder2.exists()) {
                    imgFolder2.mkdirs();
                }
                File usrFolder2 = new File(usersPath);
                if (!usrFolder2.exists()) {
                    usrFolder2.mkdirs();
                }
                File imageDLFolder2 = new File(guopanImagesPath);
                if (!imageDLFolder2.exists()) {
                    imageDLFolder2.mkdirs();
                }
                File videoDLFolder2 = new File(videosPath);
                if (!videoDLFolder2.exists()) {
                    videoDLFolder2.mkdirs();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The channel comes from AppConfig.maxCount, so initChannelId must run first; the user id is
     * uin-nickname-imei-r1 when logged in and imei-r1 otherwise, both needing deviceImei from
     * initDeviceId.
     */
    private void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(AppConfig.maxCount + "");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        if (UserSession.isLoggedIn(this)) {
            CrashReport.setUserId(UserSession.getCurrentUser().getUin() + "-" + UserSession.getCurrentUser().getNickname() + "-" + deviceImei + "-r1");
            return;
        }
        CrashReport.setUserId(deviceImei + "-r1");
    }

    private void initScreenMetrics() {
        wm = (WindowManager) getSystemService("window");
        // Width and height come from the default display, and density, which dpToPx uses, from its
        // DisplayMetrics; running this first lets the later steps convert dp.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
    }

    private void initStats() {
        DeviceInfo.initialize(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hosts whose framework internals ApplicationProvider cannot read get the application here.
        ApplicationProvider.application = this;
        initScreenMetrics();
        CrashHandler.getInstance().init(getApplicationContext());
        initChannelId();
        initDeviceId();
        initBugly();
        initStoragePaths();
        initPush();
        initStats();
        // Runs last, after every initializer above has been called.
        EventReporter.trackEvent1000(this);
    }
}
