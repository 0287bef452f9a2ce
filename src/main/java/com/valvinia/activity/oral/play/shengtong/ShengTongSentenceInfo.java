/*
 * Data holder for one scored sentence: plain int and String values plus a list of
 * ShengTongWordInfo entries, each read and written through a matching getter and setter with no
 * checks or conversion.
 */
package com.valvinia.activity.oral.play.shengtong;

import java.util.List;

public class ShengTongSentenceInfo {
    private int beginIndex;
    /**
     * setDetails stores the given list reference and getDetails returns that same reference, so
     * changes made through either side are visible to the other; it is null until set.
     */
    private List<ShengTongWordInfo> details;
    private int end;
    private int endIndex;
    private int overall;
    private int overall_pron;
    /**
     * Null until setSentence is called, while every int field defaults to 0.
     */
    private String sentence;
    private int start;

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setOverall_pron(int overall_pron) {
        this.overall_pron = overall_pron;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setDetails(List<ShengTongWordInfo> details) {
        this.details = details;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getOverall_pron() {
        return overall_pron;
    }

    public int getEnd() {
        return end;
    }

    public int getOverall() {
        return overall;
    }

    public int getStart() {
        return start;
    }

    public String getSentence() {
        return sentence;
    }

    public List<ShengTongWordInfo> getDetails() {
        return details;
    }
}
