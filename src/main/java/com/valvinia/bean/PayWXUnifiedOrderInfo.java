/*
 * Holds the WeChat Pay order fields exactly as the server sent them, each as public text with a
 * getter. Nothing is checked or converted, so a key that is absent stays null.
 */
package com.valvinia.bean;

/**
 * The WeChat Pay order the server prepared (orderInfo of order/getPayUnifiedorder, orderType 1).
 */
public class PayWXUnifiedOrderInfo {
    public String appid;
    public String mch_id;
    public String prepay_id;
    public String packageValue;
    public String nonce_str;
    /**
     * The time stamp is kept as text and is not parsed into a number here.
     */
    public String timeStamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
