/*
 * Holds string keys for music records, each noting its value type, and two groups of integer codes
 * for music type and music status. No methods are defined, so callers compare the codes
 * themselves.
 */
package com.valvinia.bean.constant;

public class MusicConstants {
    /**
     * Keys are exact, case-sensitive strings; the trailing comment gives the value type to read
     * back under that key.
     */
    public static final String Music_ID = "musicId";//Long
    public static final String MUSIC_INFO = "musicInfo";//MusicInfo
    public static final String MUSIC_LIST = "musicList";//List<MusicInfo>
    public static final String MUSIC_IS_COLLECTION = "musicIsCollection";//Boolean

    public static final String MUSIC_PAGE_SIZE = "musicPageSize";//Integer
    public static final String MUSIC_PAGE_INDEX = "musicPageIndex";//Integer
    public static final String MUSIC_CREATE_TIME_STAMP = "musicCreateTimeStamp";//Long
    /**
     * Unlike MUSIC_LIST, this key is noted as holding a List<Long> rather than a list of records.
     */
    public static final String MUSIC_COLLECTION_LIST = "musicCollectionList";//List<Long>

    public static final String MUSIC_TYPE = "musicType";//Integer
    public static final String MUSIC_NAME = "musicName";//String
    public static final String MUSIC_AUTHOR = "musicAuthor";//String
    public static final String MUSIC_INTRODUCE = "musicIntroduce";//String
    public static final String MUSIC_FILE_URL = "musicFileUrl";//String
    public static final String MUSIC_ORIGIN_URL = "musicOriginUrl";//String
    public static final String MUSIC_USED_TIMES = "musicUsedTimes";//Long
    public static final String MUSIC_STATUS = "musicStatus";//Integer
    public static final String MUSIC_FILE_SIZE = "musicFileSize";//Long
    public static final String MUSIC_ICON_URL = "musicIconUrl";//String
    public static final String MUSIC_LRC_TEXT = "musicLrcText";//String

    /**
     * These are plain codes, not bit flags: 101 and 102 share bits, so they must be compared with
     * == and never tested with &.
     */
    public static class MusicType {
        public static final int MUSIC_TYPE_NO = -1;
        public static final int MUSIC_TYPE_COLLECTION = 101;
        public static final int MUSIC_TYPE_HOT = 102;
    }
    /**
     * Status codes run 1 to 5 with no 0 defined here; they are distinct values, not bit flags.
     */
    public static class MusicStatus {
        public static final int MUSIC_STATUS_NO_REVIEW = 1;
        public static final int MUSIC_STATUS_NORMAL = 2;
        public static final int MUSIC_STATUS_REVIEW_ERROR = 3;
        public static final int MUSIC_STATUS_DOWN = 4;
        public static final int MUSIC_STATUS_DELETE = 5;
    }

}
