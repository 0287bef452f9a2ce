/*
 * Holds string keys for promoter records and integer codes for promoter type and status; no
 * methods are defined.
 */
package com.valvinia.bean.constant;

public class PromoterConstants {
    public static final String PROMOTER_ID = "promoterId";//Long
    public static final String PROMOTER_INFO = "promoterInfo";//PromoterInfo
    /**
     * Unlike the camel-case keys, this string contains an underscore; readers must use it exactly.
     */
    public static final String PROMOTER_CODE = "promoter_Code";//String

    public static class PromoterType {
        public static final int PROMOTER_TYPE_NORMAL = 1;
        public static final int PROMOTER_TYPE_GROUP = 2;
    }
    /**
     * Named statuses are 0, 2 and 3; 1 is unassigned, and the value 3 is named
     * PRAISE_STATUS_ADDED_BLACK.
     */
    public static class PromoterStatus {
        public static final int PROMOTER_STATUS_NO = 0;
        public static final int PROMOTER_STATUS_NORMAL = 2;
        public static final int PRAISE_STATUS_ADDED_BLACK = 3;

    }
}
