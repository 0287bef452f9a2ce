package com.valvinia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How many products the reviewer has reviewed today, kept on the device; the count starts again
 * each day.
 */
public class ReviewCount {

    private static final String KEY_DAY = "review_product_day";
    private static final String KEY_TIMES = "review_product_times";

    public static void addReviewProductOneTime() {
        int times = getReviewProductOneTimes() + 1;
        PersistTool.saveString(KEY_DAY, today());
        PersistTool.saveInt(KEY_TIMES, times);
    }

    public static int getReviewProductOneTimes() {
        if (!today().equals(PersistTool.getString(KEY_DAY, ""))) {
            return 0;
        }
        return PersistTool.getInt(KEY_TIMES, 0);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
