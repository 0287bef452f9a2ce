/*
 * Defines string keys for topic records and requests, from ids and names through counters and
 * status, plus five nested classes of int codes. TopicRequestType, TopicShowTypes and
 * TopicPermission hold single-bit values that combine with |. TopicTypes and TopicStatus are plain
 * numbered codes, and each value must be compared whole.
 */
package com.valvinia.bean.constant;

public class TopicConstants {
	/*
		===================================================================
		列表和总数
	 */
	public static final String TOPIC_LIST = "topicList";
	public static final String TOPIC_INFO = "topicInfo";
	public static final String TOPIC_REQUEST_TYPE = "topicRequestType";
	public static final String TOPIC_KEY_WORD = "topicKeyWord";

	/*
		===================================================================
		专栏属性
	 */
	public static final String TOPIC_ID = "topicId";
	public static final String TOPIC_CREATE_USER_ID = "topicCreateUserId";
	public static final String TOPIC_POINT_BOOK_ID = "topicPointBookId";
	public static final String TOPIC_FATHER_ID = "topicFatherId";
	public static final String TOPIC_CREATE_USER_NAME = "topicCreateUserName";
	public static final String TOPIC_CREATE_USER_HEAD_IMAGE = "topicCreateUserHeadImage";
	public static final String TOPIC_NAME = "topicName";
	public static final String TOPIC_URL = "topicUrl";
	public static final String TOPIC_CONTENT = "topicContent";

	public static final String TOPIC_INTRODUCE = "topicIntroduce"; // 专栏介绍
	public static final String TOPIC_TOP_HEAD_IMAGE = "topicTopHeadImage";
	public static final String TOPIC_TOP_BG_IMAGE = "topicTopBgImage";

	public static final String TOPIC_SHOW_TYPE = "topicShowType";
	public static final String TOPIC_TYPE = "topicType";
	public static final String TOPIC_PERMISSIONS = "topicPermissions";
	public static final String TOPIC_PASSWORD = "topicPassword";

	public static final String TOPIC_ARTICLE_NUM = "topicArticleNum";
	public static final String TOPIC_MUSIC_NUM = "topicMusicNum";
	public static final String TOPIC_COMMENT_NUM = "topicCommentNum";
	/**
	 * The value here is "topicProductNum" with a capital N; the value, not the constant's name, is
	 * the key string.
	 */
	public static final String TOPIC_PRODUCTNUM = "topicProductNum";

	public static final String TOPIC_SON_NUM = "topicSonNum";
	public static final String TOPIC_STUDENT_NUM = "topicStudentNum";
	public static final String TOPIC_READ_TIMES = "topicReadTimes";
	public static final String TOPIC_LIKE_NUM = "topicLikeNum";

	public static final String TOPIC_STATUS = "topicStatus";



	/**
	 * topicRequestType:
	 *        001b：产品
	 *        010b：文章
	 *        100b：评论
	 */
	public static class TopicRequestType {
		/**
		 * Request types are bits 0 to 2, so products plus comments is 1 | 4 = 5.
		 */
		public static final int TOPIC_REQUEST_TYPE_PRODUCT = 1;
		public static final int TOPIC_REQUEST_TYPE_ARTICLE = 1 << 1;
		public static final int TOPIC_REQUEST_TYPE_COMMENT = 1 << 2;
	}

	/**
	 * topicType:
	 *        1：全部
	 *        2：课程库
	 *        3:风格库
	 *        4:专属
	 *        5:竞赛
	 *        6:专辑
	 *        129:其他主题
	 */
	public static class TopicTypes {
		/**
		 * These are counters, not flags: TOPIC_TYPE_STYLE (3) equals ALL | CLASS_BASE, so a test
		 * with & gives false matches. Compare with ==.
		 */
		public static final int TOPIC_TYPE_NO = 0;
		public static final int TOPIC_TYPE_ALL = 1;
		public static final int TOPIC_TYPE_CLASS_BASE = 2;
		public static final int TOPIC_TYPE_STYLE = 3;
		public static final int TOPIC_TYPE_SPECIAL = 4;
		public static final int TOPIC_TYPE_RACE = 5;
		public static final int TOPIC_TYPE_ALBUM = 6;
		/**
		 * OTHERS is 129, set apart from the small numbers 0 to 12 that the other types use.
		 */
		public static final int TOPIC_TYPE_OTHERS = 129;

		/**
		 * Values continue at 7 to 9, then 11 and 12; 10 is not assigned.
		 */
		public static final int TOPIC_TYPE_COLUMN = 7; // topic主要显示的内容
		public static final int TOPIC_TYPE_COURSE = 8; // topic主要显示的内容
		public static final int TOPIC_TYPE_BOOK = 9; // topic主要显示的内容
		public static final int TOPIC_TYPE_GROUP = 11; // topic主要显示的内容
		public static final int TOPIC_TYPE_AUTHOR = 12; // topic主要显示的内容
	}


	/**
	 * showType:
	 *                 00001b:专栏
	 *                 00010b:产品
	 *                 00100b:文章
	 *                 01000b:学生
	 *                 10000b:评论
	 *                 10 0000 0000b:创建
	 */
	public static class TopicShowTypes {
		public static final int TOPIC_SHOW_TYPE_NO = 0;
		/**
		 * Show types are single bits, with STUDENT at 8 and COMMENT at 16, so articles plus
		 * comments is 4 | 16 = 20. CREATE sits at bit 9 (512).
		 */
		public static final int TOPIC_SHOW_TYPE_TOPIC = 1 ;
		public static final int TOPIC_SHOW_TYPE_PRODUCT = 1 << 1 ;
		public static final int TOPIC_SHOW_TYPE_ARTICLE = 1 << 2 ;
		public static final int TOPIC_SHOW_TYPE_COMMENT = 1 << 4;
		public static final int TOPIC_SHOW_TYPE_STUDENT = 1 << 3 ;
		public static final int TOPIC_SHOW_TYPE_CREATE = 1 << 9 ;

	}

	/** 专栏权限：
	 *    0 正常
	 *    1 风格
	 *    2 个人
	 *    4 团体
	 *
	 * <p>title: 专栏权限 </p>  
	 */
	public static class TopicPermission 
	{
		/**
		 * NORMAL is 0 and sets no bit, so a permission is normal only when it equals 0; p & NORMAL
		 * is always 0.
		 */
		public final static int TOPIC_PERMISSION_NORMAL = 0;
		public final static int TOPIC_PERMISSION_STYLE = 1;
		public final static int TOPIC_PERMISSION_PERSONAL = 1 << 1;
		public final static int TOPIC_PERMISSION_GROUP = 1 << 2;
	}

	/*
		topicStatus
		0001b 待验证
		0010b 正常
		0011b 不通过
		0100b 下架
		0101b 删除
	 */
	public static class TopicStatus
	{
		/**
		 * Statuses are the plain numbers 1 to 5, since << binds before |. REVIEW_ERROR is (1 << 1)
		 * | 1 = 3 and DELETE is (1 << 2) | 1 = 5. Because 3 & NORMAL and 5 & DOWN are both
		 * nonzero, a status must be checked with ==, not with a mask.
		 */
		public static final int TOPIC_STATUS_NO_REVIEW = 1;
		public static final int TOPIC_STATUS_NORMAL = 1 << 1;
		public static final int TOPIC_STATUS_REVIEW_ERROR = 1 << 1 | 1;

		public static final int TOPIC_STATUS_DOWN = 1 << 2;
		public static final int TOPIC_STATUS_DELETE = 1 << 2 | 1;
	}
	
}
