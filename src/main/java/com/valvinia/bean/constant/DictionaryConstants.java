/*
 * Names for dictionary-entry fields, plus integer codes for which category an entry belongs to and
 * for its status. Categories cover identity verification, app content, review reasons, topics,
 * contact details and permissions. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class DictionaryConstants {
    public static final String DICTIONARY_INFO = "dictionaryInfo";
    public static final String DICTIONARY_LIST = "dictionaryList";
    public static final String DICTIONARY_ID = "dictionaryId";
    public static final String DICTIONARY_NAME = "dictionaryName";
    public static final String DICTIONARY_CODE = "dictionaryCode";
    public static final String DICTIONARY_SORT = "dictionarySort";
    /**
     * "dictionaryType" names one category value and "dictionaryTypes" a plural form; they are
     * separate keys.
     */
    public static final String DICTIONARY_TYPE = "dictionaryType";
    public static final String DICTIONARY_TYPES = "dictionaryTypes";
    public static final String DICTIONARY_CONTENT = "dictionaryContent";
    public static final String DICTIONARY_VALUE = "dictionaryValue";
    public static final String DICTIONARY_STATUS = "dictionaryStatus";

    /**
     * Codes are declared out of numeric order but are all distinct. The verification categories
     * take 11 to 16, the review-reason ones 21 to 23, and the others are scattered between 24 and
     * 51.
     */
    public static class DictionaryTypes {
        /**
         * 0 marks an entry with no category set.
         */
        public static final int DICTIONARY_TYPE_NO_SET = 0;
        public static final int DICTIONARY_TYPE_AUTH_PERSONAL_JOB = 11;
        public static final int DICTIONARY_TYPE_AUTH_USER_LEVEL = 12;
        public static final int DICTIONARY_TYPE_AUTH_PERSONAL_CERTIFICATE = 13;
        public static final int DICTIONARY_TYPE_AUTH_GROUP_TYPE = 14;
        public static final int DICTIONARY_TYPE_AUTH_GROUP_PEOPLE_NUM = 15;
        public static final int DICTIONARY_TYPE_AUTH_GROUP_TYPE_CERTIFICATE = 16;
        public static final int DICTIONARY_TYPE_APP_MAIN = 32;
        public static final int DICTIONARY_TYPE_APP_AD_NEW = 39;
        public static final int DICTIONARY_TYPE_APP_AD_NEW2 = 44;
        /**
         * The review-reason codes are 21 for products, 22 for articles and 23 for music; 24 is
         * permissions.
         */
        public static final int DICTIONARY_TYPE_REVIEW_PRODUCT_REASON = 21;
        public static final int DICTIONARY_TYPE_TOPIC_TYPES = 26;
        public static final int DICTIONARY_TYPE_APP_APK_INFO = 41;
        public static final int DICTIONARY_TYPE_CONNECT_US = 31;
        public static final int DICTIONARY_TYPE_APP_MINI = 51;
        public static final int DICTIONARY_TYPE_REVIEW_ARTICLE_REASON = 22;
        public static final int DICTIONARY_TYPE_REVIEW_MUSIC_REASON = 23;
        public static final int DICTIONARY_TYPE_USER_PERMISSION = 24;
    }

    /**
     * Here 0 is the normal state and 1 means down, unlike ArticleStatus, where 2 is normal and 4
     * is down.
     */
    public static class DictionaryStatus {

        public static final int DICTIONARY_STATUS_NORMAL = 0;
        public static final int DICTIONARY_STATUS_DOWN = 1;
        public static final int DICTIONARY_STATUS_DELETE = 2;
    }


}
