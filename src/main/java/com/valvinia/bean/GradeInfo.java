/*
 * Records one score passed from one user id to another about a target id, with a value, a weight,
 * a type, a status, a date and two spare strings, each behind a getter and setter pair. No method
 * here combines value with weight or checks any range.
 */
package com.valvinia.bean;

public class GradeInfo {
    private int gradeId;
    private int gradeFromUserId;
    private int gradeToUserId;
    /**
     * Value and weight are doubles, so fractional scores survive, and both start at 0.0, which a
     * caller cannot tell apart from a score explicitly set to zero.
     */
    private double gradeValue;
    private double gradeWeight;
    private int gradeTargetId;
    private int gradeType;
    private int gradeStatus;
    /**
     * Only the date is boxed, so it alone can be null; the int ids default to 0 when unset.
     */
    private Long gradeDate;
    /**
     * The spare strings are kept as given; nothing in this class reads them.
     */
    private String gradeOther1;
    private String gradeOther2;

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getGradeFromUserId() {
        return gradeFromUserId;
    }

    public void setGradeFromUserId(int gradeFromUserId) {
        this.gradeFromUserId = gradeFromUserId;
    }

    public int getGradeToUserId() {
        return gradeToUserId;
    }

    public void setGradeToUserId(int gradeToUserId) {
        this.gradeToUserId = gradeToUserId;
    }

    public double getGradeValue() {
        return gradeValue;
    }

    public void setGradeValue(double gradeValue) {
        this.gradeValue = gradeValue;
    }

    public double getGradeWeight() {
        return gradeWeight;
    }

    public void setGradeWeight(double gradeWeight) {
        this.gradeWeight = gradeWeight;
    }

    public int getGradeTargetId() {
        return gradeTargetId;
    }

    public void setGradeTargetId(int gradeTargetId) {
        this.gradeTargetId = gradeTargetId;
    }

    public int getGradeType() {
        return gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

    public int getGradeStatus() {
        return gradeStatus;
    }

    public void setGradeStatus(int gradeStatus) {
        this.gradeStatus = gradeStatus;
    }

    public Long getGradeDate() {
        return gradeDate;
    }

    public void setGradeDate(Long gradeDate) {
        this.gradeDate = gradeDate;
    }

    public String getGradeOther1() {
        return gradeOther1;
    }

    public void setGradeOther1(String gradeOther1) {
        this.gradeOther1 = gradeOther1;
    }

    public String getGradeOther2() {
        return gradeOther2;
    }

    public void setGradeOther2(String gradeOther2) {
        this.gradeOther2 = gradeOther2;
    }
}
