/*
 * Shared request names for paging, status, time-stamp range, top count and generic lists.
 * Alongside them sit several integer page-size defaults and a default page index. It is a constant
 * holder only.
 */
package com.valvinia.bean.constant;

public class CommonConstants {
    public static final String ARTICLE_TYPE_LIST = "articleTypeList";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_SIZE = "pageSize";
    public static final String STATUS = "status";
    public static final String TIME_STAMP_START = "timeStampStart";
    public static final String TIME_STAMP_END = "timeStampEnd";
    /**
     * Page-size defaults are 10, 50, 20, 15 and 5 (search).
     */
    public static final int PAGE_SIZE_DEFAULT = 10;
    public static final int PAGE_SIZE_DEFAULT_50 = 50;
    public static final int PAGE_SIZE_DEFAULT_20 = 20;
    public static final int PAGE_SIZE_DEFAULT_15 = 15;
    public static final int PAGE_SIZE_DEFAULT_SEARCH = 5;
    /**
     * This equals Integer.MAX_VALUE, so int arithmetic on it overflows: 2 * Integer.MAX_VALUE
     * wraps to -2.
     */
    public static final int PAGE_SIZE_DEFAULT_MAX = Integer.MAX_VALUE;
    public static final int PAGE_INDEX_DEFAULT = 0;
    public static final String TOP_NUM = "topNum";
    public static final String INFO_LIST = "infoList";


}
