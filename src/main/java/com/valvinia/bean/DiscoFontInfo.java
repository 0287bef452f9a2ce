/*
 * Carries the descriptive, file and status data of one item in a bean whose fields are public and
 * also have getter and setter pairs, so callers may read or write either way with the same effect.
 * Strings start as null and ints as 0 until set, and no method validates, trims or links one field
 * to another.
 */
package com.valvinia.bean;

/**
 * Item信息
 */

public class DiscoFontInfo {
    /**
     * Every field is public, so a setter is not the only way in; code that needs to react to a
     * change cannot rely on the setters being called.
     */
    public String discoFontFrom;
    public String discoFontRealName;
    public String discoFontDescription;
    public String discoFontTitle;
    public String discoFontFileUrl;
    public String discoFontHeadUrl;
    public String discoFontFilePath;
    /**
     * Size, type and status are primitive ints, so an unset value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    public int discoFontFileSize;
    public int discoFontType;
    public int discoFontStatus;
    public String discoFontOther1;
    public String discoFontOther2;
    /**
     * Like the size, the id is a primitive int, so a bean whose id was never set reports 0 rather
     * than null.
     */
    public int discoFontId;

    public int getDiscoFontId() {
        return discoFontId;
    }

    public void setDiscoFontFrom(String discoFontFrom) {
        this.discoFontFrom = discoFontFrom;
    }

    public void setDiscoFontDescription(String discoFontDescription) {
        this.discoFontDescription = discoFontDescription;
    }

    public String getDiscoFontDescription() {
        return discoFontDescription;
    }

    public String getDiscoFontFrom() {
        return discoFontFrom;
    }

    public void setDiscoFontRealName(String discoFontRealName) {
        this.discoFontRealName = discoFontRealName;
    }

    public String getDiscoFontRealName() {
        return discoFontRealName;
    }

    public void setDiscoFontFilePath(String discoFontFilePath) {
        this.discoFontFilePath = discoFontFilePath;
    }

    public void setDiscoFontFileUrl(String discoFontFileUrl) {
        this.discoFontFileUrl = discoFontFileUrl;
    }

    public void setDiscoFontHeadUrl(String discoFontHeadUrl) {
        this.discoFontHeadUrl = discoFontHeadUrl;
    }

    public void setDiscoFontTitle(String discoFontTitle) {
        this.discoFontTitle = discoFontTitle;
    }

    public String getDiscoFontFilePath() {
        return discoFontFilePath;
    }

    public void setDiscoFontFileSize(int discoFontFileSize) {
        this.discoFontFileSize = discoFontFileSize;
    }

    public int getDiscoFontFileSize() {
        return discoFontFileSize;
    }

    public int getDiscoFontType() {
        return discoFontType;
    }

    public int getDiscoFontStatus() {
        return discoFontStatus;
    }

    public String getDiscoFontOther1() {
        return discoFontOther1;
    }

    public String getDiscoFontOther2() {
        return discoFontOther2;
    }

    public void setDiscoFontId(int discoFontId) {
        this.discoFontId = discoFontId;
    }

    public String getDiscoFontTitle() {
        return discoFontTitle;
    }

    public String getDiscoFontFileUrl() {
        return discoFontFileUrl;
    }

    public String getDiscoFontHeadUrl() {
        return discoFontHeadUrl;
    }

    public void setDiscoFontType(int discoFontType) {
        this.discoFontType = discoFontType;
    }

    public void setDiscoFontStatus(int discoFontStatus) {
        this.discoFontStatus = discoFontStatus;
    }

    /**
     * The two spare strings are stored and returned as given, with no meaning attached anywhere in
     * this class.
     */
    public void setDiscoFontOther1(String discoFontOther1) {
        this.discoFontOther1 = discoFontOther1;
    }

    public void setDiscoFontOther2(String discoFontOther2) {
        this.discoFontOther2 = discoFontOther2;
    }
}
