/*
 * Holds string keys for product records, including several article fields, and several groups of
 * integer codes. The quality flags are bit masks covering grade, pattern, race, star and delete.
 * checkLegalType is the only method: it passes known product-type numbers through unchanged and
 * turns anything else into 1024.
 */
package com.valvinia.bean.constant;

public class ProductConstants {
    /**
     * Keys are exact, case-sensitive strings; the trailing note names the value type stored under
     * each.
     */
    public static final String PRODUCT_NEED_LOAD_TOP = "productNeedLoadTop";//Boolean
    public static final String PRODUCT_EDITOR_RECOMMENDS = "productEditorRecommends";//List<EditorRecommend>
    public static final String PRODUCT_ITEM_TYPE = "productItemType";//Integer;

    /**
     * This key carries no value-type note.
     */
    public static final String PRODUCT_NONEED_LOAD_ARTICLE = "productNoNeedLoadArticle";

    public static final String PRODUCT_TOP_LIST = "productTopList";//List<ProductInfo>
    public static final String PRODUCT_TYPE_SUB = "productTypeSub";//Integer
    public static final String PRODUCT_QUALITY_FLAG_VALUE = "productQualityFlagValue";//Integer
    public static final String PRODUCT_RACE_ID = "productRaceId";//Long
    public static final String PRODUCT_TYPE_LIST = "productTypeList";//List<Integer>
    public static final String PRODUCT_LIST = "productList";//List<ProductInfo>
    public static final String PRODUCT_LIST_NO_NEED_RANK = "productListNoNeedRank";//List<ProductInfo>

    public static final String PRODUCT_USE_ID = "productUseId";//Long
    public static final String PRODUCT_USER_NAME = "productUserName";
    public static final String PRODUCT_ID = "productId";//Long
    public static final String PRODUCT_LOCATION = "productLocation";//String
    public static final String PRODUCT_INFO = "productInfo";//ProductInfo
    public static final String PRODUCT_TYPE = "productType";//Integer
    public static final String PRODUCT_STATUS = "productStatus";//Integer
    public static final String PRODUCT_BG_IMAGE = "productBgImage";//String
    public static final String PRODUCT_BG_IMAGES = "productBgImages";//JSONArray
    public static final String PRODUCT_RECOMMENDATION = "productRecommendation";//String
    public static final String PRODUCT_FILE_URL = "productFileUrl";//String
    public static final String PRODUCT_FILE_MP4_URL = "productFileMp4Url";//String
    public static final String PRODUCT_ICON_URL = "productIconUrl";//String
    public static final String PRODUCT_TIME_LENGTH = "productTimeLength";//Long
    public static final String PRODUCT_OTHER1 = "productOther1";//Integer
    public static final String PRODUCT_MUSIC_ID = "productMusicId";//Long
    public static final String PRODUCT_IS_SAVE_LOCAL = "productIsSaveLocal";//Integer
    public static final String PRODUCT_MUSIC_NAME = "productMusicName";//String
    public static final String PRODUCT_FONT_ID = "productFontId";//Integer
    public static final String PRODUCT_POSITION = "productPosition";//Integer
    public static final String PRODUCT_ARTICLE_ID = "productArticleId";//Integer
    public static final String PRODUCT_ARTICLE_TITLE = "productArticleTitle";//String
    public static final String PRODUCT_ARTICLE_AUTHOR = "productArticleAuthor";//String
    public static final String PRODUCT_ARTICLE_CONTENT = "productArticleContent";//String
    public static final String PRODUCT_ARTICLE_LRC_TEXT = "productArticleLrcText";//String
    public static final String PRODUCT_ARTICLE_PATTERN_TYPE = "productArticlePatternType";//String
    public static final String PRODUCT_LOCATION_VALUE = "productLocationValue";//String

    public static class ProductIsSaveLocal {
        public static final int PRODUCT_IS_SAVE_LOCAL_NO = 0;
        public static final int PRODUCT_IS_SAVE_LOCAL_YES = 1;
    }
    /**
     * Flags fill separate bit ranges: grades use bits 0 to 3, patterns bits 4 to 7, race and star
     * bits 8 and 9, and delete bit 30. A mask such as GOOD | PATTERN_WOMAN | RACE = 4 + 32 + 256 =
     * 292 combines them. Test each flag with &.
     */
    public static class ProductQualityFlags {
        public static final int PRODUCT_QUALITY_FLAG_NO = 0;
        public static final int PRODUCT_QUALITY_FLAG_PASS = 1;
        public static final int PRODUCT_QUALITY_FLAG_FINE = 2;
        public static final int PRODUCT_QUALITY_FLAG_GOOD = 4;
        public static final int PRODUCT_QUALITY_FLAG_TOP = 8;

        public static final int PRODUCT_QUALITY_FLAG_PATTERN_MAN = 16;
        public static final int PRODUCT_QUALITY_FLAG_PATTERN_WOMAN = 32;
        public static final int PRODUCT_QUALITY_FLAG_PATTERN_CHILD = 64;
        public static final int PRODUCT_QUALITY_FLAG_PATTERN_FRIST = 128;

        public static final int PRODUCT_QUALITY_FLAG_RACE = 256;
        public static final int PRODUCT_QUALITY_FLAG_STAR = 512;

        /**
         * 1 << 30 is 1073741824, the highest single bit below the sign bit, so the mask stays
         * positive.
         */
        public static final int PRODUCT_QUALITY_FLAG_PATTERN_DELETE = 1 << 30;
    }

    /**
     * These values do not map to the quality pattern flags by a single shift: FIRST 1 sits beside
     * flag 128 and MAN 8 beside flag 16. Converting between the two needs an explicit per-value
     * mapping.
     */
    public static class ProductPatternType {
        public static final int PRODUCT_PATTERN_TYPE_FIRST = 1;
        public static final int PRODUCT_PATTERN_TYPE_CHILD = 2;
        public static final int PRODUCT_PATTERN_TYPE_WOMAN = 4;
        public static final int PRODUCT_PATTERN_TYPE_MAN = 8;

    }
    /**
     * Item kinds are 0, then powers of two 1 to 16, then 1024; 32 to 512 are unassigned.
     */
    public static class ProductItemType {
        public static final int PRODUCT_ITEM_PRODUCT_BASE = 0;
        public static final int PRODUCT_ITEM_ARITICLE = 1;
        public static final int PRODUCT_ITEM_USER_HOME_PAGE = 2;
        public static final int PRODUCT_ITEM_TOPIC = 4;
        public static final int PRODUCT_ITEM_RACE = 8;
        public static final int PRODUCT_ITEM_ZHUANTI_LIST_TYPE = 16;

        public static final int PRODUCT_ITEM_APP_NEED_UPDATE_TYPE = 1024;


    }
    public static class ProductType {
        public static final int PRODUCT_TYPE_NO = -1;
        public static final int PRODUCT_TYPE_FOLLOW = 104;
        public static final int PRODUCT_TYPE_RECOMMEND = 106;
    }
    /**
     * NO_REVIEW_BUT_NORMAL is 6, after DELETE, so a range check such as status <= NORMAL leaves it
     * out. Compare with ==.
     */
    public static class ProductStatus {
        public static final int PRODUCT_STATUS_SAVE = 0;
        public static final int PRODUCT_STATUS_NO_REVIEW = 1;
        public static final int PRODUCT_STATUS_NORMAL = 2;
        public static final int PRODUCT_STATUS_REVIEW_ERROR = 3;
        public static final int PRODUCT_STATUS_DOWN = 4;
        public static final int PRODUCT_STATUS_DELETE = 5;
        public static final int PRODUCT_STATUS_NO_REVIEW_BUT_NORMAL = 6;

    }


    // Known product types pass through; anything else falls back to 1024
    public static int checkLegalType(final int productType) {
        // The whitelist holds 12 values: 0, 1, 2, 4, 8, 16, 101, 102, 103, 104, 106 and 151.
        // PRODUCT_TYPE_NO (-1) is not among them, so -1 becomes 1024, as does 105.
        if (productType == 0
                || productType == 2
                || productType == 4
                || productType == 8
                || productType == 16
                || productType == 1
                || productType == 101
                || productType == 103
                || productType == ProductConstants.ProductType.PRODUCT_TYPE_FOLLOW
                || productType == ProductConstants.ProductType.PRODUCT_TYPE_RECOMMEND
                || productType == 151
                || productType == 102
                ) {
            return productType;
        } else {
            // 1024 equals ProductItemType.PRODUCT_ITEM_APP_NEED_UPDATE_TYPE. It is not in the
            // whitelist, so a second call also returns 1024.
            return 1024;
        }
    }

}
