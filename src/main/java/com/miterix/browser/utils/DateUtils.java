/*
 * Date and duration formatting helpers, all static and stateless. formatTimeWithISO8601 matches an
 * ISO-8601 duration string against iso8601DurationPattern, sums its day, hour, minute and second
 * fields into seconds with the overflow-checked addExact and multiplyExact, and passes the result
 * to formatTime as milliseconds. The getCurrentDate overloads append a localized weekday name from
 * app resources, and the remaining methods compare timestamps against the current clock.
 */
package com.miterix.browser.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import base.app.AppHolder;

import com.hub.browser.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具类
 */
@SuppressLint("WrongConstant")
public class DateUtils {
    /**
     * 每分钟有多少秒
     */
    public static int SECONDS_PER_MINUTE = 60;

    /**
     * 每小时有多少秒
     */
    public static int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;

    /**
     * 每天有多少秒
     */
    public static int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
    /**
     * 格式化：年
     */
    public static final String FORMAT_YEAR = "yyyy-MM-dd";
    /**
     * 格式化：月
     */
    public static final String FORMAT_MONTH = "MM-dd";
    /**
     * 格式化：完整
     */
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Sign-bit trick: if x and y share a sign but the sum's sign differs, both XORs are negative,
     * so their AND is negative.
     */
    public static long addExact(long x, long y) {
        long r = x + y;
        // Overflow iff both arguments have the opposite sign of the result
        if (((x ^ r) & (y ^ r)) < 0) {
            throw new ArithmeticException("long overflow");
        }
        return r;
    }

    public static long multiplyExact(long x, long y) {
        long r = x * y;
        long ax = Math.abs(x);
        long ay = Math.abs(y);
        // When both magnitudes fit in 31 bits the product fits in 62 bits and cannot overflow, so
        // the division check runs only otherwise; Math.abs(Long.MIN_VALUE) stays negative, so that
        // value always reaches the check.
        if (((ax | ay) >>> 31 != 0)) {
            // Some bits greater than 2^31 that might cause overflow
            // Check the result using the divide operator
            // and check for the special case of Long.MIN_VALUE * -1
            if (((y != 0) && (r / y != x)) ||
                    (x == Long.MIN_VALUE && y == -1)) {
                throw new ArithmeticException("long overflow");
            }
        }
        return r;
    }


    /**
     * 格式化时间
     *
     * @param time 毫秒值
     * @return 00：00：00 时分秒
     */
    public static String formatTime(Long time) {
        if (time == null) {
            return "";
        }
        // Example: 3725000 ms gives 3725 s, then 1 hour, 2 minutes, 5 seconds, formatted
        // "01:02:05"; 65000 ms has no hours and yields "01:05".
        Long allSeconds = time / 1000;
        long hours = allSeconds / 3600;
        long minutes = (allSeconds - hours * 60 * 60) / 60;
        long seconds = allSeconds - hours * 60 * 60 - minutes * 60;
        if (hours == 0) {
            return (minutes == 0 ? "00" : (minutes >= 10 ? minutes : ("0" + minutes))) + ":" + (seconds == 0 ? "00" : (seconds >= 10 ? seconds : ("0" + seconds)));
        } else {
            return (hours == 0 ? "00" : (hours >= 10 ? "" + hours : ("0" + hours))) + ":" + (minutes == 0 ? "00" : (minutes >= 10 ? minutes : ("0" + minutes))) + ":" + (seconds == 0 ? "00" : (seconds >= 10 ? seconds : ("0" + seconds)));
        }
    }


    /**
     * 格式化ISO8601时间
     *
     * @param time 时间
     * @return 00：00：00 时分秒
     */
    public static String formatTimeWithISO8601(String time) {
        long duration = 0;
        try {
            if (TextUtils.isEmpty(time)) {
                return null;
            }
            final String isoDivision = "T";
            Matcher matcher = iso8601DurationPattern.matcher(time);
            // A time section that is only "T" with no fields leaves duration at 0, so the result
            // is formatTime(0).
            if (matcher.matches() && !isoDivision.equals(matcher.group(3))) {
                String days = matcher.group(2);
                String hours = matcher.group(4);
                String minutes = matcher.group(5);
                String seconds = matcher.group(6);
                if (days != null || hours != null || minutes != null || seconds != null) {
                    // Example: "PT1H2M5S" gives 3600 + 120 + 5 = 3725 seconds, formatted
                    // "01:02:05"; "P1D" gives 86400 seconds, shown as "24:00:00".
                    duration = addExact(parseScaledLong(days, SECONDS_PER_DAY),
                            addExact(parseScaledLong(hours, SECONDS_PER_HOUR),
                                    addExact(parseScaledLong(minutes, SECONDS_PER_MINUTE), parseScaledLong(seconds, 1))));
                }
            }
        } catch (Exception e) {
            // Overflow and unparsable numbers both reach this catch through parseScaledLong, so
            // callers see null rather than an exception.
            return null;
        }
        return formatTime(duration * 1000);
    }

    private static long parseScaledLong(String value, int scale) {
        if (value == null) return 0;
        try {
            // Both a bad number and an overflowing product are rethrown as ArithmeticException.
            return multiplyExact(Long.parseLong(value), scale);
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ArithmeticException();
        }
    }


    /**
     * 格式化日期并附加星期名称
     */
    public static String getCurrentDate(long date) {
        String[] weekNames = AppHolder.getInstance().getContext().getResources().getStringArray(R.array.week_names);
        String formatStr = FORMAT_MONTH;
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week_names needs at least seven entries
        // starting with Sunday.
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        return dateFormat.format(date) + " " + weekNames[index - 1/*周天*/];
    }

    public static String getCurrentDate(String formatStr, long date) {
        String[] weekNames = AppHolder.getInstance().getContext().getResources().getStringArray(R.array.week_names);
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        return dateFormat.format(date) + " " + weekNames[index - 1/*周天*/];
    }


    /**
     * 是否是新的一天
     */
    public static boolean isANewday(long oldtime) {
        // Zero means no earlier time, which counts as a new day.
        if (oldtime == 0) {
            return true;
        }
        Calendar oldTime = Calendar.getInstance();
        oldTime.setTime(new Date(oldtime));

        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        // Both calendars use the default time zone; any change of year or of day of year, forward
        // or backward, returns true.
        if (today.get(Calendar.YEAR) == oldTime.get(Calendar.YEAR)) {
            int diffDay = today.get(Calendar.DAY_OF_YEAR) - oldTime.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * 获取当前时间是否在start和end之间
     */
    public static boolean isCurrentTimeWithinPeriod(long start, long end) {
        try {
            Date now = new Date();
            Date beginTime = new Date(start);
            Date endTime = new Date(end);
            // Both bounds are exclusive, and if start is not before end the result is always
            // false.
            if (now.after(beginTime) && now.before(endTime)) {
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * 正则表达式 ISO8601 持续时间。
     */
    private static final Pattern iso8601DurationPattern = Pattern
            .compile("([-+]?)P(?:([-+]?[0-9]+)D)?" + "(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)"
                    + "(?:[.,]([0-9]{0,9}))?S)?)?", Pattern.CASE_INSENSITIVE);
}
