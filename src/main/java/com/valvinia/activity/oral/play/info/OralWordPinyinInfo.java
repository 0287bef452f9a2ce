/*
 * A single pinyin unit with its score, one entry in a character's phone list.
 */
package com.valvinia.activity.oral.play.info;

public class OralWordPinyinInfo {



    public void setScore(int score) {
        this.score = score;
    }

    public void setPy_char(String py_char) {
        this.py_char = py_char;
    }

    public String getPy_char() {
        return py_char;
    }

    public int getScore() {
        return score;
    }

    public String py_char;
    public int score;
}
