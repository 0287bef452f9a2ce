/*
 * Names for image fields, plus codes for where an image came from, its category, its visibility
 * and its review status. Visibility and review status are separate nested classes with overlapping
 * constant names, so each must be qualified by its class. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class ImageConstants {
    public static final String IMAGE_ID = "imageId";
    public static final String IMAGE_TYPE = "imageType";
    public static final String IMAGE_KEY_WORD = "imageKeyWord";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE_INFO = "imageInfo";
    public static final String IMAGE_LIST = "imageList";
    public static final String IMAGE_USER_NAME = "imageUserName";
    public static final String IMAGE_FROM = "imageFrom";
    public static final String IMAGE_TYPE_LIST = "imageTypeList";
    public static final String IMAGE_STATUS = "imageStatus";
    public static final String IMAGE_OPEN_STATUS = "imageOpenStatus";

    /**
     * Sources are 1 album, 2 camera and 3 web.
     */
    public static class ImageFrom {
        public static final int IMAGE_FROM_ALBUM = 1;
        public static final int IMAGE_FROM_CAMERA = 2;
        public static final int IMAGE_FROM_WEB = 3;

    }

    /**
     * The no-category code is -1, not 0 or 1 as in ArticleType. 104 and 106 match ArticleType's
     * FOLLOW and RECOMMEND.
     */
    public static class ImageType {
        public static final int IMAGE_TYPE_NO = -1;
        public static final int IMAGE_TYPE_FOLLOW = 104;
        public static final int IMAGE_TYPE_RECOMMEND = 106;

    }
    /**
     * Apart from 0, each visibility value is a single bit (1, 2, 4, 8). IMAGE_STATUS_DELETE is 8
     * here but 5 in ImageStatus.
     */
    public static class ImageOpenStatus {
        public static final int IMAGE_STATUS_NO = 0;
        public static final int IMAGE_STATUS_SELF = 1;
        public static final int IMAGE_STATUS_OPEN = 2;
        public static final int IMAGE_STATUS_DOWN = 4;
        public static final int IMAGE_STATUS_DELETE = 8;

    }

    /**
     * Codes 0 to 6 have no gaps. 0 to 5 mirror ArticleStatus, and 6 adds a user-initiated delete.
     */
    public static class ImageStatus {
        public static final int IMAGE_STATUS_SAVE = 0;
        public static final int IMAGE_STATUS_NO_REVIEW = 1;
        public static final int IMAGE_STATUS_NORMAL = 2;
        public static final int IMAGE_STATUS_REVIEW_ERROR = 3;
        public static final int IMAGE_STATUS_DOWN = 4;
        public static final int IMAGE_STATUS_DELETE = 5;
        public static final int IMAGE_STATUS_DELETE_USER = 6;

    }


}
