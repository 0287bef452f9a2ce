/*
 * Declares string keys for upload requests, plus two nested classes of int codes: one picks the
 * cloud storage service, the other names the kind of file being uploaded.
 */
package com.valvinia.bean.constant;

public class UpdateConstants
{
	public static final String UPDATE_TOKEN = "updateToken";
	public static final String UPDATE_YUN_TYPE = "updateYunType";
	public static final String UPDATE_TYPE = "updateType";
	
	public static final String UPDATE_FILE_NAME = "updateFileName";
	public static final String UPDATE_FILE_PATH = "updateFilePath";
	public static final String UPDATE_FILE_EXTENSION = "updateFileExtension";
	public static final String UPDATE_HOST = "updateHost";
	
	/**
	 * 上传使用的云服务
	 * updateYunType:
	 *        0000：七牛云
	 *        0001：阿里云
	 */
	public static class UpdateYunType 
	{
		/**
		 * These are plain codes 0 and 1, not bits; QINIU is 0, which is also what an unset int
		 * field reads.
		 */
		public static final int UPDATE_YUN_TYPE_QINIU = 0; 
		public static final int UPDATE_YUN_TYPE_ALI = 1; 
	}
	
	/**
	 * 上传文件的类型
	 * updateType:
	 *        000：未知
	 *        001：用户头像
	 *        010：图片
	 *        011：mp3 和 lrc
	 *        100：音乐 mp3
	 *        101：用户认证
	 *        110：mp4
	 *        1010：缓存
	 */
	public static class UpdateType 
	{
		/**
		 * Update types are sequential numbers built from shifts: MP3LRC is 3, MUSIC_MP3 is 4, AUTH
		 * is 5, MP4 is 6, and CATCHE is (1 << 3) | (1 << 1) = 10. They overlap bitwise, so they
		 * must be compared with ==.
		 */
		public static final int UPDATE_TYPE_NO = 0; 
		public static final int UPDATE_TYPE_HEAD = 1; 
		public static final int UPDATE_TYPE_IMAGES = 1 << 1; 
		public static final int UPDATE_TYPE_MP3LRC = 1 << 1 | 1; 
		
		public static final int UPDATE_TYPE_MUSIC_MP3 = 1 << 2; 
		public static final int UPDATE_TYPE_AUTH = 1 << 2 | 1;
		public static final int UPDATE_TYPE_MP4 = 1 << 2 | 1 << 1;
		
		public static final int UPDATE_TYPE_CATCHE = 1 << 3 | 1 << 1;
	}
}
