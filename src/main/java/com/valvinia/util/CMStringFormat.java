package com.valvinia.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text rules and formats used across the screens: phone and password checks, Chinese detection,
 * dates, month ids, money, masked phone numbers and names, counts, the reading-speed factor and
 * the keyword highlight of search rows.
 */
public class CMStringFormat {

    /** Colour of the search keyword inside a highlighted row. */
    private static final String KEY_WORD_COLOR = "#F5533D";

    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 6 to 18 characters without spaces, holding at least one letter and one digit. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)\\S{6,18}$");

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** Month ids are the same text the backend keeps in settlementMonthId / commissionMonthId. */
    private static final String MONTH_ID_FORMAT = "yyyy-MM";

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isChinaPhoneNo(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isCorrectPWD(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isContainChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** Recording length of a voice sign as minutes and seconds, e.g. 12,500 ms gives "00:12". */
    public static String getVoiceSignTime(long timeMillis) {
        long seconds = Math.max(0, timeMillis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Day of a list row, e.g. "2024-03-05". */
    public static String getShortTime(long timeMillis) {
        return formatDate("yyyy-MM-dd", timeMillis);
    }

    /** Full date and time, e.g. "2024-03-05 14:07:09". */
    public static String getLangTimeShow(long timeMillis) {
        return formatDate("yyyy-MM-dd HH:mm:ss", timeMillis);
    }

    /** Date in words, e.g. "2024年03月05日". */
    public static String getDateTimeShow(long timeMillis) {
        return formatDate("yyyy年MM月dd日", timeMillis);
    }

    /** Month id of the current month, e.g. "2024-03". */
    public static String getCurrentMonth() {
        return getLastMonth(0);
    }

    /** Month id of the month lying the given number of months before the current one. */
    public static String getLastMonth(int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        return new SimpleDateFormat(MONTH_ID_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    private static String formatDate(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /** Amount in fen as yuan with two decimals, e.g. 12345 gives "123.45". */
    public static String formatFenToYuan(int fen) {
        return formatMoney(fen / 100.0f);
    }

    /** Yuan with two decimals, e.g. 12.3 gives "12.30". */
    public static String formatMoney(float yuan) {
        return String.format(Locale.CHINA, "%.2f", yuan);
    }

    /** Counts from ten thousand on are shown in 万 with one decimal, e.g. 12345 gives "1.2万". */
    public static String formatWan(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /** Keeps the first 3 and the last 4 digits, e.g. "13812345678" gives "138****5678". */
    public static String getPhonePointToShow(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    /**
     * Keeps the first character (and the last one from three characters on), e.g. "张三" gives
     * "张*" and "欧阳小明" gives "欧**明".
     */
    public static String getNamePointToShow(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        if (name.length() == 2) {
            return sb.append('*').toString();
        }
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * The reading-speed slider runs from 0 to 100 and is saved as that progress; the lyric times
     * are multiplied by the factor returned here. 50 is normal speed (factor 1.0); sliding right
     * reads faster (down to 0.5 at 100), sliding left slower (up to 1.5 at 0).
     */
    public static float persentSpeedToCurrentSpeed(float persentSpeed) {
        float progress = Math.max(0f, Math.min(100f, persentSpeed));
        return 1.5f - progress / 100f;
    }

    /** Marks every occurrence of the keyword inside the text in the keyword colour. */
    public static Spanned setGoToStoreTextColors(String text, String keyWord) {
        String source = text == null ? "" : text;
        if (TextUtils.isEmpty(keyWord) || !source.contains(keyWord)) {
            return Html.fromHtml(TextUtils.htmlEncode(source));
        }
        StringBuilder html = new StringBuilder();
        int from = 0;
        int index;
        while ((index = source.indexOf(keyWord, from)) >= 0) {
            html.append(TextUtils.htmlEncode(source.substring(from, index)))
                    .append("<font color='").append(KEY_WORD_COLOR).append("'>")
                    .append(TextUtils.htmlEncode(keyWord))
                    .append("</font>");
            from = index + keyWord.length();
        }
        html.append(TextUtils.htmlEncode(source.substring(from)));
        return Html.fromHtml(html.toString());
    }

    /**
     * The update record (dictionary type 41) is written by AppUpdateActivity as plain JSON text and
     * the backend keeps it so: there is no data encoding to undo, the text is handed on as it is.
     */
    public static String decode(String content) {
        return content;
    }
}
