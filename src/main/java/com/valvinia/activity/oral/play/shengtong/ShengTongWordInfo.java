/*
 * Data holder for one word entry, of the kind ShengTongSentenceInfo keeps in its details list: int
 * values and two strings, each stored and returned as is by a plain setter and getter pair, with
 * no validation or range checks.
 */
package com.valvinia.activity.oral.play.shengtong;

public class ShengTongWordInfo {
    /**
     * Every int field defaults to 0 and both String fields to null until their setters run, so a
     * reader cannot tell an unset int from a real 0.
     */
    private int charType;
    private int end;
    private int overall;
    private int overall_pron;
    private String pinyin;
    private int prominence;
    private int readType;
    private int start;
    private int tone;
    /**
     * Returned by getWord without copying or trimming, and stays null if setWord is never called.
     */
    private String word;

    public void setCharType(int charType) {
        this.charType = charType;
    }

    public void setOverall_pron(int overall_pron) {
        this.overall_pron = overall_pron;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public void setProminence(int prominence) {
        this.prominence = prominence;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getCharType() {
        return charType;
    }

    public int getOverall_pron() {
        return overall_pron;
    }

    public int getOverall() {
        return overall;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getTone() {
        return tone;
    }

    public int getReadType() {
        return readType;
    }

    public int getProminence() {
        return prominence;
    }

    public String getWord() {
        return word;
    }

    public String getPinyin() {
        return pinyin;
    }
}
