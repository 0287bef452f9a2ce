/*
 * Field names for identity-verification records, plus codes for personal versus group verification
 * and for its review statuses. The personal keys hold the name, ID number, three images, level and
 * job. The group keys hold type, headcount type, name, images and licence validity. Everything is
 * a static constant with no state.
 */
package com.valvinia.bean.constant;

public class AuthConstants {
    public static final String AUTH_ID = "authId";
    public static final String AUTH_INFO = "authInfo";
    public static final String AUTH_INFOS = "authInfos";
    public static final String AUTH_LIST = "authList";
    public static final String AUTH_TYPE = "authType";
    public static final String AUTH_STATUS = "authStatus";
    /**
     * Three numbered image keys, 1 to 3, are fixed slots rather than a list key.
     */
    public static final String AUTH_USER_IDENTITY_IMAGE1 = "authUserIdentityImage1";
    public static final String AUTH_USER_IDENTITY_IMAGE2 = "authUserIdentityImage2";
    public static final String AUTH_USER_IDENTITY_IMAGE3 = "authUserIdentityImage3";
    public static final String AUTH_USER_IDENTITY_NO = "authUserIdentityNo";
    public static final String AUTH_USER_NAME = "authUserName";
    public static final String AUTH_USER_LEVEL = "authUserLevel";
    public static final String AUTH_PERSONAL_JOB = "authPersonalJob";
    public static final String AUTH_GROUP_TYPE = "authGroupType";
    /**
     * The value spells "Peopel" exactly as the constant name does, and string matching is case-
     * and spelling-exact.
     */
    public static final String AUTH_GROUP_PEOPEL_NUMBER_TYPE = "authGroupPeopelNumberType";
    public static final String AUTH_GROUP_NAME = "authGroupName";
    public static final String AUTH_GROUP_IMAGES = "authGroupImages";
    public static final String AUTH_GROUP_LICENSE_VALIDITY = "authGroupLicenseValidity";
    public static final String AUTH_ADD_INFO = "authAddInfo";

    /**
     * Only two kinds exist: 1 for a person and 2 for a group.
     */
    public static class AuthType {
        public static final int AUTH_TYPE_PERSONAL = 1;
        public static final int AUTH_TYPE_GROUP = 2;
    }

    /**
     * Codes run from 0 to 6 with no gaps.
     */
    public static class AuthStatus {
        public static final int AUTH_STATUS_NO_REQUEST = 0;
        public static final int AUTH_STATUS_NO_REVIEW = 1;
        public static final int AUTH_STATUS_NORMAL = 2;
        /**
         * A manager-approved record gets 3, not 2, so a test for equality with AUTH_STATUS_NORMAL
         * alone does not match it.
         */
        public static final int AUTH_STATUS_MANAGER_NORMAL = 3;
        public static final int AUTH_STATUS_REVIEW_ERROR = 4;
        public static final int AUTH_STATUS_IN_BLACK = 5;
        public static final int AUTH_STATUS_GO_BACK = 6;
    }


}
