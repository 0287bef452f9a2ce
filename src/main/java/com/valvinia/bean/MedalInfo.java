/*
 * Describes one medal tied to a user id: its id, type, title, text and status, a creation date, a
 * product id, name and total, a rank place, a score, an icon name and two spare strings. Getters
 * are grouped first and setters after them, one pair per field, and each only returns or stores
 * its field with no checks.
 */
package com.valvinia.bean;

public class MedalInfo {
    /**
     * All ints are primitive and default to 0, so a medal that never had a rank set reports rank
     * 0, the same as one set to 0 on purpose.
     */
    private int medalId;                             //勋章Id
    private int medalType;                           //勋章类型
    private String medalTitle;                       //勋章抬头
    private String medalDescription;                 //勋章描述
    private int medalStatus;                         //勋章状态

    private int medalUserId;                         //勋章用户
    /**
     * The creation date is the only boxed field, so it alone reads null when unset; unboxing that
     * null into long throws NullPointerException.
     */
    private Long medalDateCreate;                    //勋章日期

    private int medalProductId;                      //产品Id
    private String medalProductName;                 //产品名称
    /**
     * Product total, rank place and score are separate ints, and nothing here keeps the rank
     * within the total or derives the score from them.
     */
    private int medalProductOverall;                 //作品总数
    private int medalRankNo;                         //排行榜名次
    private int medalScore;                         //总数

    /**
     * Only the string is kept; no lookup of any icon happens in this class.
     */
    private String medalName;                        //Medal Icon Name
    private String medalOther1;
    private String medalOther2;

    public int getMedalId() {
        return medalId;
    }

    public int getMedalType() {
        return medalType;
    }

    public String getMedalTitle() {
        return medalTitle;
    }

    public String getMedalDescription() {
        return medalDescription;
    }

    public int getMedalStatus() {
        return medalStatus;
    }

    public int getMedalUserId() {
        return medalUserId;
    }

    public Long getMedalDateCreate() {
        return medalDateCreate;
    }

    public int getMedalProductId() {
        return medalProductId;
    }

    public String getMedalProductName() {
        return medalProductName;
    }

    public int getMedalProductOverall() {
        return medalProductOverall;
    }

    public int getMedalRankNo() {
        return medalRankNo;
    }

    public int getMedalScore() {
        return medalScore;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getMedalOther1() {
        return medalOther1;
    }

    public String getMedalOther2() {
        return medalOther2;
    }

    /**
     * Setters mirror the getters above one for one and store their arguments as given.
     */
    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public void setMedalTitle(String medalTitle) {
        this.medalTitle = medalTitle;
    }

    public void setMedalDescription(String medalDescription) {
        this.medalDescription = medalDescription;
    }

    public void setMedalStatus(int medalStatus) {
        this.medalStatus = medalStatus;
    }

    public void setMedalUserId(int medalUserId) {
        this.medalUserId = medalUserId;
    }

    public void setMedalDateCreate(Long medalDateCreate) {
        this.medalDateCreate = medalDateCreate;
    }

    public void setMedalProductId(int medalProductId) {
        this.medalProductId = medalProductId;
    }

    public void setMedalProductName(String medalProductName) {
        this.medalProductName = medalProductName;
    }

    public void setMedalProductOverall(int medalProductOverall) {
        this.medalProductOverall = medalProductOverall;
    }

    public void setMedalRankNo(int medalRankNo) {
        this.medalRankNo = medalRankNo;
    }

    public void setMedalScore(int medalScore) {
        this.medalScore = medalScore;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setMedalOther1(String medalOther1) {
        this.medalOther1 = medalOther1;
    }

    public void setMedalOther2(String medalOther2) {
        this.medalOther2 = medalOther2;
    }
}
