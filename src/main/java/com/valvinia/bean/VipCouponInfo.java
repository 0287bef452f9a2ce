/*
 * Holds a coupon offer: whether it is switched on, its value, a short tip text and a longer
 * content text. It is passed between Android components as a Parcelable. The on/off flag travels
 * as an int, 1 for on and 0 for off. writeToParcel and the CREATOR must keep the same order: flag,
 * value, tip, content.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipCouponInfo implements Parcelable {

    /**
     * Reads the four values in writeToParcel order and restores the flag by comparing with 1. A
     * parcel holding true yields 1, and 1 == 1 gives back true. Any other value, such as 0,
     * becomes false.
     */
    public static final Parcelable.Creator<VipCouponInfo> CREATOR=new Parcelable.Creator<VipCouponInfo>(){

        @Override
        public VipCouponInfo createFromParcel(Parcel source) {
            VipCouponInfo vipCouponInfo = new VipCouponInfo();
            int isOpen = source.readInt();
            vipCouponInfo.setCouponIsOpenOn(isOpen == 1);
            vipCouponInfo.setCouponValue(source.readInt());
            vipCouponInfo.setCouponTips(source.readString());
            vipCouponInfo.setCouponContent(source.readString());
            return vipCouponInfo;
        }

        @Override
        public VipCouponInfo[] newArray(int size) {
            return new VipCouponInfo[size];
        }
    };

    /**
     * 是否开启优惠券
     */
    private boolean couponIsOpenOn;

    /**
     * 优惠券额度
     */
    private int couponValue;

    /**
     * 优惠券语
     */
    private String couponTips;

    /**
     * Has no label of its own. It is parceled after couponTips and read back in that same place.
     */
    private String couponContent;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is written as an int, 1 for true and 0 for false, so both strings come after a
     * fixed four-byte slot. writeString accepts null tips or content.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couponIsOpenOn ? 1 : 0);
        dest.writeInt(couponValue);
        dest.writeString(couponTips);
        dest.writeString(couponContent);
    }

    public void setCouponIsOpenOn(boolean couponIsOpenOn) {
        this.couponIsOpenOn = couponIsOpenOn;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public String getCouponTips() {
        return couponTips;
    }

    /**
     * false on a fresh instance, since the primitive boolean defaults to false.
     */
    public boolean isCouponIsOpenOn() {
        return couponIsOpenOn;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }

    public String getCouponContent() {
        return couponContent;
    }
}
