/*
 * Holds string keys for news records, each noting its value type, plus integer codes for paging
 * defaults, status and list-item layout. The nested NewsContent keys are separate string keys. No
 * methods are defined, so callers compare the codes directly.
 */
package com.valvinia.bean.constant;

public class NewsConstants {
    /**
     * In this block, each Chinese note sits below the key it describes, not above it.
     */
    public static final String NEWS_ID = "newsId";//Long
    //本篇文章的ID
    public static final String NEWS_CREATE_DATA = "newsCreateData";//Long
    //文章创建时间
    public static final String NEWS_UPDATE_DATA = "newsUpdateData";//Long
    //文章更新时间
    public static final String NEWS_STATUS = "newsStatus";//Integer
    //文章状态
    public static final String NEWS_TYPE = "newsType";//Integer
    //文章类型
    public static final String NEWS_LEVEL = "newsLevel";//Integer
    //文章重要程度
    public static final String NEWS_OTHER1 = "newsOther1";//Integer
    //文章其它类型
    public static final String NEWS_INFO = "newsInfo";//NewsInfo
    //文章内容

    public static final String NEWS_LIST = "newsList";//List<NewsInfo>
    public static final String NEWS_TITLE = "newsTitle";//String
    public static final String NEWS_LOGO_URL = "newsLogoUrl";//String
    public static final String NEWS_ORIGIN = "newsOrigin";//String
    public static final String NEWS_URL = "newsUrl";//String
    public static final String NEWS_CONTENTS = "newsContents";//JSONArray
    public static final String NEWS_AUTHOR = "newsAuthor";//String
    public static final String NEWS_READ_TIMES = "newsReadTimes";//Long
    public static final String NEWS_CHANNEL_TYPE = "newsChannelType";//String
    public static final String NEWS_PRAISE_TIMES = "newsPraiseTimes";//Long
    /**
     * The key string is used exactly as spelled; a reader must use the same spelling to find the
     * value.
     */
    public static final String NEWS_COMMEN_TIMES = "newsCommenTimes";//Long
    public static final String NEWS_URL_HOST = "newsUrlHost";//String
    
    /**
     * Paging starts at index 0; with the default size of 20, index 1 begins at the 21st item.
     */
    public static class NewsPage {
        public static final int NEWS_PAGE_DEFAULT_INDEX = 0;
        public static final int NEWS_PAGE_DEFAULT_SIZE = 20;
    }
    /**
     * Marked deprecated and holds no members, so no named codes exist for NEWS_TYPE here.
     */
    @Deprecated
    public static class NewsType {
    }

    /**
     * Codes are not ordered by lifecycle: 0 is normal, 1 and 2 are deletions, 11, 12 and 14 are
     * review and draft states, and 13 is unassigned. Compare with ==.
     */
    public static class NewsStatus {
        public static final int NEWS_STATUS_NORMAL = 0;
        public static final int NEWS_STATUS_IN_REVIEW = 11;
        public static final int NEWS_STATUS_IN_REVIEW_AUDIT_FAILED = 12;
        public static final int NEWS_STATUS_DRAFT = 14;
        public static final int NEWS_STATUS_DELETE_BY_AUTHOR = 1;
        public static final int NEWS_STATUS_DELETE_BY_ADMIN = 2;
    }

    /**
     * Values group by their tens digit: 0 is text only, 11 to 13 are image layouts, 21 is audio,
     * and 31 and 32 are video layouts.
     */
    public static class NewsItemType {
        public static final int NEWS_ITEM_TYPE_ONLY_TEXT = 0;
        public static final int NEWS_ITEM_TYPE_ONE_IMAGE_RIGHT = 11;
        public static final int NEWS_ITEM_TYPE_ONE_IMAGE_CENTER = 12;
        public static final int NEWS_ITEM_TYPE_3_IMAGES = 13;
        public static final int NEWS_ITEM_TYPE_ONE_VIDEO_RIGHT = 31;
        public static final int NEWS_ITEM_TYPE_ONE_VIDEO_BOTTOM = 32;
        public static final int NEWS_ITEM_TYPE_ONE_AUDIO = 21;
    }

    /**
     * Unlike the outer keys, these carry no value-type note.
     */
    public static class NewsContent {
        public static final String NEWS_CONTENT_AUTHOR = "newsContentAuthor";
        public static final String NEWS_CONTENT_MAIN = "newsContentMain";

    }
}
