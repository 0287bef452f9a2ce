/*
 * Names for comment fields and for the parent comment's content, plus integer codes for comment
 * kinds and comment statuses. Besides string keys, it holds one int default for the parent id. It
 * is a constant holder only.
 */
package com.valvinia.bean.constant;

public class CommentConstants {
    public static final String COMMENT_INFO = "commentInfo";
    public static final String COMMENT_LIST = "commentList";
    public static final String COMMENT_ID = "commentId";
    public static final String COMMENT_CONTENT = "commentContent";
    public static final String COMMENT_CONTENT_HTML = "commentContentHtml";
    public static final String COMMENT_FATHER_CONTENT = "commentFatherContent";
    public static final String COMMENT_FATHER_CONTENT_HTML = "commentFatherContentHtml";
    public static final String COMMENT_FATHER_ID = "commentFatherId";
    /**
     * Unlike the string keys around it, this is an int, 0, used as the parent-comment id value.
     */
    public static final int COMMENT_FATHER_ID_DEFAULT = 0;
    public static final String COMMENT_PRODUCT_ID = "commentProductId";
    public static final String COMMENT_STATUS = "commentStatus";
    public static final String COMMENT_TYPE = "commentType";
    public static final String COMMENT_TARGET_ID = "commentTargetId";
    /**
     * This value starts with an uppercase U ("UserCommentInfo"), unlike the other keys here.
     */
    public static final String USER_COMMENT_INFO = "UserCommentInfo";


    /**
     * Each reply kind is its base kind plus one: 1 and 2, 3 and 4, 31 and 32, 41 and 42.
     */
    public static class CommentType {
        public static final int COMMENT_TYPE_MY_SELF = 1;
        public static final int COMMENT_TYPE_MY_SELF_REPLAY = 2;
        public static final int COMMENT_TYPE_OTHERS = 3;
        public static final int COMMENT_TYPE_OTHERS_REPLAY = 4;
        public static final int COMMENT_TYPE_TO_ALBUM = 31;
        public static final int COMMENT_TYPE_TO_ALBUM_REPLY = 32;
        public static final int COMMENT_TYPE_TO_ORAL = 41;
        public static final int COMMENT_TYPE_TO_ORAL_REPLY = 42;

    }

    /**
     * Here 0 is the normal state, whereas ArticleStatus uses 2 for normal. The two deletion codes
     * separate a user delete (2) from an account delete (3).
     */
    public static class CommentStatus {
        public static final int COMMENT_STATUS_NORMAL = 0;
        public static final int COMMENT_STATUS_GOOD= 1;
        public static final int COMMENT_STATUS_DELETE_BY_USER = 2;
        public static final int COMMENT_STATUS_DELETE_BY_ACCOUNT = 3;

    }

}
