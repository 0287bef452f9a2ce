/*
 * Names for font-record fields, plus codes for font status and font style. It is a constant holder
 * only.
 */
package com.valvinia.bean.constant;

public class DiscoFontConstants {
    public static final String DISCO_FONT_ID = "discoFontId";
    public static final String DISCO_FONT_TITLE = "discoFontTitle";
    public static final String DISCO_FONT_URL = "discoFontUrl";
    public static final String DISCO_FONT_TYPE = "discoFontType";
    public static final String DISCO_FONT_STATUS = "discoFontStatus";
    /**
     * The info and list values start with an uppercase D ("DiscoFontInfo", "DiscoFontList"),
     * unlike the lowercase field keys above.
     */
    public static final String DISCO_FONT_INFO = "DiscoFontInfo";
    public static final String DISCO_FONT_LIST = "DiscoFontList";

    /**
     * Statuses are 0, 1 and 3: 1 is normal and 2 is unassigned.
     */
    public static class DiscoFontStatus {
        public static final int DISCO_FONT_STATUS_NO = 0;
        public static final int DISCO_FONT_STATUS_NORMAL = 1;
        public static final int DISCO_FONT_STATUS_DOWN= 3;

    }

    /**
     * Apart from 0, each style is a single bit (1, 2, 4, 8, 32, 64), with 16 unassigned. A
     * combination such as 4 | 64 = 68 can be split back into its parts.
     */
    public static class DiscoFontType {
        public static final int DISCO_FONT_TYPE_NO = 0;
        public static final int DISCO_FONT_TYPE_DEFAULT = 1;
        public static final int DISCO_FONT_TYPE_NORMAL = 2;
        public static final int DISCO_FONT_TYPE_YOUYUAN = 4;
        public static final int DISCO_FONT_TYPE_SHOUXIE = 8;
        public static final int DISCO_FONT_TYPE_KAISHU = 32;
        public static final int DISCO_FONT_TYPE_PINYIN = 64;

    }

}
