/*
 * Static helpers: date strings are parsed into a Calendar, shifted to week or month bounds and
 * formatted back, weekday numbers come from weekDay, and images are downsampled and encoded to
 * Base64. Every parse goes through parse, which turns an unparseable string into an
 * IllegalArgumentException.
 */
package com.cynovio.qomo.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 *    desc   : 日期、UTC 时间和图片的工具方法。日期一律是本地时区的 "yyyy-MM-dd"，一周从周一开始
 */
public final class ToolsHelper {

    private static final String DATE = "yyyy-MM-dd";
    /** 上传图片的最长边 */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * 本地时间 "yyyy-MM-dd HH:mm:ss" 转成 UTC 的 ISO-8601 文本，例如东八区的
     * "2021-03-05 00:00:00" 得到 "2021-03-04T16:00:00Z"
     */
    public static String DateTimeToUTCTimeString(String localDateTime) {
        // Only the formatter is set to UTC; parse reads the input in the device's default time
        // zone, and that difference produces the shift.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(parse(localDateTime, "yyyy-MM-dd HH:mm:ss"));
    }

    public static Date ConvertStringTimeToDate(String date) {
        return parse(date, DATE);
    }

    /**
     * 比较两个日期，a 早于 b 时为负，相同为 0，晚于为正；pattern 为 null 时按 "yyyy-MM-dd"
     */
    public static int CompareDate(String a, String b, String pattern) {
        String format = pattern == null ? DATE : pattern;
        // Both strings use the same pattern; with the default pattern, text after the date is
        // ignored, so two times on the same day compare equal.
        return parse(a, format).compareTo(parse(b, format));
    }

    public static String getWeekFirstDay(String date) {
        Calendar calendar = calendar(date);
        // 1 - weekDay moves back to Monday: a Wednesday (3) goes back 2 days, a Sunday (7) back 6.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - weekDay(calendar));
        return format(calendar);
    }

    public static String getWeekLastDay(String date) {
        Calendar calendar = calendar(date);
        // 7 - weekDay moves forward to Sunday: a Wednesday goes forward 4 days, and a Sunday
        // stays.
        calendar.add(Calendar.DAY_OF_MONTH, 7 - weekDay(calendar));
        return format(calendar);
    }

    public static String getMonthFirstDay(String date) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar);
    }

    public static String getMonthLastDay(String date) {
        Calendar calendar = calendar(date);
        // getActualMaximum follows month length and leap years, e.g. 29 for a leap February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar);
    }

    /**
     * 星期几：周一为 1，周日为 7（与 getWeekDays 的键一致）
     */
    public static int getWeekNum(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return weekDay(calendar);
    }

    public static int getWeekNum(String date) {
        return weekDay(calendar(date));
    }

    /**
     * date 所在周的每一天：星期几（1-7）→ "yyyy-MM-dd"
     */
    public static Map<Integer, String> getWeekDays(String date) {
        Map<Integer, String> days = new HashMap<>();
        // Starts from Monday, so key 1 is Monday and key 7 is Sunday, matching getWeekNum.
        Calendar calendar = calendar(getWeekFirstDay(date));
        for (int i = 1; i <= 7; i++) {
            days.put(i, format(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * date 所在月的每一天：几号 → "yyyy-MM-dd"
     */
    public static Map<Integer, String> getMonthDays(String date) {
        Map<Integer, String> days = new HashMap<>();
        Calendar calendar = calendar(getMonthFirstDay(date));
        // Read after moving to day 1, so count is the length of the month that date falls in.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= count; i++) {
            days.put(i, format(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 读取本地图片，文件不存在或不是图片时返回 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按比例缩小图片，使最长边不超过 MAX_IMAGE_SIDE
     */
    public static Bitmap compressSizeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until the longest side divided by sampleSize fits: 4000x3000 gives 2000 at 2,
        // still too big, and 1000 at 4, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 图片转成 JPEG 的 Base64 文本（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 80 of 100; NO_WRAP keeps the Base64 text on a single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /** 周一为 1，周日为 7 */
    private static int weekDay(Calendar calendar) {
        // Calendar numbers Sunday 1 to Saturday 7: Sunday gives (1+5)%7+1 = 7, Monday (2+5)%7+1 =
        // 1, Saturday (7+5)%7+1 = 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static Calendar calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date, DATE));
        return calendar;
    }

    private static String format(Calendar calendar) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(DATE, Locale.US).format(calendar.getTime());
    }

    private static Date parse(String text, String pattern) {
        try {
            // Parsing is lenient by default: out-of-range fields roll over, and text after the
            // pattern is ignored.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("不是 " + pattern + " 格式的时间：" + text, e);
        }
    }
}
