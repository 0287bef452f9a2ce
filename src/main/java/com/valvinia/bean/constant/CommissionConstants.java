/*
 * Names for commission fields, plus codes for commission status, period type and
 * settlement-request range. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class CommissionConstants {
    public static final String COMMISSION_ID = "commissionId";
    public static final String COMMISSION_USER_ID_TO = "commissionUserIdTo";
    public static final String COMMISSION_INFO = "commissionInfo";
    public static final String COMMISSION_LIST = "commissionList";
    public static final String COMMISSION_MONTH_ID = "commissionMonthId";

    /**
     * Apart from 0, each status is a distinct power of two (2, 4, 8, 16). A bitwise OR of any of
     * them stays decodable: 2 | 8 = 10 has only those two bits set.
     */
    public static class CommissionStatus {
        public static final int COMMISSION_STATUS_NO = 0;
        public static final int COMMISSION_STATUS_NORMAL = 2;
        public static final int COMMISSION_STATUS_REFUND = 4;
        public static final int COMMISSION_STATUS_ERROR = 8;
        public static final int COMMISSION_STATUS_MANAGER_PAY = 16;

    }

    /**
     * Two period kinds: 1 monthly and 2 weekly.
     */
    public static class CommissionType {
        public static final int COMMISSION_TYPE_MONTH = 1;
        public static final int COMMISSION_TYPE_WEEK = 2;

    }
    /**
     * The values 1, 2 and 4 are single bits, so a combined range such as current year plus last
     * month is 1 | 4 = 5.
     */
    public static class RequestSettlementType {
        public static final int REQUEST_TYPE_CURRENT_YEAR = 1;
        public static final int REQUEST_TYPE_CURRENT_MONTH = 2;
        public static final int REQUEST_TYPE_LAST_MONTH = 4;

    }



}
