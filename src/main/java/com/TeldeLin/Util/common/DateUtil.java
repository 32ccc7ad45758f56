/*
 * Holds shared SimpleDateFormat patterns and formats epoch seconds, epoch milliseconds and a
 * seconds count as minutes:seconds. Callers can pass one of the constants to formatMillis, or use
 * formatTimestamp, which always formats with DATE_FORMAT.
 */
package com.TeldeLin.Util.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat DOT_MINUTE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat COMPACT_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * formatTimestamp reuses this one Date on every call and resets its time each time, so no new
     * Date is built per call.
     */
    private static Date cachedDate = new Date();

    /**
     * @param timestamp 秒级 (10位)
     * @return yyyy-MM-dd
     */
    public static String formatTimestamp(int timestamp) {
        // 1000L makes the multiplication run in long arithmetic. A 10-digit seconds value times
        // 1000 is outside int range.
        cachedDate.setTime(timestamp * 1000L);
        return DATE_FORMAT.format(cachedDate);
    }

    /**
     * dataFormat picks the output pattern, usually one of the constants above.
     */
    public static String formatMillis(long millis, SimpleDateFormat dataFormat) {
        return dataFormat.format(new Date(millis));
    }

    public static String formatDuration(int second) {
        StringBuffer buffer = new StringBuffer();
        // Minutes are not wrapped into hours: 125 gives "2:05" and 3725 gives "62:05". Seconds are
        // padded to two digits, minutes are not.
        int minute = second / 60;
        second = second % 60;
        buffer.append(minute).append(":");
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        return buffer.toString();
    }

}
