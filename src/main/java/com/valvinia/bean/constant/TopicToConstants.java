/*
 * Declares string keys for topic-to records: id, topic id, two target ids, create date, two extra
 * fields, status and type. Two nested classes of int codes follow, mirroring the show-type and
 * status codes in TopicConstants.
 */
package com.valvinia.bean.constant;

public class TopicToConstants {
	/*
		===================================================================
		列表和总数
	 */
	public static final String TOPIC_TO_LIST = "topicToList";
	public static final String TOPIC_TO_INFO = "topicToInfo";

	/*
		===================================================================
		专栏to属性
	 */
	public static final String TOPIC_TO_ID = "topicToId";
	public static final String TOPIC_TO_TOPIC_ID = "topicToTopicId";
	public static final String TOPIC_TO_TARGET_ID = "topicToTargetId";
	public static final String TOPIC_TO_TARGET_ID2 = "topicToTargetId2";

	public static final String TOPIC_TO_CREATE_DATE = "topicToCreateDate";
	public static final String TOPIC_TO_OTHER1 = "topicToOther1";
	public static final String TOPIC_TO_OTHER2 = "topicToOther2";
	public static final String TOPIC_TO_STATUS = "topicToStatus";
	public static final String TOPIC_TO_TYPE = "topicToType";

	/**
	 * topicToType:
	 *                 00001b:专栏
	 *                 00010b:产品
	 *                 00100b:文章
	 *                 01000b:学生
	 *                 10000b:评论
	 *                 10 0000 0000b:创建
	 */
	public static class TopicToType {
		/**
		 * These values equal TopicConstants.TopicShowTypes bit for bit, from NO at 0 through
		 * COMMENT at 16 to CREATE at 512, so a value from either class compares equal to its
		 * counterpart.
		 */
		public static final int TOPIC_TO_TYPE_NO = 0;
		public static final int TOPIC_TO_TYPE_TOPIC = 1 ;
		public static final int TOPIC_TO_TYPE_PRODUCT = 1 << 1 ;
		public static final int TOPIC_TO_TYPE_ARTICLE = 1 << 2 ;
		public static final int TOPIC_TO_TYPE_COMMENT = 1 << 4;
		public static final int TOPIC_TO_TYPE_STUDENT = 1 << 3 ;
		public static final int TOPIC_TO_TYPE_CREATE = 1 << 9 ;
	}

	/**
	 * topicToStatus:
	 *   0001b 待验证
	 *   0010b 正常
	 *   0011b 不通过
	 *   0100b 下架
	 *   0101b 删除
	 */
	public static class TopicToStatus
	{
		/**
		 * As in TopicConstants.TopicStatus, these are the numbers 1 to 5, not flags. REVIEW_ERROR
		 * is 3, which shares bits with NO_REVIEW (1) and NORMAL (2), so compare with ==.
		 */
		public static final int TOPIC_TO_STATUS_NO_REVIEW = 1;
		public static final int TOPIC_TO_STATUS_NORMAL = 1 << 1;
		public static final int TOPIC_TO_STATUS_REVIEW_ERROR = 1 << 1 | 1;

		public static final int TOPIC_TO_STATUS_DOWN = 1 << 2;
		public static final int TOPIC_TO_STATUS_DELETE = 1 << 2 | 1;
	}
	
}
