package com.valvinia.util;

import java.util.Locale;

/**
 * Grades of a reading: a score from 0 to 100 (0 = not graded yet) and quality flags kept as bits
 * in productQualityFlags (16, 32, 64, 128: the pattern readings).
 */
public class GradeUtil {

    /** True when every bit of the flag is set in the product's flags; flag 0 is never set. */
    public static boolean hasGradeFlag(int flags, int flag) {
        return flag != 0 && (flags & flag) == flag;
    }

    /**
     * The wording of a score: 90 and up "优秀", 75 and up "良好", 60 and up "一般", below "较差".
     * An ungraded work (0 or less) shows the caller's text instead. With showValue the score
     * comes first, e.g. "86.5分 良好".
     */
    public static String getProductShowTextByGradeValue(double grade, String noGradeText, boolean showValue) {
        if (grade <= 0) {
            return noGradeText;
        }
        String level;
        if (grade >= 90) {
            level = "优秀";
        } else if (grade >= 75) {
            level = "良好";
        } else if (grade >= 60) {
            level = "一般";
        } else {
            level = "较差";
        }
        return showValue ? getShowDouble(grade) + "分 " + level : level;
    }

    /** A score with one decimal at most, e.g. 86.54 gives "86.5" and 90.0 gives "90". */
    public static String getShowDouble(double value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
