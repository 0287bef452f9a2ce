/*
 * Names for history-record fields, a default page size of 20, and codes for history kinds and
 * statuses. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class HistoryConstants {
    public static final String HISTORY_ID = "historyId";
    public static final String HISTORY_STATUS = "historyStatus";
    public static final String HISTORY_TYPE = "historyType";
    public static final String HISTORY_PRODUCT_LIST = "historyProductList";
    /**
     * 20, the same number as CommonConstants.PAGE_SIZE_DEFAULT_20.
     */
    public static final int HISTORY_NEWS_PAGE_DEFAULT_SIZE = 20;

    /**
     * Kinds are 0 to 3: normal, collection, praise and like.
     */
    public static class HistoryType {
        public static final int HISTORY_TYPE_NORMAL = 0;
        public static final int HISTORY_TYPE_COLLECTION = 1;
        public static final int HISTORY_TYPE_PRIASE = 2;
        public static final int HISTORY_TYPE_LIKE = 3;

    }

    /**
     * Only two states: 0 normal and 1 deleted.
     */
    public static class HistoryStatus {
        public static final int HISTORY_STATUS_NORMAL = 0;
        public static final int HISTORY_STATUS_DELETE = 1;

    }


}
