/*
 * Adds user fields to OralInfo: an id, a name, two image strings, a status, an auth status and a
 * type, each behind a getter and setter pair that stores or returns the value as given with no
 * checks.
 */
package com.valvinia.bean;

import com.valvinia.activity.oral.play.info.OralInfo;

public class OralUserInfo extends OralInfo {
    /**
     * The numeric fields are Integer wrappers, so each reads null until set, and unboxing an unset
     * one into int throws NullPointerException.
     */
    private Integer userId;                   // UId
    private String userName;                  // User Name
    /**
     * Both image fields hold strings only; nothing here loads or checks them.
     */
    private String userHeadImage;             // User Icon Path
    private String userHeadImageBg;           // User Bg Icon Path
    private Integer userStatus;               // User Status
    private Integer userAuthStatus;           // User Auth Status
    private Integer userType;                  // User Type

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserAuthStatus(Integer userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    public void setUserHeadImageBg(String userHeadImageBg) {
        this.userHeadImageBg = userHeadImageBg;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public Integer getUserAuthStatus() {
        return userAuthStatus;
    }

}
