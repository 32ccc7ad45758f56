/*
 * Static helpers over the "setting" preferences file of GPApplication.appContext, storing and
 * reading strings and booleans. Each call reopens the file through openPrefs, so nothing works
 * until GPApplication.initDeviceId has set appContext.
 */
package com.TeldeLin.Configs;

import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs;
    private static String defaultPrefsName = "setting";

    private static SharedPreferences getPrefs() {
        return openPrefs(defaultPrefsName);
    }

    private static SharedPreferences openPrefs(String prefsName) {
        // The lock covers only the shared prefs field; each caller then uses the instance returned
        // to it.
        synchronized (PrefsHelper.class) {
            prefs = GPApplication.appContext.getSharedPreferences(prefsName, 4);
            return prefs;
        }
    }

    public static boolean putString(String key, String val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, val);
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, val);
        return editor.commit();
    }

    public static String getString2(String key, String defaultString) {
        return getPrefs().getString(key, defaultString);
    }

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }
}
