/*
 * Holds string keys for praise records and integer codes for what a praise targets and its current
 * state. No methods are defined, so callers compare the codes directly.
 */
package com.valvinia.bean.constant;

public class PraiseConstants {
    public static final String PRAISE_ID = "praiseId";//Long
    public static final String PRAISE_FROM_ID = "praiseFromId";//Long
    public static final String PRAISE_TARGET_USER_ID = "praiseTargetUserId";//Long
    public static final String PRAISE_STATUS = "praiseStatus";//Integer
    /**
     * Unlike the other keys, this string starts with an uppercase letter; lookups are
     * case-sensitive, so readers must use it exactly.
     */
    public static final String PRAISE_TYPE = "PraiseType";//Integer
    public static final String PRAISE_USER_ID = "praiseUserId";//Long

    /**
     * Targets are powers of two 1, 2, 8 and 16, with 4 unassigned.
     */
    public static class PraiseType {
        public static final int PRAISE_TYPE_TO_PRODUCT = 1;
        public static final int PRAISE_TYPE_TO_COMMMENT = 2;
        public static final int PRAISE_TYPE_TO_ALBUM = 8;
        public static final int PRAISE_TYPE_TO_ORAL = 16;
    }
    public static class PraiseStatus {
        public static final int PRAISE_STATUS_NO = 0;
        public static final int PRAISE_STATUS_CLICKED = 1;//点过
        public static final int PRAISE_STATUS_CANCEL = 2;//取消
    }
}
