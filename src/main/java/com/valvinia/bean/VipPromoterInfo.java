/*
 * Mutable holder for one promoter record: ids, status and type codes, a commission percentage, two
 * Long timestamps and free-text fields, each read and written through a matching getter and setter
 * that do nothing beyond the read or write, with no checks or derived values.
 */
package com.valvinia.bean;

public class VipPromoterInfo {
	/**
	 * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a value
	 * that was never assigned.
	 */
	private int promoterId;
	private int promoterStatus;
	private int promoterType;
	private int promoterUserId;

	private String promoterCode;
	/**
	 * Held as a whole number with no range check, so the setter accepts negative values or values
	 * above 100 as given.
	 */
	private int promoterCommissionPercent;

	/**
	 * Boxed Long, so unlike the int fields these stay null until set; unboxing the getter result
	 * into a long throws NullPointerException in that case.
	 */
	private Long promoterCreateDate;
	private Long promoterEndDate;

	private String promoterRealName;
	private String promoterRealNo;

	/**
	 * Two spare string slots that no code in this class gives any meaning.
	 */
	private String promoterOther1;
	private String promoterOther2;

	public int getPromoterId() {
		return promoterId;
	}

	public void setPromoterId(int promoterId) {
		this.promoterId = promoterId;
	}

	public int getPromoterStatus() {
		return promoterStatus;
	}

	public void setPromoterStatus(int promoterStatus) {
		this.promoterStatus = promoterStatus;
	}

	public int getPromoterType() {
		return promoterType;
	}

	public void setPromoterType(int promoterType) {
		this.promoterType = promoterType;
	}

	public int getPromoterUserId() {
		return promoterUserId;
	}

	public void setPromoterUserId(int promoterUserId) {
		this.promoterUserId = promoterUserId;
	}

	public String getPromoterCode() {
		return promoterCode;
	}

	public void setPromoterCode(String promoterCode) {
		this.promoterCode = promoterCode;
	}

	public int getPromoterCommissionPercent() {
		return promoterCommissionPercent;
	}

	public void setPromoterCommissionPercent(int promoterCommissionPercent) {
		this.promoterCommissionPercent = promoterCommissionPercent;
	}

	public Long getPromoterCreateDate() {
		return promoterCreateDate;
	}

	public void setPromoterCreateDate(Long promoterCreateDate) {
		this.promoterCreateDate = promoterCreateDate;
	}

	public Long getPromoterEndDate() {
		return promoterEndDate;
	}

	public void setPromoterEndDate(Long promoterEndDate) {
		this.promoterEndDate = promoterEndDate;
	}

	public String getPromoterRealName() {
		return promoterRealName;
	}

	public void setPromoterRealName(String promoterRealName) {
		this.promoterRealName = promoterRealName;
	}

	public String getPromoterRealNo() {
		return promoterRealNo;
	}

	public void setPromoterRealNo(String promoterRealNo) {
		this.promoterRealNo = promoterRealNo;
	}

	public String getPromoterOther1() {
		return promoterOther1;
	}

	public void setPromoterOther1(String promoterOther1) {
		this.promoterOther1 = promoterOther1;
	}

	public String getPromoterOther2() {
		return promoterOther2;
	}

	public void setPromoterOther2(String promoterOther2) {
		this.promoterOther2 = promoterOther2;
	}

}
