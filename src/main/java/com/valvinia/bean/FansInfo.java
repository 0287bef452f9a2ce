/*
 * Records one link from a source user id to a target user id with an id, a date, a type and a
 * status, all held in boxed wrappers behind getter and setter pairs.
 */
package com.valvinia.bean;

public class FansInfo {
    /**
     * Every field is a wrapper, so each stays null until set, and unboxing an unset one into int
     * or long throws NullPointerException.
     */
    private Integer fansId;                           // Id
    private Integer fansFromUserId;                   // 关注用户Id
    private Integer fansToUserId;                     // 被关注用户Id
    /**
     * The date is a Long stored as given, with no unit conversion here.
     */
    private Long fansDate;                            // 最近一次关注时间
    private Integer fansType;                         // 关注类别
    private Integer fansStatus;                       // 当前状态

    public Integer getFansId() {
        return fansId;
    }

    public void setFansId(Integer fansId) {
        this.fansId = fansId;
    }

    public Integer getFansFromUserId() {
        return fansFromUserId;
    }

    public void setFansFromUserId(Integer fansFromUserId) {
        this.fansFromUserId = fansFromUserId;
    }

    public Integer getFansToUserId() {
        return fansToUserId;
    }

    public void setFansToUserId(Integer fansToUserId) {
        this.fansToUserId = fansToUserId;
    }

    public Long getFansDate() {
        return fansDate;
    }

    public void setFansDate(Long fansDate) {
        this.fansDate = fansDate;
    }

    public Integer getFansType() {
        return fansType;
    }

    public void setFansType(Integer fansType) {
        this.fansType = fansType;
    }

    public Integer getFansStatus() {
        return fansStatus;
    }

    public void setFansStatus(Integer fansStatus) {
        this.fansStatus = fansStatus;
    }


}
