/*
 * Holds the parsed scoring result of one recording as a bean with a getter and setter per field.
 * The activity obtains it from FastJsonHelper.getShengTongResultInfoByResultJson. There it reads
 * pronunciation, fluency, tone and rhythm for the score rings, overall for the total line, and
 * sentences for the list rows.
 */
package com.valvinia.activity.oral.play.shengtong;

import java.util.List;

public class ShengTongResultInfo {
    /**
     * The four scores read by the activity are shown both as ring progress and as plain numbers.
     */
    private int pronunciation;

    private int rhythm;

    private int tone;

    private int overall;

    private int fluency;

    private int integrity;

    private int speed;

    /**
     * A field name with an underscore yields bean accessors that keep it, so the property is
     * resource_version.
     */
    private String resource_version;

    private String duration;

    /**
     * Null until setSentences runs; the activity passes this list to the adapter's addData as it
     * is.
     */
    private List<ShengTongSentenceInfo> sentences;

    public void setPronunciation(int pronunciation){
        this.pronunciation = pronunciation;
    }

    public void setRhythm(int rhythm){
        this.rhythm = rhythm;
    }

    public void setTone(int tone){
        this.tone = tone;
    }

    public void setOverall(int overall){
        this.overall = overall;
    }

    public void setFluency(int fluency){
        this.fluency = fluency;
    }

    public void setIntegrity(int integrity){
        this.integrity = integrity;
    }

    public void setSpeed(int speed){
        this.speed = speed;
    }

    public void setResource_version(String resource_version){
        this.resource_version = resource_version;
    }

    public void setDuration(String duration){
        this.duration = duration;
    }

    public void setSentences(List<ShengTongSentenceInfo> sentences){
        this.sentences = sentences;
    }

    public int getPronunciation(){
        return this.pronunciation;
    }

    public int getRhythm(){
        return this.rhythm;
    }

    public int getTone(){
        return this.tone;
    }

    public int getOverall(){
        return this.overall;
    }

    public int getFluency(){
        return this.fluency;
    }

    public int getIntegrity(){
        return this.integrity;
    }

    public int getSpeed(){
        return this.speed;
    }

    public String getResource_version(){
        return this.resource_version;
    }

    public String getDuration(){
        return this.duration;
    }

    public List<ShengTongSentenceInfo> getSentences(){
        return this.sentences;
    }
}
