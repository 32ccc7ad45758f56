/*
 * Thin wrappers over android.util.Log at the verbose, debug, info and error levels, plus a helper
 * that turns a stack trace into text.
 */
package com.TeldeLin.Util.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Captures the printStackTrace output, including causes, as one string that can be logged or
	 * sent.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
