/*
 * Gathers the inputs for composing a poster: background and top-left logo URLs, app name and title
 * text, two user head image URLs and a user name, a score as both text (deFenText) and number
 * (deFenValue), the content lines, a qCode path with its name text, a medal's name and URL, and a
 * VIP flag. It holds no logic; a consumer reads the fields through the getters or directly, since
 * all of them are public. Nothing here checks for nulls or missing values.
 */
package com.valvinia.bean;

import java.util.List;

/**
 * 制作海报 需要的所有信息
 */
public class PosterCreatorInfo {
    public String bigBGUrl;
    public String topLeftAppLogoUrl;
    public String topLeftAppNameText;
    public String productTitleText;
    public String userHeadFileUrl;
    public String userHeadAddVUrl;
    public String userNameText;
    public String deFenText;
    /**
     * The setter stores the caller's list by reference and the getter returns that same list, so
     * later changes the caller makes to it show up here.
     */
    public List<String> productContentList;
    public String qCodePath;
    public String qCodeNameText;
    public String medalNameText;
    public String medalRUrl;
    /**
     * Kept apart from deFenText: setting one never updates the other, so the two can disagree
     * unless the caller sets both.
     */
    public int deFenValue;
    /**
     * The accessors are named setUserVip and isUserVip, so bean-style tools see a property called
     * userVip rather than the field name.
     */
    public boolean isUserVip;


    /**
     * Sits apart from the other fields with its own getter and setter; nothing in this class fills
     * it.
     */
    public String resultOKPath;

    public String getBigBGUrl() {
        return bigBGUrl;
    }

    public String getTopLeftAppLogoUrl() {
        return topLeftAppLogoUrl;
    }

    public String getTopLeftAppNameText() {
        return topLeftAppNameText;
    }

    public String getProductTitleText() {
        return productTitleText;
    }

    public String getUserHeadFileUrl() {
        return userHeadFileUrl;
    }

    public String getUserHeadAddVUrl() {
        return userHeadAddVUrl;
    }

    public String getUserNameText() {
        return userNameText;
    }

    public String getDeFenText() {
        return deFenText;
    }

    public List<String> getProductContentList() {
        return productContentList;
    }

    public String getqCodePath() {
        return qCodePath;
    }

    public String getqCodeNameText() {
        return qCodeNameText;
    }

    public void setMedalNameText(String medalNameText) {
        this.medalNameText = medalNameText;
    }

    public void setMedalRUrl(String medalRUrl) {
        this.medalRUrl = medalRUrl;
    }

    public String getMedalRUrl() {
        return medalRUrl;
    }

    public void setDeFenValue(int deFenValue) {
        this.deFenValue = deFenValue;
    }

    public int getDeFenValue() {
        return deFenValue;
    }

    public String getMedalNameText() {
        return medalNameText;
    }

    public String getResultOKPath() {
        return resultOKPath;
    }

    public void setBigBGUrl(String bigBGUrl) {
        this.bigBGUrl = bigBGUrl;
    }

    public void setTopLeftAppLogoUrl(String topLeftAppLogoUrl) {
        this.topLeftAppLogoUrl = topLeftAppLogoUrl;
    }

    public void setTopLeftAppNameText(String topLeftAppNameText) {
        this.topLeftAppNameText = topLeftAppNameText;
    }

    public void setProductTitleText(String productTitleText) {
        this.productTitleText = productTitleText;
    }

    public void setUserHeadFileUrl(String userHeadFileUrl) {
        this.userHeadFileUrl = userHeadFileUrl;
    }

    public void setUserHeadAddVUrl(String userHeadAddVUrl) {
        this.userHeadAddVUrl = userHeadAddVUrl;
    }

    public void setUserNameText(String userNameText) {
        this.userNameText = userNameText;
    }

    public void setDeFenText(String deFenText) {
        this.deFenText = deFenText;
    }

    public void setProductContentList(List<String> productContentList) {
        this.productContentList = productContentList;
    }

    public void setqCodePath(String qCodePath) {
        this.qCodePath = qCodePath;
    }

    public void setqCodeNameText(String qCodeNameText) {
        this.qCodeNameText = qCodeNameText;
    }

    public void setResultOKPath(String resultOKPath) {
        this.resultOKPath = resultOKPath;
    }

    public void setUserVip(boolean userVip) {
        isUserVip = userVip;
    }

    public boolean isUserVip() {
        return isUserVip;
    }
}
