/*
 * Names for rating fields (value, target, target info, from and to user, type, status), plus codes
 * for rated object kinds, score thresholds and rating status. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class GradeConstants {
    // 评分显示最大条数
    public static final int GRADE_PAGE_NUM_COUNT = 100;
    public static final String GRADE_INFO = "gradeInfo";
    public static final String GRADE_LIST = "gradeList";
    public static final String GRADE_ID = "gradeId";
    public static final String GRADE_VALUE = "gradeValue";
    public static final String GRADE_TARGET_ID = "gradeTargetId";
    /**
     * The constant name says TARGET_OBJECT_INFO, but the value is "gradeTargetInfo"; matching the
     * literal must use the value.
     */
    public static final String GRADE_TARGET_OBJECT_INFO = "gradeTargetInfo";
    /**
     * From is the user giving the rating and To the user receiving it.
     */
    public static final String GRADE_FROM_USER_ID = "gradeFromUserId";
    public static final String GRADE_TO_USER_ID = "gradeToUserId";
    public static final String GRADE_TYPE = "gradeType";
    public static final String GRADE_STATUS = "gradeStatus";


    /**
     * Rated objects run from 0 (none) to 4 with no gaps.
     */
    public static class GradeType {
        public static final int GRADE_TYPE_NO = 0;
        public static final int GRADE_TYPE_USER = 1;
        public static final int GRADE_TYPE_PRODUCT = 2;
        public static final int GRADE_TYPE_ARTICLE = 3;
        public static final int GRADE_TYPE_MUSIC = 4;
    }

    /**
     * Thresholds rise in order 1, 60, 70, 80, 90, so a score of 85 reaches GOOD (80) but not TOP
     * (90).
     */
    public static class GradeValueFlag {
        public static final int GRADE_VALUE_FLAG_MARK = 1;
        public static final int GRADE_VALUE_FLAG_PASS = 60;
        public static final int GRADE_VALUE_FLAG_FINE = 70;
        public static final int GRADE_VALUE_FLAG_GOOD = 80;
        public static final int GRADE_VALUE_FLAG_TOP = 90;

    }

    /**
     * Statuses are 0, 2, 3 and 4, with 1 unassigned and 2 as normal.
     */
    public static class GradeStatus {
        public static final int GRADE_STATUS_NO = 0;
        public static final int GRADE_STATUS_NORMAL = 2;
        public static final int GRADE_STATUS_DOWN = 3;
        public static final int GRADE_STATUS_CANCEL = 4;

    }
}
