/*
 * Holds one dictionary entry as a mutable bean: numeric id, code, sort, lock, type and status
 * fields, a boxed date, three free strings and a content value whose type the caller picks through
 * T. Each field is reached through its own getter and setter pair, and no method checks, converts
 * or links the values it stores.
 */
package com.valvinia.bean;

/**
 * T types only dictionaryContent and its two accessors, so every other field keeps the same type
 * whatever T is.
 */
public class DictionaryInfo<T> {
    private int dictionaryId;
    private String dictionaryName;
    private int dictionaryCode;
    private int dictionarySort;
    private int dictionaryLocked;
    /**
     * The date is a boxed Long, so it stays null until set, while the int fields beside it start
     * at 0; unboxing a null getDictionaryDate() into a long throws NullPointerException.
     */
    private Long dictionaryDate;
    private int dictionaryType;
    private int dictionaryStatus;
    private String dictionaryOther1;
    private String dictionaryOther2;
    private String dictionaryValue;
    /**
     * Holds whatever T the caller chose; the setter only assigns the reference, so the getter
     * hands back the same object that was set.
     */
    private T dictionaryContent;

    public int getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(int dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    public int getDictionaryCode() {
        return dictionaryCode;
    }

    public void setDictionaryCode(int dictionaryCode) {
        this.dictionaryCode = dictionaryCode;
    }

    public int getDictionarySort() {
        return dictionarySort;
    }

    public void setDictionarySort(int dictionarySort) {
        this.dictionarySort = dictionarySort;
    }

    public int getDictionaryLocked() {
        return dictionaryLocked;
    }

    public void setDictionaryLocked(int dictionaryLocked) {
        this.dictionaryLocked = dictionaryLocked;
    }

    public Long getDictionaryDate() {
        return dictionaryDate;
    }

    public void setDictionaryDate(Long dictionaryDate) {
        this.dictionaryDate = dictionaryDate;
    }

    public int getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(int dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public int getDictionaryStatus() {
        return dictionaryStatus;
    }

    public void setDictionaryStatus(int dictionaryStatus) {
        this.dictionaryStatus = dictionaryStatus;
    }

    public String getDictionaryOther1() {
        return dictionaryOther1;
    }

    public void setDictionaryOther1(String dictionaryOther1) {
        this.dictionaryOther1 = dictionaryOther1;
    }

    public String getDictionaryOther2() {
        return dictionaryOther2;
    }

    public void setDictionaryOther2(String dictionaryOther2) {
        this.dictionaryOther2 = dictionaryOther2;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }

    public void setDictionaryValue(String dictionaryValue) {
        this.dictionaryValue = dictionaryValue;
    }

    public T getDictionaryContent() {
        return dictionaryContent;
    }

    public void setDictionaryContent(T dictionaryContent) {
        this.dictionaryContent = dictionaryContent;
    }
}
