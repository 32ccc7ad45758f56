/*
 * Shared mutable settings; GPApplication overwrites maxCount with the parsed channel id at
 * startup.
 */
package com.TeldeLin.Configs;

import android.os.Environment;

public class AppConfig {
    public static int maxCount = 100;
    public static String userTag = "";
    public static String cachePath = "";
    public static String sourceTag = "";
    /**
     * Built once, when the class first loads.
     */
    public static final String logDirPath = Environment.getExternalStorageDirectory().toString() + "/com.xxAssistant/log/";
}
