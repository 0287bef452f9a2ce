/*
 * Holds one account as plain data. Every field is public and has a getter, and every field but
 * userStatus has a setter that only assigns, so a value written either way reads back the same.
 * setUserStatus is the one setter that converts, turning a missing status into 0. getItemType
 * always returns 0, so multi-type list adapters give every user the same row type. Nothing here
 * checks ranges or codes, and the meaning of the status, permission and VIP numbers comes only
 * from the field comments.
 */
package com.valvinia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A user account as the server sends it (JSON keys = field names), parsed with Gson or FastJson.
 */
public class UserInfo implements MultiItemEntity {
    /** Account id. */
    public int id;
    /** Login token the server issued; sent back with every request. */
    public String userToken;
    /**
     * The phone number and userZone are stored separately and are never combined in this class.
     */
    public String userPhone;
    public String userZone;
    /** "seted" when a password is set, "unset" when not; never the password itself. */
    public String userPassword;
    public String userWxId;
    public String userWxUnionid;
    public String userName;
    /** 1 male, 2 female. */
    public int userSex;
    /** Self introduction. */
    public String userSign;
    public String userHeadImage;
    public String userHeadImageBg;
    /**
     * The age is text, not a number, so it must be parsed before any arithmetic.
     */
    public String userAge;
    public String userLocation;
    public String userLocationValue;
    public String userLocationProvince;
    public String userLocationCity;
    public String userPushId;
    /**
     * The push type is an int beside the text push id, and no code here ties the two together.
     */
    public int userPushType;
    /** 0 normal, 109 works need review, 110 banned. */
    public int userStatus;
    /** Permission bits; 1 = manager. */
    public int userPermissions;
    public int userType;
    public int userLevel;
    /** 1024 = VIP without end date. */
    public int userVipType;
    /** VIP end, epoch ms. */
    public long userVipDate;
    public int userAuthStatus;
    public String userAuth;
    public int userAuthId;
    public String userAuthInfos;
    /**
     * The integral is held as text like the age, so sums need parsing first.
     */
    public String userIntegral;
    public String userGroup;
    public String userRealName;
    /**
     * The two dates are boxed Long and may be null when the server leaves them out, unlike the
     * primitive fields, which fall back to 0. Unboxing a null one into a long throws.
     */
    public Long userCreateDate;
    public Long userLastUsedDate;
    public int userMedalType;
    /**
     * Each of the counters from here down is a primitive int, so a count that is absent reads as
     * 0.
     */
    public int userMedalNum;
    public int userFansNum;
    public int userFollowNum;
    public int userPraiseNum;
    public int userProductNum;
    public int userProductNumTotal;
    public int userProductNumGood;
    public int userArticleNum;
    public int userArticleNumTotal;
    public int userCommentNum;
    public int userLikeNum;
    public int userStudentNum;
    public int userClientType;

    @Override
    public int getItemType() {
        // Every user row uses the one normal layout of the user lists.
        return 0;
    }

    /** A missing status counts as normal (0). */
    public void setUserStatus(Integer userStatus) {
        // A null Integer is mapped to 0 instead of being unboxed, which would throw a
        // NullPointerException. For example, setUserStatus(null) makes getUserStatus() return 0,
        // the normal status.
        this.userStatus = userStatus == null ? 0 : userStatus;
    }

    /**
     * Returns 0 for an object whose id was never set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserZone() {
        return userZone;
    }

    public void setUserZone(String userZone) {
        this.userZone = userZone;
    }

    /**
     * The value is only a marker. Callers learn whether a password exists by comparing it with
     * "seted" or "unset", and any other value, including null, matches neither.
     */
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserWxId() {
        return userWxId;
    }

    public void setUserWxId(String userWxId) {
        this.userWxId = userWxId;
    }

    public String getUserWxUnionid() {
        return userWxUnionid;
    }

    public void setUserWxUnionid(String userWxUnionid) {
        this.userWxUnionid = userWxUnionid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    public void setUserHeadImageBg(String userHeadImageBg) {
        this.userHeadImageBg = userHeadImageBg;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserLocationValue() {
        return userLocationValue;
    }

    public void setUserLocationValue(String userLocationValue) {
        this.userLocationValue = userLocationValue;
    }

    public String getUserLocationProvince() {
        return userLocationProvince;
    }

    public void setUserLocationProvince(String userLocationProvince) {
        this.userLocationProvince = userLocationProvince;
    }

    public String getUserLocationCity() {
        return userLocationCity;
    }

    public void setUserLocationCity(String userLocationCity) {
        this.userLocationCity = userLocationCity;
    }

    public String getUserPushId() {
        return userPushId;
    }

    public void setUserPushId(String userPushId) {
        this.userPushId = userPushId;
    }

    public int getUserPushType() {
        return userPushType;
    }

    public void setUserPushType(int userPushType) {
        this.userPushType = userPushType;
    }

    /**
     * The result is one of the codes in the field comment. A status set through
     * setUserStatus(null) reads back as 0.
     */
    public int getUserStatus() {
        return userStatus;
    }

    /**
     * Test the manager bit with (getUserPermissions() & 1) != 0. A value of 5, for example, gives
     * 5 & 1 = 1, so that user is a manager, while 4 gives 0.
     */
    public int getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(int userPermissions) {
        this.userPermissions = userPermissions;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * When this returns 1024 the VIP has no end, and getUserVipDate should not be used to end it.
     */
    public int getUserVipType() {
        return userVipType;
    }

    public void setUserVipType(int userVipType) {
        this.userVipType = userVipType;
    }

    /**
     * Epoch milliseconds, so it can be compared directly with System.currentTimeMillis(). A value
     * below the current time is a date already past.
     */
    public long getUserVipDate() {
        return userVipDate;
    }

    public void setUserVipDate(long userVipDate) {
        this.userVipDate = userVipDate;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }

    public int getUserAuthId() {
        return userAuthId;
    }

    public void setUserAuthId(int userAuthId) {
        this.userAuthId = userAuthId;
    }

    public String getUserAuthInfos() {
        return userAuthInfos;
    }

    public void setUserAuthInfos(String userAuthInfos) {
        this.userAuthInfos = userAuthInfos;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    /**
     * May return null, so check before unboxing or comparing as a long.
     */
    public Long getUserCreateDate() {
        return userCreateDate;
    }

    public void setUserCreateDate(Long userCreateDate) {
        this.userCreateDate = userCreateDate;
    }

    /**
     * Nullable in the same way as the create date.
     */
    public Long getUserLastUsedDate() {
        return userLastUsedDate;
    }

    public void setUserLastUsedDate(Long userLastUsedDate) {
        this.userLastUsedDate = userLastUsedDate;
    }

    public int getUserMedalType() {
        return userMedalType;
    }

    public void setUserMedalType(int userMedalType) {
        this.userMedalType = userMedalType;
    }

    public int getUserMedalNum() {
        return userMedalNum;
    }

    public void setUserMedalNum(int userMedalNum) {
        this.userMedalNum = userMedalNum;
    }

    public int getUserFansNum() {
        return userFansNum;
    }

    public void setUserFansNum(int userFansNum) {
        this.userFansNum = userFansNum;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public void setUserFollowNum(int userFollowNum) {
        this.userFollowNum = userFollowNum;
    }

    public int getUserPraiseNum() {
        return userPraiseNum;
    }

    public void setUserPraiseNum(int userPraiseNum) {
        this.userPraiseNum = userPraiseNum;
    }

    public int getUserProductNum() {
        return userProductNum;
    }

    public void setUserProductNum(int userProductNum) {
        this.userProductNum = userProductNum;
    }

    public int getUserProductNumTotal() {
        return userProductNumTotal;
    }

    public void setUserProductNumTotal(int userProductNumTotal) {
        this.userProductNumTotal = userProductNumTotal;
    }

    public int getUserProductNumGood() {
        return userProductNumGood;
    }

    public void setUserProductNumGood(int userProductNumGood) {
        this.userProductNumGood = userProductNumGood;
    }

    public int getUserArticleNum() {
        return userArticleNum;
    }

    public void setUserArticleNum(int userArticleNum) {
        this.userArticleNum = userArticleNum;
    }

    public int getUserArticleNumTotal() {
        return userArticleNumTotal;
    }

    public void setUserArticleNumTotal(int userArticleNumTotal) {
        this.userArticleNumTotal = userArticleNumTotal;
    }

    public int getUserCommentNum() {
        return userCommentNum;
    }

    public void setUserCommentNum(int userCommentNum) {
        this.userCommentNum = userCommentNum;
    }

    public int getUserLikeNum() {
        return userLikeNum;
    }

    public void setUserLikeNum(int userLikeNum) {
        this.userLikeNum = userLikeNum;
    }

    public int getUserStudentNum() {
        return userStudentNum;
    }

    public void setUserStudentNum(int userStudentNum) {
        this.userStudentNum = userStudentNum;
    }

    /**
     * The client type is stored as the server sends it, with no mapping done in this class.
     */
    public int getUserClientType() {
        return userClientType;
    }

    public void setUserClientType(int userClientType) {
        this.userClientType = userClientType;
    }
}
