/*
 * Supplies string keys for search requests and results, and a nested class of search-type bits.
 */
package com.valvinia.bean.constant;

public class SearchConstants 
{
	public static final String SEARCH_INFO_JSON = "searchInfoJson";
	public static final String SEARCH_KEY_WORD = "searchKeyWord";
	public static final String SEARCH_TYPES = "searchTypes";
	
	public static final String SEARCH_LIST = "searchList";
	public static final String SEARCH_INFO = "searchInfo";
	
	
	/*
 	* 搜索类型：每个位（bit）代表一种搜索类型，可以按位组合
 	*/
	public static class SearchType {
		/**
		 * The seven types use bits 0 to 6, so products plus articles is 1 | 2 = 3 and the full set
		 * is 127.
		 */
		public static final int SEARCH_TYPE_PRODUCT = 1;
		public static final int SEARCH_TYPE_ARTICLE = 1 << 1;
		public static final int SEARCH_TYPE_COMMENT_PRODUCT = 1 << 2;

		public static final int SEARCH_TYPE_ARTICLE_SAME_TITLE = 1 << 3;
		public static final int SEARCH_TYPE_USER = 1 << 4;
		public static final int SEARCH_TYPE_TOPIC = 1 << 5;
		public static final int SEARCH_TYPE_GROUP = 1 << 6;
	}	
}
