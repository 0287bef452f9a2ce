/*
 * Pairs article field names with integer codes for article kinds and life-cycle statuses. Each
 * key's value is the camelCase form of its constant name. Nested classes group the codes so the
 * same short name can be reused elsewhere. No state is held and no call order applies.
 */
package com.valvinia.bean.constant;

public class ArticleConstants {
    public static final String ARTICLE_ID = "articleId";
    public static final String ARTICLE_INFO = "articleInfo";
    public static final String ARTICLE_LIST = "articleList";
    public static final String ARTICLE_TITLE = "articleTitle";
    /**
     * The value is spelled "articleCreateData", so anything matching the literal must use that
     * exact text.
     */
    public static final String ARTICLE_CREATE_DATA = "articleCreateData";
    public static final String ARTICLE_URL = "articleUrl";
    public static final String ARTICLE_LOGO_URL = "articleLogoUrl";
    public static final String ARTICLE_EDITOR_RECOMMEND = "articleEditorRecommend";
    public static final String ARTICLE_CONTENT = "articleContent";
    public static final String ARTICLE_RECOMMENDATION = "articleRecommendation";
    /**
     * These values ("articlePageIndex", "articlePageSize") differ from the generic
     * "pageIndex"/"pageSize" in CommonConstants, so the two sets are not interchangeable.
     */
    public static final String ARTICLE_PAGE_INDEX = "articlePageIndex";
    public static final String ARTICLE_PAGE_SIZE = "articlePageSize";
    public static final String ARTICLE_STATUS = "articleStatus";
    /**
     * The singular and plural background-image keys are separate names, "articleBGImage" and
     * "articleBGImages", with capital BG in the value.
     */
    public static final String ARTICLE_BG_IMAGE = "articleBGImage";
    public static final String ARTICLE_BG_IMAGES = "articleBGImages";
    public static final String ARTICLE_LRC_TEXT = "articleLrcText";
    public static final String ARTICLE_LRC_URL = "articleLrcUrl";
    public static final String ARTICLE_BG_MUSIC_URL = "articleBGMusicUrl";
    public static final String ARTICLE_BG_MUSIC_ID = "articleBGMusicId";
    public static final String ARTICLE_BG_MUSIC_NAME = "articleBGMusicName";
    public static final String ARTICLE_FONT_ID = "articleFontId";
    public static final String ARTICLE_PATTERN_INFO = "articlePatternInfo";
    public static final String ARTICLE_LRC_LENGTH = "articleLrcLength";
    public static final String ARTICLE_AUTHOR = "articleAuthor";
    public static final String ARTICLE_OTHER1 = "articleOther1";
    public static final String ARTICLE_TYPE = "articleType";

    /**
     * Codes 104 and 106 are the same numbers as ImageType's FOLLOW and RECOMMEND, so an article
     * type and an image type with equal values carry the same meaning.
     */
    public static class ArticleType {
        public static final int ARTICLE_TYPE_NO = 1;
        public static final int ARTICLE_TYPE_FOLLOW = 104;
        public static final int ARTICLE_TYPE_RECOMMEND = 106;

    }

    /**
     * Statuses run from 0 to 5 with no gaps. Each value is distinct, and 2 marks the normal state.
     */
    public static class ArticleStatus {
        public static final int ARTICLE_STATUS_SAVE = 0;
        public static final int ARTICLE_STATUS_NO_REVIEW = 1;
        public static final int ARTICLE_STATUS_NORMAL = 2;
        public static final int ARTICLE_STATUS_REVIEW_ERROR = 3;
        public static final int ARTICLE_STATUS_DOWN = 4;
        public static final int ARTICLE_STATUS_DELETE = 5;

    }


}
