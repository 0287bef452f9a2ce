/*
 * Holds one race's details as private fields behind plain getters and setters. The fields are an
 * id, type and status numbers, a name, condition and introduction text, user and product counts, a
 * date as a long, two raceOther strings, and three pairs of rank URL and rank description. There
 * is no logic, validation or serialization, so each value reads back exactly as last set. Unset
 * ints and longs read 0, and strings read null.
 */
package com.valvinia.bean;

/**
 * 比赛 信息
 */

public class RaceInfo {

    /**
     * 比赛ID
     */
    private int raceId;

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    /**
     * raceOther1 and raceOther2 are free strings with plain accessors; no code here gives them a
     * meaning.
     */
    private String raceOther1;
    private String raceOther2;

    private String raceName;
    private String raceCondition;
    private String raceIntroduce;
    /**
     * The two counters are plain ints that nothing here increments. Callers set them from whatever
     * source supplies the race.
     */
    private int raceUserNum;
    private int raceProductNum;

    public void setRaceIntroduce(String raceIntroduce) {
        this.raceIntroduce = raceIntroduce;
    }

    public int getRaceProductNum() {
        return raceProductNum;
    }

    public void setRaceProductNum(int raceProductNum) {
        this.raceProductNum = raceProductNum;
    }

    public int getRaceUserNum() {
        return raceUserNum;
    }

    public void setRaceUserNum(int raceUserNum) {
        this.raceUserNum = raceUserNum;
    }

    public String getRaceIntroduce() {
        return raceIntroduce;
    }

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public String getRaceCondition() {
        return raceCondition;
    }

    public void setRaceCondition(String raceCondition) {
        this.raceCondition = raceCondition;
    }

    /**
     * 比赛类型
     */
    private int raceType;
    /**
     * 比赛状态
     */
    private int raceStatus;

    /**
     * raceDate is stored as a long and returned unchanged; no unit or time zone is applied here.
     */
    private long raceDate;
    /**
     * Rank URLs and rank descriptions pair only by the digit in their names, 1 to 3. Nothing keeps
     * a URL and its description in step.
     */
    private String raceRank1Url;
    private String raceRank2Url;
    private String raceRank3Url;

    private String raceRank1About;
    private String raceRank2About;
    private String raceRank3About;

    public int getRaceType() {
        return raceType;
    }

    public void setRaceType(int raceType) {
        this.raceType = raceType;
    }

    public int getRaceStatus() {
        return raceStatus;
    }

    public void setRaceStatus(int raceStatus) {
        this.raceStatus = raceStatus;
    }


    /**
     * 比赛 创建日期
     */
    public long getRaceDate() {
        return raceDate;
    }

    public void setRaceDate(long raceDate) {
        this.raceDate = raceDate;
    }

    public String getRaceRank1About() {
        return raceRank1About;
    }

    public void setRaceRank1About(String raceRank1About) {
        this.raceRank1About = raceRank1About;
    }

    public String getRaceRank1Url() {
        return raceRank1Url;
    }

    public void setRaceRank1Url(String raceRank1Url) {
        this.raceRank1Url = raceRank1Url;
    }

    public String getRaceRank2About() {
        return raceRank2About;
    }

    public void setRaceRank2About(String raceRank2About) {
        this.raceRank2About = raceRank2About;
    }

    public String getRaceRank2Url() {
        return raceRank2Url;
    }

    public void setRaceRank2Url(String raceRank2Url) {
        this.raceRank2Url = raceRank2Url;
    }

    public String getRaceRank3About() {
        return raceRank3About;
    }

    public void setRaceRank3About(String raceRank3About) {
        this.raceRank3About = raceRank3About;
    }

    public String getRaceRank3Url() {
        return raceRank3Url;
    }

    public void setRaceRank3Url(String raceRank3Url) {
        this.raceRank3Url = raceRank3Url;
    }

    public String getRaceOther1() {
        return raceOther1;
    }

    public void setRaceOther1(String raceOther1) {
        this.raceOther1 = raceOther1;
    }

    public String getRaceOther2() {
        return raceOther2;
    }

    public void setRaceOther2(String raceOther2) {
        this.raceOther2 = raceOther2;
    }
}
