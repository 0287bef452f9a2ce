/*
 * Holds string constants whose values are camel-case field names for race data, plus two nested
 * classes of int codes for race type and race status. The codes are powers of two, so several fit
 * in one int and are tested with a bitwise AND.
 */
package com.valvinia.bean.constant;

public class RaceConstants 
{
	// 竞赛常量表
	public static final String RACE_LIST = "raceList"; // 竞赛列表
	public static final String RACE_INFO = "raceInfo"; // 竞赛信息
	
	// 简单信息表
	public static final String RACE_ID = "raceId";
	public static final String RACE_TYPE = "raceType";
	public static final String RACE_NAME = "raceName";
	public static final String RACE_CONDITION = "raceCondition";
	public static final String RACE_RANK1_ABOUT = "raceRank1About";
	public static final String RACE_RANK1_URL = "raceRank1Url";
	public static final String RACE_RANK2_ABOUT = "raceRank2About";
	public static final String RACE_RANK2_URL = "raceRank2Url";
	public static final String RACE_RANK3_ABOUT = "raceRank3About";
	public static final String RACE_RANK3_URL = "raceRank3Url";
	public static final String RACE_OTHER1 = "raceOther1";
	public static final String RACE_OTHER2 = "raceOther2";
	public static final String RACE_STATUS = "raceStatus";

	/**
	 * raceType:
	 *      001b:按月竞赛；
	 *      010b:按年竞赛
	 *      100b:按篇竞赛
	 */
	public static class RaceType {
		/**
		 * Types are bits 0, 1, 2 and 4, so RACE_TYPE_MOUTH | RACE_TYPE_ARTICLE is 5, and 5 &
		 * RACE_TYPE_YEAR is 0.
		 */
		public static final int RACE_TYPE_NO = 0;
		public static final int RACE_TYPE_MOUTH = 1;
		public static final int RACE_TYPE_YEAR = 2;
		public static final int RACE_TYPE_ARTICLE = 4;
	}

	/**
	 * 竞赛状态
	 * raceStatus:
	 * 00001b:创建；
	 * 00100b:正常
	 * 01000b:结束
	 * 10000b:下架
	 */
	public static class RaceStatus {
		public static final int RACE_STATUS_NO = 0;
		public static final int RACE_STATUS_CREATE = 1;
		/**
		 * Value 2 is unused between CREATE at 1 and NORMAL at 4; a new status needs its own free
		 * bit so masks stay apart.
		 */
		public static final int RACE_STATUS_NORMAL = 1 << 2;
		
		public static final int RACE_STATUS_FINISH = 1 << 3;
		public static final int RACE_STATUS_DOWN = 1 << 4;
	}
}
