/*
 * Shared date formats and two small helpers that format durations and timestamps.
 */
package com.TeldeLin.Util.ScreenRecord;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    /**
     * These formats are static, shared by every caller, and use the device's default locale and
     * time zone.
     */
    public static final SimpleDateFormat fullDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat shortTime = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat shortDateTime = new SimpleDateFormat("MM/dd HH:mm:ss");
    public static final SimpleDateFormat dateMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat compactDateTime = new SimpleDateFormat("yyyyMMddHHmmss");


    /**
     * Turns seconds into m:ss, padding the seconds to two digits; minutes are never split into
     * hours, so 125 gives 2:05 and 3725 gives 62:05.
     */
    public static String formatDuration(int duration) {
        StringBuffer sb = new StringBuffer();
        int minute = duration / 60, second = duration % 60;
        sb.append(minute);
        sb.append(":");
        if (second < 10)
            sb.append("0");
        sb.append(second);
        return sb.toString();
    }

    /**
     * Formats an epoch time in milliseconds with whichever shared format the caller passes.
     */
    public static String formatDate(long time, SimpleDateFormat format) {
        String date = format.format(new Date(time));
        return date;
    }
}
