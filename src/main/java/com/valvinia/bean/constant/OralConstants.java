/*
 * Holds string keys for oral records, string model identifiers, and integer codes for oral type
 * and processing status. No methods are defined here, so callers match the codes themselves.
 */
package com.valvinia.bean.constant;

public class OralConstants {
    public static final String ORAL_ID = "oralId";//Long
    public static final String ORAL_MODEL_ID = "oralModelId";//String
    public static final String ORAL_REF_TEXT = "oralRefText";//String
    public static final String ORAL_FILE_LINK = "oralFileLink";//String
    /**
     * Unlike its neighbours, this key has no value-type note.
     */
    public static final String ORAL_TYPE = "oralType";
    public static final String ORAL_SAMPLE_TYPE = "oralSampleType";//String
    public static final String ORAL_SAMPLE_ID = "oralSampleId";//String

    public static final String ORAL_GRADE_TIMES = "oralGradeTimes";//Integer
    public static final String ORAL_STATUS = "oralStatus";//Integer
    /**
     * This top-level ORAL_STATUS_NO is a String key, while OralStatus.ORAL_STATUS_NO is the int 0.
     * Inside this class, the unqualified name resolves to the String.
     */
    public static final String ORAL_STATUS_NO = "oralStatusNO";//Integer
    public static final String ORAL_INFO = "oralInfo";//OralInfo
    public static final String ORAL_LIST = "oralList";//List<OralInfo>
    public static final String ORAL_LIST_NEED_RANK = "oralListNeedRank";//List<OralInfo>

    public static final String ORAL_TASK_ID = "oralTaskId";//String

    /**
     * These identifiers are dotted strings and are matched as exact text, so a change in case or
     * punctuation yields a different id.
     */
    public static class ModelIds{
        public static final String ORAL_MODE_ID_CN_MY_SCORE = "cn.my.score";//String
        public static final String ORAL_MODE_ID_CN_SENT_SCORE = "cn.sent.score";//String
        public static final String ORAL_MODE_ID_CN_WORD_SCORE = "cn.word.score";//String
        public static final String ORAL_MODE_ID_CN_PRED_SCORE = "cn.pred.score";//String
        public static final String ORAL_MODE_ID_EN_SENT_SCORE = "en.sent.score";//String
        public static final String ORAL_MODE_ID_EN_WORD_SCORE = "en.word.score";//String
        public static final String ORAL_MODE_ID_EN_PRED_SCORE = "en.pred.score";//String
    }
    /**
     * Only 1 and 4 are named; other values have no meaning defined here.
     */
    public static class OralTypes {
        public static final int ORAL_TYPE_ALIYUN = 1;
        public static final int ORAL_TYPE_SHENGTONG = 4;
    }

    /**
     * Each status is a distinct power of two: recognition states use 1 to 16 and manager states
     * use 256 to 1024, leaving 32 to 128 free. Because the bits differ, a stored value could
     * combine both groups, for example 8 | 1024 = 1032. Such a value would need a bit test, since
     * == against either code fails.
     */
    public static class OralStatus {
        public static final int ORAL_STATUS_NO = 0;
        public static final int ORAL_STATUS_CREATE = 1;
        public static final int ORAL_STATUS_GET_TASK_ID_ERROR = 2;
        public static final int ORAL_STATUS_RECOGNIZING = 4;
        public static final int ORAL_STATUS_RECOGNIZE_OK = 8;
        public static final int ORAL_STATUS_RECOGNIZE_ERROR = 16;
        public static final int ORAL_STATUS_MANGER_DELETE = 256;
        public static final int ORAL_STATUS_MANGER_DOWN = 512;
        public static final int ORAL_STATUS_MANGER_NORMAL = 1024;
    }
}
