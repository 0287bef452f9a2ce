/*
 * One scored character of an evaluated sentence: its Chinese character, pinyin, position number,
 * score and a list of per-phone pinyin scores.
 */
package com.valvinia.activity.oral.play.info;

import java.util.List;

public class OralWordInfo {
    /**
     * Sets only the position and character; pinyin, score and phone list start empty.
     */
    public OralWordInfo(int no, String chn_char) {
        this.no = no;
        this.chn_char = chn_char;
    }

    public OralWordInfo() {
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getScore() {
        return score;
    }

    public List<OralWordPinyinInfo> getPhone() {
        return phone;
    }

    public String getChn_char() {
        return chn_char;
    }

    public String getPy_char() {
        return py_char;
    }

    public void setChn_char(String chn_char) {
        this.chn_char = chn_char;
    }

    public void setPhone(List<OralWordPinyinInfo> phone) {
        this.phone = phone;
    }

    public void setPy_char(String py_char) {
        this.py_char = py_char;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The fields are public, so code can set them directly as well as through the setters.
     */
    public String chn_char;
    public String py_char;
    public int no;
    public int score;
    /**
     * Phone-level breakdown for this character; null until set.
     */
    public List<OralWordPinyinInfo> phone;
}
