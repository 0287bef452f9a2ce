/*
 * Holds string keys for order records, integer codes for payment channel, purchase target and
 * order status, and one lookup that turns a purchase target into a display label.
 * OrderOutTradeTargetType values are single bits, but getVipTypeName compares with ==, so it
 * expects exactly one of them.
 */
package com.valvinia.bean.constant;

public class OrderConstants {
    public static final String ORDER_ID = "orderId";//Long
    public static final String ORDER_TYPE = "orderType";//Integer
    public static final String ORDER_STATUS = "orderStatus";//Integer
    public static final String ORDER_INFO = "orderInfo";//OrderInfo
    public static final String ORDER_LIST = "orderList";//List<OrderInfo>
    public static final String ORDER_OUT_TRADE_NO = "orderOutTradeNo";//String
    /**
     * Noted as a plain int, whose values come from OrderOutTradeTargetType below.
     */
    public static final String ORDER_OUT_TRADE_TARGET_TYPE = "orderOutTradeTargetType";//int
    public static final String ORDER_TOTAL_AMOUNT = "orderTotalAmount";//double
    public static final String ORDER_BODY = "orderBody";//String
    public static final String ORDER_PROMOTER_CODE = "orderPromoterCode";//String

    /**
     * Plain codes 1 and 2, compared by equality.
     */
    public static class OrderTypes {
        public static final int READ_ORDER_TYPE_WXPAY = 1;
        public static final int READ_ORDER_TYPE_ALIPAY = 2;
    }

    /**
     * Month targets use bits 0 to 5 in the order 12, 1, 6, 3, 24, 36, which is not by duration.
     * Bits 0x40 to 0x200 are unassigned, then the permanent target and the 1, 3 and 7 day targets
     * follow. 0 means no target.
     */
    public static class OrderOutTradeTargetType {
        public static final int TRADE_TARGET_NO = 0;
        public static final int TRADE_TARGET_VIP_MOUTH_12 = 0x00000001;
        public static final int TRADE_TARGET_VIP_MOUTH_1 = 0x00000002;
        public static final int TRADE_TARGET_VIP_MOUTH_6 = 0x00000004;
        public static final int TRADE_TARGET_VIP_MOUTH_3 = 0x00000008;
        public static final int TRADE_TARGET_VIP_MOUTH_24 = 0x00000010;
        public static final int TRADE_TARGET_VIP_MOUTH_36 = 0x00000020;
        public static final int TRADE_TARGET_VIP_PERMANENT = 0x00000400;
        public static final int TRADE_TARGET_VIP_DAY_1 = 0x00000800;
        public static final int TRADE_TARGET_VIP_DAY_3 = 0x00001000;
        public static final int TRADE_TARGET_VIP_DAY_7 = 0x00002000;

    }
    /**
     * Statuses are powers of two from 2 to 128, plus 1024 for success; 256 and 512 are unassigned.
     */
    public static class OrderStatus {
        public static final int ORDER_STATUS_NO = 0;
        public static final int ORDER_STATUS_CREATE = 2;
        public static final int ORDER_STATUS_CHANNEL = 4;
        public static final int ORDER_STATUS_RESULT_USER_CANCEL = 8;
        public static final int ORDER_STATUS_RESULT_TRADE_FAIL = 16;
        public static final int ORDER_STATUS_RESULT_TRADE_NOTIFY_CHECK_SIGN_FAIL = 32;
        public static final int ORDER_STATUS_RESULT_TRADE_NOTIFY_APPID_FAIL = 64;
        public static final int ORDER_STATUS_RESULT_TRADE_NOTIFY_TOTAL_AMOUNT_FAIL = 128;
        public static final int ORDER_STATUS_RESULT_TRADE_SUCCESS = 1024;

    }

    /**
     * Matches one target by equality. The day targets, TRADE_TARGET_NO, unknown values and
     * combined masks all return the generic "会员". For example, 0x2 gives the one-month label,
     * while 0x3 (MOUTH_12 | MOUTH_1) gives "会员".
     */
    public static String getVipTypeName(final int targetType) {
        if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_1) {
            return "66元一个月会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_3) {
            return "98元季卡会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_6) {
            return "118元半年卡会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_12) {
            return "168元年卡会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_24) {
            return "288元两年会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_MOUTH_36) {
            return "328元三年会员";
        } else if (targetType == OrderOutTradeTargetType.TRADE_TARGET_VIP_PERMANENT) {
            return "365元永久会员";
        } else {
            return "会员";
        }

    }
}
