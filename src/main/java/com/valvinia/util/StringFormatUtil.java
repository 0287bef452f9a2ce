package com.valvinia.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Formats of the product lists and play screens: lengths, counts, how long ago something was
 * posted; and checks on file names, urls and punctuation.
 */
public class StringFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Characters no file name may hold on Android or in a MediaStore entry. */
    private static final Pattern UNSAFE_FILE_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");
    private static final Pattern PUNCTUATION = Pattern.compile("\\p{P}");

    /** Length of a reading, e.g. 200,000 ms gives "03:20" and 3,725,000 ms gives "1:02:05". */
    public static String getProductTimeLength(long timeMillis) {
        long seconds = Math.max(0, timeMillis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Length of a background music, in the same form as a reading. */
    public static String getMusicTimeLength(long timeMillis) {
        return getProductTimeLength(timeMillis);
    }

    /**
     * How long ago: "刚刚" under a minute, then minutes, hours and days (up to 30 days), then the
     * date; a time in the future shows the date too.
     */
    public static String getShortTime(long timeMillis) {
        long ago = System.currentTimeMillis() - timeMillis;
        if (ago < 0 || ago >= 30 * DAY) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
        }
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        return ago / DAY + "天前";
    }

    /** A count of plays, praises or comments; from ten thousand on in 万, e.g. 12345 gives "1.2万". */
    public static String getShowTimes(int times) {
        if (times < 10000) {
            return String.valueOf(times);
        }
        int tenths = times / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /** The count after the user's own praise is added. */
    public static String addOneShowTimes(int times) {
        return getShowTimes(times + 1);
    }

    /** Replaces every character a file name can't hold with '_'. */
    public static String checkFileNameSafe(String fileName) {
        if (fileName == null) {
            return null;
        }
        return UNSAFE_FILE_CHARS.matcher(fileName).replaceAll("_");
    }

    /** Cuts the text to maxLength characters and marks the cut with the suffix. */
    public static String checkSubString(String text, int maxLength, String suffix) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + (suffix == null ? "" : suffix);
    }

    public static boolean isHttp(String url) {
        return UrlUtils.isHttpUrl(url);
    }

    /** True when the text holds a punctuation mark, Chinese or Latin. */
    public static boolean isContainP(String text) {
        return text != null && PUNCTUATION.matcher(text).find();
    }

    /** The list without its null entries (a null list stays null). */
    public static <T> List<T> removeNull(List<T> list) {
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>(list.size());
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
