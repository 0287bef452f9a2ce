/*
 * Holds string keys, each with a trailing note on the value type it carries, plus integer medal
 * codes and three lookups that turn those codes into display text or an image link. Every
 * MedalType value is a distinct single bit, so one int can carry several medals as a mask.
 * getUserTitleByType reads such a mask bit by bit. getMedalNameByType and getRIdByType compare
 * with ==, so they expect exactly one bit and send combined or unknown values to their fallback.
 */
package com.valvinia.bean.constant;

public class MedalConstants {
    /**
     * Keys are compared as exact, case-sensitive strings; the trailing comment names the value
     * type a reader of that key should expect.
     */
    public static final String MEDAL_ID = "medalId";//Long
    public static final String MEDAL_TYPE = "medalType";//Integer
    public static final String MEDAL_STATUS = "medalStatus";//Integer
    public static final String MEDAL_INFO = "medalInfo";//MedalInfo
    public static final String MEDAL_LIST = "medalList";//List<MedalInfo>

    /**
     * Only 0 and 2 are named here; any other stored status has no named meaning in this class.
     */
    public static class MedalStatus {
        public static final int MEDAL_STATUS_NO = 0;
        public static final int MEDAL_STATUS_NORMAL = 2;
    }

    /**
     * Each code is a power of two, so codes can be combined with |; for example RANK_1 | LAO_MO =
     * 0x10 + 0x80 = 0x90. Bit 0x00008 is not assigned.
     */
    public static class MedalType {
        public static final int MEDAL_TYPE_CHU_NV = 0x00001;
        public static final int MEDAL_TYPE_JIN_BU = 0x00002;
        public static final int MEDAL_TYPE_MING_XING = 0x00004;
        public static final int MEDAL_TYPE_RANK_1 = 0x00010;
        public static final int MEDAL_TYPE_RANK_2 = 0x00020;
        public static final int MEDAL_TYPE_RANK_3 = 0x00040;
        public static final int MEDAL_TYPE_LAO_MO = 0x00080;
        public static final int MEDAL_TYPE_YOU_XIU = 0x00100;
        public static final int MEDAL_TYPE_LIANG_HAO = 0x00200;
        public static final int MEDAL_TYPE_ZHEN_BANG = 0x00400;
        public static final int MEDAL_TYPE_DIAN_ZAN = 0x00800;
        public static final int MEDAL_TYPE_GU_LI = 0x01000;
        public static final int MEDAL_TYPE_WU_JIAO_XING = 0x02000;

    }

    // Builds a title from the medal bit flags; 先进 is only shown without 劳模
    public static String getUserTitleByType(final int medalTypes) {
        // Labels are appended in a fixed order: MING_XING, RANK_1, RANK_2, RANK_3, then LAO_MO or
        // YOU_XIU. A "·" is added only when the builder is already non-empty, so the result never
        // starts with a separator. For example, mask 0x94 (0x04 + 0x10 + 0x80) gives "明星·冠军·劳模".
        // Bits such as CHU_NV, JIN_BU or GU_LI add nothing, so a mask holding only those, or 0,
        // gives "".
        StringBuilder builder = new StringBuilder();
        // Every flag is below bit 31, so the AND can never be negative and "> 0" behaves like "!=
        // 0", even for a negative mask.
        if ((medalTypes & MedalType.MEDAL_TYPE_MING_XING) > 0) {
            builder.append("明星");
        }
        if ((medalTypes & MedalType.MEDAL_TYPE_RANK_1) > 0) {
            if (builder.length() > 0) {
                builder.append("·");
            }
            builder.append("冠军");
        }
        if ((medalTypes & MedalType.MEDAL_TYPE_RANK_2) > 0) {
            if (builder.length() > 0) {
                builder.append("·");
            }
            builder.append("亚军");
        }
        if ((medalTypes & MedalType.MEDAL_TYPE_RANK_3) > 0) {
            if (builder.length() > 0) {
                builder.append("·");
            }
            builder.append("季军");
        }
        if ((medalTypes & MedalType.MEDAL_TYPE_LAO_MO) > 0) {
            if (builder.length() > 0) {
                builder.append("·");
            }
            builder.append("劳模");
        } else if ((medalTypes & MedalType.MEDAL_TYPE_YOU_XIU) > 0) {
            if (builder.length() > 0) {
                builder.append("·");
            }
            builder.append("先进");
        }
        // With no matching bit this is the empty string, never null.
        return builder.toString();
    }

    /**
     * Matches by equality, so one bit is expected. A combined mask such as 0x11 (CHU_NV | RANK_1)
     * matches no branch and returns the generic "奖牌".
     */
    public static String getMedalNameByType(final int medalType) {
        if (medalType == MedalType.MEDAL_TYPE_CHU_NV) {
            return "处女作奖";
        } else if (medalType == MedalType.MEDAL_TYPE_JIN_BU) {
            return "进步奖";
        } else if (medalType == MedalType.MEDAL_TYPE_MING_XING) {
            return "明星奖";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_1) {
            return "冠军奖";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_2) {
            return "亚军奖";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_3) {
            return "季军奖";
        } else if (medalType == MedalType.MEDAL_TYPE_LAO_MO) {
            return "劳模奖";
        } else if (medalType == MedalType.MEDAL_TYPE_YOU_XIU) {
            return "优秀奖";
        } else if (medalType == MedalType.MEDAL_TYPE_LIANG_HAO) {
            return "良好奖";
        } else if (medalType == MedalType.MEDAL_TYPE_ZHEN_BANG) {
            return "真棒奖";
        } else if (medalType == MedalType.MEDAL_TYPE_DIAN_ZAN) {
            return "点赞奖";
        } else if (medalType == MedalType.MEDAL_TYPE_GU_LI) {
            return "鼓励奖";
        } else if (medalType == MedalType.MEDAL_TYPE_WU_JIAO_XING) {
            return "星奖";
        } else {
            return "奖牌";
        }
    }

    /**
     * The value assigned here is the fallback. WU_JIAO_XING has no branch of its own, so it
     * returns this default, as do unknown codes and combined masks.
     */
    public static String getRIdByType(final int medalType) {
        String url = "https://media.example/race_medal_xing.png";
        if (medalType == MedalType.MEDAL_TYPE_CHU_NV) {
            url = "https://media.example/race_medal_chunv_zuo.png";
        } else if (medalType == MedalType.MEDAL_TYPE_JIN_BU) {
            url = "https://media.example/race_medal_jinbu.png";
        } else if (medalType == MedalType.MEDAL_TYPE_MING_XING) {
            url = "https://media.example/race_medal_mingxing.png";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_1) {
            url = "https://media.example/race_rank1_icon.png";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_2) {
            url = "https://media.example/race_rank2_icon.png";
        } else if (medalType == MedalType.MEDAL_TYPE_RANK_3) {
            url = "https://media.example/race_rank3_icon.png";
        } else if (medalType == MedalType.MEDAL_TYPE_LAO_MO) {
            url = "https://media.example/race_medal_laomo.png";
        } else if (medalType == MedalType.MEDAL_TYPE_YOU_XIU) {
            url = "https://media.example/race_medal_you_xiu.png";
        } else if (medalType == MedalType.MEDAL_TYPE_LIANG_HAO) {
            url = "https://media.example/race_medal_lianghao.png";
        } else if (medalType == MedalType.MEDAL_TYPE_ZHEN_BANG) {
            url = "https://media.example/race_medal_zhen_bang.png";
        } else if (medalType == MedalType.MEDAL_TYPE_DIAN_ZAN) {
            url = "https://media.example/race_medal_dianzan.png";
        } else if (medalType == MedalType.MEDAL_TYPE_GU_LI) {
            url = "https://media.example/race_medal_guli.png";
        }
        return url;
    }
}
