/*
 * Verification record holding ids, status and type codes, an identity number and photo paths, an
 * organisation name and images, a licence validity value and a verification time. It is a
 * Parcelable: writeToParcel and CREATOR move 19 values in one shared positional order. authOther1
 * and authOther2 are not among those values, so after a parcel round trip they are null whatever
 * they held before. Getters and setters store and return values unchecked, and the field
 * declarations sit below the accessors that use them.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthInfo implements Parcelable{
    private int authId;//主键ID
    private int authStatus;//审核状态
    private int authType;//认证类型
    /**
     * Two int codes with no label. Both are carried through the parcel in the same way as
     * authType.
     */
    private int authGroupType;
    private int authGroupPeopelNumberType;

    public int getAuthId() {
        return authId;
    }

    public void setAuthId(int authId) {
        this.authId = authId;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * Returns a field that is declared further down the class; Java allows a field to be used
     * above its declaration.
     */
    public int getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(int authUserId) {
        this.authUserId = authUserId;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public String getAuthUserIdentityNo() {
        return authUserIdentityNo;
    }

    public void setAuthUserIdentityNo(String authUserIdentityNo) {
        this.authUserIdentityNo = authUserIdentityNo;
    }

    public String getAuthUserIdentityImage1() {
        return authUserIdentityImage1;
    }

    public void setAuthUserIdentityImage1(String authUserIdentityImage1) {
        this.authUserIdentityImage1 = authUserIdentityImage1;
    }

    public String getAuthUserIdentityImage2() {
        return authUserIdentityImage2;
    }

    public void setAuthUserIdentityImage2(String authUserIdentityImage2) {
        this.authUserIdentityImage2 = authUserIdentityImage2;
    }

    public String getAuthUserIdentityImage3() {
        return authUserIdentityImage3;
    }

    public void setAuthUserIdentityImage3(String authUserIdentityImage3) {
        this.authUserIdentityImage3 = authUserIdentityImage3;
    }

    public int getAuthGroupType() {
        return authGroupType;
    }

    public void setAuthGroupType(int authGroupType) {
        this.authGroupType = authGroupType;
    }

    public String getAuthGroupName() {
        return authGroupName;
    }

    public void setAuthGroupName(String authGroupName) {
        this.authGroupName = authGroupName;
    }

    public String getAuthPersonalJob() {
        return authPersonalJob;
    }

    public void setAuthPersonalJob(String authPersonalJob) {
        this.authPersonalJob = authPersonalJob;
    }

    public String getAuthInfos() {
        return authInfos;
    }

    public void setAuthInfos(String authInfos) {
        this.authInfos = authInfos;
    }

    public String getAuthAddInfo() {
        return authAddInfo;
    }

    public void setAuthAddInfo(String authAddInfo) {
        this.authAddInfo = authAddInfo;
    }

    public int getAuthGroupPeopelNumberType() {
        return authGroupPeopelNumberType;
    }

    public void setAuthGroupPeopelNumberType(int authGroupPeopelNumberType) {
        this.authGroupPeopelNumberType = authGroupPeopelNumberType;
    }

    /**
     * Set and read in memory only. writeToParcel skips this field, so its value does not survive a
     * parcel.
     */
    public String getAuthOther1() {
        return authOther1;
    }

    public void setAuthOther1(String authOther1) {
        this.authOther1 = authOther1;
    }

    /**
     * Same as authOther1: not written to the parcel, so it reads back as null.
     */
    public String getAuthOther2() {
        return authOther2;
    }

    public void setAuthOther2(String authOther2) {
        this.authOther2 = authOther2;
    }

    public int getAuthUserLevel() {
        return authUserLevel;
    }

    public void setAuthUserLevel(int authUserLevel) {
        this.authUserLevel = authUserLevel;
    }

    /**
     * A long whose unit is not handled here. The value is stored and parcelled unchanged.
     */
    public long getAuthGroupLicenseValidity() {
        return authGroupLicenseValidity;
    }

    public void setAuthGroupLicenseValidity(long authGroupLicenseValidity) {
        this.authGroupLicenseValidity = authGroupLicenseValidity;
    }

    public long getAuthDate() {
        return authDate;
    }

    public void setAuthDate(long authDate) {
        this.authDate = authDate;
    }

    public String getAuthGroupImages() {
        return authGroupImages;
    }

    public void setAuthGroupImages(String authGroupImages) {
        this.authGroupImages = authGroupImages;
    }

    /**
     * The parcel order is fixed by writeToParcel, not by where these fields are declared.
     */
    private int authUserId;//认证个人用户ID
    private String authUserName;//真实姓名
    private String authUserIdentityNo;//身份证号码
    private String authUserIdentityImage1;//身份证号码照片1
    private String authUserIdentityImage2;//身份证号码照片2
    private String authUserIdentityImage3;//身份证号码照片3
    private String authGroupName;//单位名称
    private String authPersonalJob;//专业类别
    private String authInfos;//个人简介
    private String authAddInfo;//补充信息
    private String authOther1;//预留字段1
    private String authOther2;//预留字段2
    private int authUserLevel;//用户等级
    private long authGroupLicenseValidity;//营业执照有效期
    private long authDate;//认证时间
    private String authGroupImages;//单位照片

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            // Each read below overwrites one default. The two fields that are never read,
            // authOther1 and authOther2, stay null.
            AuthInfo authInfo = new AuthInfo();
            // Reads must follow writeToParcel exactly: 7 ints, then 10 strings, then 2 longs.
            // Changing order or type on one side only shifts every later value.
            authInfo.authId = source.readInt();
            // The second int is authUserId, not authStatus, because the reads follow the write
            // order rather than the declaration order.
            authInfo.authUserId = source.readInt();
            authInfo.authStatus = source.readInt();
            authInfo.authType = source.readInt();
            authInfo.authGroupType = source.readInt();
            authInfo.authGroupPeopelNumberType = source.readInt();
            authInfo.authUserLevel = source.readInt();
            // The first string comes only after all seven ints have been read.
            authInfo.authUserName = source.readString();
            authInfo.authUserIdentityNo = source.readString();
            authInfo.authUserIdentityImage1 = source.readString();
            authInfo.authUserIdentityImage2 = source.readString();
            authInfo.authUserIdentityImage3 = source.readString();
            authInfo.authGroupName = source.readString();
            authInfo.authPersonalJob = source.readString();
            authInfo.authInfos = source.readString();
            authInfo.authAddInfo = source.readString();
            authInfo.authGroupImages = source.readString();
            // The longs come last. Reading them before the strings would misread every value that
            // follows.
            authInfo.authGroupLicenseValidity = source.readLong();
            authInfo.authDate = source.readLong();
            return authInfo;
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Grouped as ints, strings, then longs, 19 values in all; keep this in step with CREATOR.
        dest.writeInt(authId);
        dest.writeInt(authUserId);
        dest.writeInt(authStatus);
        dest.writeInt(authType);
        dest.writeInt(authGroupType);
        dest.writeInt(authGroupPeopelNumberType);
        dest.writeInt(authUserLevel);
        dest.writeString(authUserName);
        dest.writeString(authUserIdentityNo);
        dest.writeString(authUserIdentityImage1);
        dest.writeString(authUserIdentityImage2);
        dest.writeString(authUserIdentityImage3);
        dest.writeString(authGroupName);
        dest.writeString(authPersonalJob);
        dest.writeString(authInfos);
        dest.writeString(authAddInfo);
        // authGroupImages is the last string written. The reserved authOther1 and authOther2 are
        // not written at all.
        dest.writeString(authGroupImages);
        // The two longs close the parcel. A freshly constructed object ends with two zero values
        // here.
        dest.writeLong(authGroupLicenseValidity);
        dest.writeLong(authDate);
    }
}
