/*
 * Produces the current time and given epoch times as strings: raw second or millisecond counts,
 * single Calendar fields in the default time zone, and dates formatted from a pattern. On API 26
 * and above, the pattern formatters use java.time with the system zone. Below that level, they
 * multiply seconds by 1000 and use a per-pattern cache of SimpleDateFormat instances, kept one per
 * thread because SimpleDateFormat holds mutable state. When a formatter cannot be built or
 * formatting fails, the server time string from FYServerConfigManager is returned instead.
 */
package com.brivania.core.utils;

import android.os.Build;

import com.brivania.core.manager.FYServerConfigManager;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 时间各种格式的转换工具类
 */
public class FYTimeUtils {

    /***
     * 获取时间戳秒级别
     *
     * @return
     */

    public static String getTimestamp() {
        // Seconds since the epoch, narrowed to int before being turned into text.
        long time = System.currentTimeMillis() / 1000;
        return String.valueOf((int) time);
    }

    /***
     * 获取系统确切时间
     *
     * @return
     */

    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        // Calendar months count from zero, so January yields "0".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
    }

    public static String getDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String getHour() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public static String getMinute() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
    }

    public static String getSecond() {
        return String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
    }

    public static String getMillisecond() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MILLISECOND));
    }

    public static String getDate() {
        // A new SimpleDateFormat is built on every call, so this path shares no formatter with
        // other threads; it uses the default locale and zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static final String YYYY_MM_DD = "yyyyMMdd";
    public static final String YYYY_MM_DD_MM_SS = "yyyyMMddHHmmss";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Maps a pattern to a ThreadLocal so that each thread gets its own SimpleDateFormat for that
     * pattern; it is only read and written inside the synchronized getFormat.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<String, ThreadLocal<SimpleDateFormat>>();

    /**
     * time is in epoch seconds; on API 26+, format(0, YYYY_MM_DD) renders the epoch instant in the
     * device's zone, giving 19700101 when that zone is UTC.
     */
    public static String format(long time, String pattern) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return DateTimeFormatter.ofPattern(pattern).format(
                    LocalDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneId.systemDefault()));
        }
        return formatTimeStringPlus(time * 1000, pattern);
    }

    public static String formatTimePlus(long time, String pattern) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return DateTimeFormatter.ofPattern(pattern).format(
                    LocalDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneId.systemDefault()));
        }
        return formatTimeStringPlus(time * 1000, pattern);
    }

    /**
     * Returns this thread's formatter for pattern, creating and caching its ThreadLocal on first
     * use. The ThreadLocal is stored only when its first value is non-null, so a pattern that
     * SimpleDateFormat rejects is tried again on every call and yields null, which callers treat
     * as a signal to fall back. The locale given on the first successful call is the one built
     * into the cached formatter, and a null locale means the default locale.
     */
    private static synchronized SimpleDateFormat getFormat(final String pattern, final Locale locale) {
        ThreadLocal<SimpleDateFormat> threadLocal = formatCache.get(pattern);
        if (threadLocal == null) {
            threadLocal = new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    SimpleDateFormat simpleDateFormat = null;

                    try {
                        if (locale == null) {
                            simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        } else {
                            simpleDateFormat = new SimpleDateFormat(pattern, locale);
                        }
                    } catch (Exception e) {

                    }
                    return simpleDateFormat;
                }
            };

            if (threadLocal.get() != null) {
                formatCache.put(pattern, threadLocal);
            }
        }

        return threadLocal.get();
    }

    public static String formatTimeString(long time) {
        // time is in epoch milliseconds; the server time string is loaded first as the result to
        // use whenever formatting cannot happen.
        String timeStr = FYServerConfigManager.getInstance().getServerTime();
        SimpleDateFormat format = getFormat(YYYY_MM_DD_HH_MM_SS, Locale.getDefault());
        if (format == null) {
            return timeStr;
        }
        try {
            // SimpleDateFormat.format(Object) accepts a Long as a millisecond date; if it throws
            // IllegalArgumentException, the server time string stays as the result.
            timeStr = format.format(time);
        } catch (IllegalArgumentException e) {

        }

        return timeStr;

    }

    public static String formatTimeStringPlus(long time,String type) {
        // Same as formatTimeString, but the pattern comes from type, so each distinct pattern gets
        // its own cached per-thread formatter.
        String timeStr = FYServerConfigManager.getInstance().getServerTime();
        SimpleDateFormat format = getFormat(type, Locale.getDefault());
        if (format == null) {
            return timeStr;
        }
        try {
            timeStr = format.format(time);
        } catch (IllegalArgumentException e) {

        }

        return timeStr;

    }
}
