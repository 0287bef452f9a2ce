/*
 * Gathers string keys for request and list data, and the enum TaobaoRequestType. Each enum
 * constant carries a type bit, a numeric code and a message string. getType and getCode return the
 * first two, so a type bit matched against a request leads to the code declared beside it.
 */
package com.valvinia.bean.constant;

public class TaobaoConstants 
{
	// 淘宝常量表
	public static final String TAOBAO_LIST = "taobaoList"; // 淘宝列表
	public static final String TAOBAO_INFO = "taobaoInfo"; // 淘宝信息
	
	public static final String TAOBAO_KEY_WORD = "taobaoKeyWord"; 
	public static final String TAOBAO_REQUEST_TYPE = "taobaoRequestType"; 
	public static final String TAOBAO_REQUEST_CODE = "taobaoRequestCode";
	
	// 专辑类型
	public static final String ALBUM_LIST_TYPE = "albumListType"; 

	
	/**
	 * taobaoType:
	 *        0000 0001b：选品库：精选
	 *        0000 0010b：搜索
	 *        0010 0000b：实时热销榜：热销
	 *        0100 0000b：本地化生活：本地
	 *        1000 0000b：大额券：特价
	 *        0001 0000 0000b：高佣榜：推荐
	 *        0010 0000 0000b：品牌券：品牌
	 *        0100 0000 0000b：母婴主题：母婴
	 *        1000 0000 0000b：潮流范：时尚
	 *        0001 0000 0000 0000b：特惠：特惠
	 *        0010 0000 0000 0000b：好券直播:直播
	 * <p>title: 淘宝类型 </p>  
	 */
	public enum TaobaoRequestType {
		/**
		 * NO pairs type 0 with code 0, so ANDing it with any mask gives 0 and a bit test can never
		 * single it out.
		 */
		TAOBAO_REQUEST_TYPE_NO(0, 0, "未区分类型"), // 这是个例外
		TAOBAO_REQUEST_TYPE_SELECTION(1, 31539, "选品库：精选"),
		TAOBAO_REQUEST_TYPE_SEARCH(1 << 1, 2836, "搜索"),
		/**
		 * Type bits jump from 2 to 32 here, leaving 4, 8 and 16 unassigned.
		 */
		TAOBAO_REQUEST_TYPE_HOT_SALE(1 << 5, 28026, "实时热销榜：热销"),
		TAOBAO_REQUEST_TYPE_LOCAL(1 << 6, 30443, "本地化生活：本地"),
		TAOBAO_REQUEST_TYPE_LARGE_COUPON(1 << 7, 27446, "大额券：特价"),
		TAOBAO_REQUEST_TYPE_DISCOUNT(1 << 8, 13366, "高佣榜：推荐"),
		TAOBAO_REQUEST_TYPE_BRAND(1 << 9, 3786, "品牌券：品牌"),
		TAOBAO_REQUEST_TYPE_MOTHER_BABY(1 << 10, 4041, "母婴主题：母婴"),		
		TAOBAO_REQUEST_TYPE_FASHION(1 << 11, 4093, "潮流范：时尚"),
		TAOBAO_REQUEST_TYPE_PREFERENTIAL(1 << 12, 4094, "特惠：特惠"),
		TAOBAO_REQUEST_TYPE_LIVE(1 << 13, 3756, "好券直播:直播");
		
		private int type;
		private int code;
		private String msg;
		
		/**
		 * The fields are set only here and have no setters, so each constant keeps the values it
		 * is declared with.
		 */
		TaobaoRequestType(int type, int code, String msg) {
			this.type = type;
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public int getType() {
			return type;
		}
		
		
	}
}
