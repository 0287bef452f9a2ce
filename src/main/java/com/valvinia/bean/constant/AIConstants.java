/*
 * String key names for AI records, plus integer codes for AI task kinds. The class holds only
 * static constants and has no state or call order.
 */
package com.valvinia.bean.constant;

public class AIConstants {
    public static final String AI_ID = "aiId";
    public static final String AI_INFO = "AIInfo";
    public static final String AI_LIST = "AIList";
    public static final String AI_OCR_URL = "aiOcrUrl";
    public static final String AI_OCR_RESULT = "aiOcrResult";

    /**
     * Distinct integer codes 1 and 2 for AI task kinds, kept apart from the string keys above.
     */
    public static class AIType {
        public static final int AI_TYPE_OCR = 1;
        public static final int AUTH_TYPE_MP3_TO_TEXT = 2;
    }
}
