/*
 * Records uncaught exceptions as crash logs and then ends the process. init stores a Context and
 * installs the single shared instance as the default uncaught-exception handler, keeping the
 * previous one. On a crash, uncaughtException calls handleException, which fills deviceInfo from
 * package data and Build fields via collectDeviceInfo, then writes that map plus the stack traces
 * to a file with writeCrashLog. init must run before any crash, because collectDeviceInfo reads
 * the stored context.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static CrashHandler instance = new CrashHandler();

	/**
	 * The handler that was installed before init; it is called only when handleException reports
	 * that it did nothing.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	/**
	 * Entries accumulate across calls; a repeated key replaces its earlier value rather than
	 * adding a line.
	 */
	private Map deviceInfo = new HashMap();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return instance;
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Starts a thread that prepares its own Looper and enters loop(), which keeps running that
		// thread's message queue until the looper is quit.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}

		}.start();

		collectDeviceInfo(context);
	
		writeCrashLog(ex);
		
		return true;
	}
	
	/*
	 *Write Exception stackTrace to a log file and return the file name.
	 */
	private String writeCrashLog(Throwable ex) {
		Log.e("TeldeLin", ex.toString() + "");
		StringBuffer sb = new StringBuffer();
		// Writes one "key=value" line per collected entry, in HashMap iteration order, which is
		// not fixed.
		for (Map.Entry entry : (Set<Map.Entry>) deviceInfo.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
	
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// printStackTrace already includes the "Caused by" chain, so each cause here is printed a
		// second time as a separate trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String crashLog = writer.toString();
		sb.append(crashLog);

		String fileName = null;
		try {
			long now = System.currentTimeMillis();
			// The name is "crash-" + the yyyy-MM-dd-HH-mm-ss time + "-" + epoch millis + ".txt";
			// the millis keep names distinct within one second.
			fileName = "crash-"
					+ dateFormat.format(new Date()) + "-" + now + ".txt";

			// If storage is not mounted, nothing is written, but the file name is still returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String folderPath = "/sdcard/crash/";
				File folder = new File(folderPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}

				String filePath = folderPath+fileName;
				FileOutputStream fos = new FileOutputStream(filePath);
				fos.write(sb.toString().getBytes());
				fos.close();
			}

		} catch (Exception e) {
			// Any failure to create or write the file makes the method return null.
			return null;
		}

		return fileName;
	}

	/*
	 * Initialization.
	 */
	public void init(Context ctx) {
		this.context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/*
	 * You can collect Android device's information using this function.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			;
		}

		// Reads every static field of Build by reflection; a field whose value is null throws on
		// toString and is skipped by the empty catch.
		Field[] filelds = Build.class.getDeclaredFields();
		for (Field field : filelds) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, and then the previous handler
		// runs if there is one. Otherwise, including a null throwable with no previous handler,
		// the thread sleeps 3000 ms and the process is killed.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
