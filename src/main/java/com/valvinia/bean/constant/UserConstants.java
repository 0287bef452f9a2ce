/*
 * Collects string keys for user data, from tokens and ids through phone, location, profile image
 * and membership. Nested classes hold int codes for login state, level, account status,
 * permissions and user type. Only UserPermissions gives every value its own bit; the other classes
 * mix shifted values with plain numbers, so their values are compared whole.
 */
package com.valvinia.bean.constant;

public class UserConstants {	
	public static final String USER_TOKEN = "userToken";
	public static final String USER_INFO = "userInfo";
	public static final String USER_LIST = "userList"; // 用户列表
	public static final String USER_STATUS = "userStatus";
	
	/**
	 * USER_ID's value is plain "id", while USER_ID_REAL holds "userId", so the two keys are
	 * different strings.
	 */
	public static final String USER_ID = "id";
	public static final String USER_ID_REAL = "userId";
	public static final String USER_WX_UNION_ID = "userWxUnionid";
	
	public static final String SMS_CODE = "smsCode";
	public static final String SEND_SMS_VERIFY_IS_OK = "sendSmsVerifyIsOK";
	public static final String USER_ID_TARGET = "userIdTarget";
	public static final String USER_ID_REVIEW = "userIdReview";

	public static final String USER_PERMISSIONS = "userPermissions";

	public static final String USER_NAME = "userName";
	public static final String USER_PASSWORD = "userPassword";
	public static final String USER_PHONE_BRAND = "userPhoneBrand";

	public static final String USER_PHONE_MODEL = "userPhoneModel";
	public static final String USER_PUSH_ID = "userPushId";
	public static final String USER_LOCATION = "userLocation";

	public static final String USER_LOCATION_VALUE = "userLocationValue";
	public static final String USER_ZONE = "userZone";
	public static final String USER_PHONE = "userPhone";

	public static final String USER_SEX = "userSex";
	public static final String USER_SIGN = "userSign";
	public static final String USER_HEAD_IMAGE = "userHeadImage";

	public static final String USER_WX_ID = "userWxId";
	public static final String USER_WX_HEAD_URL = "userWXHeadUrl";
	public static final String USER_VIP_TYPE = "userVipType";
	public static final String USER_VIP_DATE = "userVipDate";

	/**
	 * USER_LOGINED_STATUS
	 * 1 已登录
	 * 2 未登录
	 * 3 已经在黑名单中了
	 * 4 警告
	 * 77 出错
	 */
	public static class UserLoginedStatus {
		/**
		 * The values are 1, 2, 3, 4 and 77. IN_BLACK is (1 << 1) | 1 = 3, which overlaps LOGINED
		 * and NO_LOGIN bitwise, so compare with ==.
		 */
		public static final int USER_LOGINED_STATUS_LOGINED = 1;
		public static final int USER_LOGINED_STATUS_NO_LOGIN = 1 << 1;
		public static final int USER_LOGINED_STATUS_IN_BLACK = (1 << 1) | 1;
		public static final int USER_LOGINED_STATUS_IN_WARN = 1 << 2;
		public static final int USER_LOGINED_STATUS_ERROR = 77;
	}

	/**
	 * USER_LEVEL
	 * 0：爱好者(LOVER)
	 * 2：专家(EXCELLENT)
	 * 4：特约 (SPECIAL)
	 * 7：明星 (STAR)
	 * 9：大师 (MASTER)
	 */
	public static class UserLevel {
		// 普通老师
		public static final int USER_LEVEL_LOVER = 0;
		/**
		 * Level numbers run 0, 2, 4, 7, 9, with gaps between them; 2 and 4 are written as shifts.
		 */
		public static final int USER_LEVEL_EXCELLENT = 1 << 1;

		public static final int USER_LEVEL_SPECIAL = 1 << 2;
		public static final int USER_LEVEL_STAR = 7;

		// 中级老师
		public static final int USER_LEVEL_MASTER = 9;

	}

	/**
	 * USER_STATUS
	 * 0：正常；
	 * 1：账号异常；
	 * 2：激活；
	 * 4：重复下线；
	 * 8：请求注销；
	 * 109：需要被审核；
	 * 110：账号被封；
	 */
	public static class UserStatus {
		/**
		 * NORMAL is 0, the value an unset int reads. The shifted values 2, 4 and 8 sit below the
		 * plain codes 109 and 110.
		 */
		public static final int USER_STATUS_NORMAL = 0;
		public static final int USER_STATUS_EXCEPTION = 1;

		public static final int USER_STATUS_ACTIVE = 1 << 1;
		public static final int USER_STATUS_DOWN_CASE_DOUBLE = 1 << 2;
		/**
		 * This constant keeps the USER_LOGINED prefix but belongs to the account statuses, with
		 * value 8.
		 */
		public static final int USER_LOGINED_REQUEST_LOGOUT = 1 << 3;

		public static final int USER_STATUS_NEED_REVIEW = 109; 	// 需要被审核
		public static final int USER_STATUS_BLACK = 110; 	// 账号被封
	}

	/**
	 * USER_PERMISSIONS
	 * 每个位（bit）代表一项权限，可以按位组合
	 */
	public static class UserPermissions {
		/**
		 * Permissions are bits combined with |. NO is 0, SUPER is bit 0, and the highest,
		 * USE_LOCAL_MP3, is 1 << 15 = 32768.
		 */
		public static final int USER_PERMISSION_NO = 0;
		/**
		 * A user's permission int is the OR of the granted bits, and a check is (perm & bit) != 0.
		 * The sixteen flags take bits 0 to 15 once each, so all of them together make 65535. For
		 * example, SUPER with REVIEW_ALL_OTHERS_PRODUCT is 1 | 32 = 33.
		 */
		public static final int USER_PERMISSION_SUPER = 1;

		public static final int USER_PERMISSION_USE_LOCAL_MP3 = 1 << 15;
		public static final int USER_PERMISSION_REVIEW_ALL_OTHERS_AUTH = 1 << 10;

		public static final int USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT_PATTERN = 1 << 11;
		public static final int USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT = 1 << 5;

		public static final int USER_PERMISSION_REVIEW_ALL_OTHERS_ARTICLE = 1 << 6;
		public static final int USER_PERMISSION_REVIEW_ALL_OTHERS_MUSIC = 1 << 7;

		/**
		 * The GROUP_PERSGONNEL review bits are 256 for product and 512 for article, and, out of
		 * sequence, 2 for music.
		 */
		public static final int USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_PRODUCT = 1 << 8;
		public static final int USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_ARTICLE = 1 << 9;

		public static final int USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_MUSIC = 1 << 1;
		public static final int USER_PERMISSION_REVIEW_FREE_ARTICLE = 1 << 3;

		public static final int USER_PERMISSION_REVIEW_FREE_MUSIC = 1 << 4;
		public static final int USER_PERMISSION_REVIEW_FREE_PRODUCT = 1 << 2;

		public static final int USER_PERMISSION_MANAGER_TOPIC = 1 << 14;
		public static final int USER_PERMISSION_MAKE_ALL_OTHERS_PHONE = 1 << 12;

		public static final int USER_PERMISSION_MAKE_GROUP_OTHERS_PHONE = 1 << 13;
	}

	/** 成员类型：
	 *
	 *    0：普通用户
	 *    2 ~ 18：个人
	 *    100 ~ 110：团体
	 *
	 * <p>title: TypeCode </p>
	 */
	public static class UserTypes
	{
		/**
		 * Personal types fall in 2 to 18 and group types in 100 to 110, with USER_TYPE_GROUPS at
		 * 100 as the lowest group value. These are codes, not flags, so one int holds only one of
		 * them.
		 */
		public static final int USER_TYPE_NORMAL = 0;
		
		public static final int USER_TYPE_PERSONAL_PUPIL = 2;
		public static final int USER_TYPE_PERSONAL_STUDENT = 5;

		public static final int USER_TYPE_PERSONAL_TEACHER_NORMAL = 8;
		public static final int USER_TYPE_PERSONAL_TEACHER_PROFESSIONAL = 11;
		public static final int USER_TYPE_PERSONAL_TEACHER_PERFORMER = 13;
		public static final int USER_TYPE_PERSONAL_MODERATOR_REPORTER = 14;
		public static final int USER_TYPE_PERSONAL_NORMAL_WORKER = 15;
		public static final int USER_TYPE_PERSONAL_RETIREE = 16;
		public static final int USER_TYPE_PERSONAL_FREE_CAREER = 17;
		public static final int USER_TYPE_PERSONAL_OTHERS = 18;

		public static final int USER_TYPE_GROUPS = 100;
		public static final int USER_TYPE_GROUP_COMPANY = 101;
		public static final int USER_TYPE_GROUP_TRAINING_INSTITUTIONS = 102;
		public static final int USER_TYPE_GROUP_SOCIAL_GROUPS = 103;
		/**
		 * 104 and 110 are declared under the USER_TYP_ prefix, so references must use that
		 * spelling.
		 */
		public static final int USER_TYP_GROUP_SOCIAL_GROUPS = 104;
		public static final int USER_TYP_GROUP_OTHERS = 110;
	}
}
