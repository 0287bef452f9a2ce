/*
 * Names for follow-relation fields (from user, to user, status, type, user type), plus codes for
 * what is followed, the relation state and follower user categories. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class FansConstants {
    public static final String FANS_INFO = "fansInfo";
    public static final String FANS_LIST = "fansList";
    /**
     * The To and From user-id keys name the two sides of one relation record.
     */
    public static final String FANS_TO_USER_ID = "fansToUserId";
    public static final String FANS_FROM_USER_ID = "fansFromUserId";
    public static final String FANS_STATUS = "fansStatus";
    public static final String FANS_TYPE = "fansType";
    public static final String FANS_ID = "fansId";
    public static final String FANS_USER_TYPE = "fansUserType";

    /**
     * 0 is a fan, 1 a user follow and 2 a topic follow.
     */
    public static class FansType {
        public static final int FANS_TYPE_FANS = 0;
        public static final int FANS_TYPE_USER_FOLLOW = 1;
        public static final int FANS_TYPE_FOLLOW_TOPIC = 2;

    }

    /**
     * EACH (3) equals FOLLOWS (1) | FANS (2), so a mutual relation carries both one-way bits.
     */
    public static class FansStatus {
        public static final int FANS_STATUS_NO = 0;
        public static final int FANS_STATUS_FOLLOWS = 1;
        public static final int FANS_STATUS_FANS = 2;
        public static final int FANS_STATUS_EACH = 3;
        /**
         * Cancel is 9, outside the 0 to 3 range of active states.
         */
        public static final int FANS_STATUS_CANCEL = 9;

    }

    /**
     * User categories are single bits (1, 2, 4), so a user in two categories, for example 1 | 4,
     * is 5.
     */
    public static class FansUserType {
        public static final int FANS_TYPE_USER_MODEL_WORKER = 1;
        public static final int FANS_TYPE_USER_VIP_WORKER = 2;
        public static final int FANS_TYPE_USER_GOOD_WORKER = 4;

    }

}
