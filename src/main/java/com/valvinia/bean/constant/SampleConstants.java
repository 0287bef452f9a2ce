/*
 * Declares string constants for sample-sentence fields and two nested classes of int codes for
 * sample type and sample status. Each code is a single bit, so values combine with | and are
 * tested with &.
 */
package com.valvinia.bean.constant;

public class SampleConstants 
{
	// 样句常量表
	public static final String SAMPLE_LIST = "sampleList"; // 样句列表
	public static final String SAMPLE_INFO = "sampleInfo"; // 样句信息
	
	// 简单信息表
	public static final String SAMPLE_ID = "sampleId";
	public static final String SAMPLE_TYPE = "sampleType";
	public static final String SAMPLE_CONTENT = "sampleContent"; 
	public static final String SAMPLE_REF_TEXT = "sampleRefText";  
	public static final String SAMPLE_FILE_LINK = "sampleFileLink"; 
	public static final String SAMPLE_STATUS = "sampleStatus"; 

	/**
	 * sampleType:
	 *    0001b:单词样句
	 *    0010b:中文句子
	 *    100 0000 0000b:自定义类型样句
	 *    
	 */
	public static class SampleTypes {
		public static final int SAMPLE_TYPE_CN_WORD = 1; 
		public static final int SAMPLE_TYPE_CN_SENT = 1 << 1;
		/**
		 * This type takes bit 2 (value 4), while the custom type sits at bit 10 (1024), which
		 * leaves bits 3 to 9 free for more types.
		 */
		public static final int SAMPLE_TYPE_CN_PRED = 1 << 2;
		public static final int SAMPLE_TYPE_CN_MY = 1 << 10;
	}
	
	/*
	 * sampleStatus:
	 *        00001b：由用户创建
	 *        00010b：正常
	 *        00100b：出错
	 *        01000b：用户删除
	 *        10000b：管理者删除
	 */
	public static class SampleStatus {
		public static final int SAMPLE_STATUS_NO = 0;
		/**
		 * Statuses run through bits 0 to 4 (1, 2, 4, 8, 16), with NO as 0 meaning no bit is set.
		 */
		public static final int SAMPLE_STATUS_USER_CREATE = 1 << 0;
		public static final int SAMPLE_STATUS_NORMAL = 1 << 1;
		
		public static final int SAMPLE_STATUS_ERROR = 1 << 2;
		public static final int SAMPLE_STATUS_DELETE_BY_USER = 1 << 3;
		public static final int SAMPLE_STATUS_DELETE_BY_MANAGER = 1 << 4;
	}
}
