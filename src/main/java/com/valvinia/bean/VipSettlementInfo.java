/*
 * Mutable holder for one settlement record, pairing the settlement's own fields (ids, month and
 * year keys, status, commission count and value, Long timestamps) with three user display fields.
 * Every member is a plain getter or setter, so the object holds no rules of its own and each
 * caller must fill the fields in a consistent way.
 */
package com.valvinia.bean;

public class VipSettlementInfo {
	private int settlementId;
	private int settlementType;
	private int settlementUserId;
	/**
	 * Month and year keys are Strings, so their format is whatever the caller stores; nothing here
	 * parses or checks them.
	 */
	private String settlementMonthId;
	private int settlementStatus;

	/**
	 * Count and value are independent ints; neither setter recomputes or checks the other.
	 */
	private int settlementCommissionCount;
	private int settlementCommissionValue;
	private String settlementYearId;

	/**
	 * Boxed Long, so these are null until set, and an unset pay date reads back as null rather
	 * than 0.
	 */
	private Long settlementCreateDate;
	private Long settlementPayDate;

	private String settlementOther1;
	private String settlementOther2;

	/**
	 * Nothing in this class links these user fields to settlementUserId; whoever fills the object
	 * must keep them matching.
	 */
	private String userName;
	private String userPhone;
	private String userHeadImage;

	public int getSettlementId() {
		return settlementId;
	}

	public void setSettlementId(int settlementId) {
		this.settlementId = settlementId;
	}

	public int getSettlementType() {
		return settlementType;
	}

	public void setSettlementType(int settlementType) {
		this.settlementType = settlementType;
	}

	public int getSettlementUserId() {
		return settlementUserId;
	}

	public void setSettlementUserId(int settlementUserId) {
		this.settlementUserId = settlementUserId;
	}

	public String getSettlementMonthId() {
		return settlementMonthId;
	}

	public void setSettlementMonthId(String settlementMonthId) {
		this.settlementMonthId = settlementMonthId;
	}

	public int getSettlementStatus() {
		return settlementStatus;
	}

	public void setSettlementStatus(int settlementStatus) {
		this.settlementStatus = settlementStatus;
	}

	/**
	 * Setter comes before its getter here and takes a parameter named count, but it writes the
	 * same field the getter returns.
	 */
	public void setSettlementCommissionCount(int count) {
		this.settlementCommissionCount = count;
	}

	public int getSettlementCommissionCount() {
		return settlementCommissionCount;
	}

	public int getSettlementCommissionValue() {
		return settlementCommissionValue;
	}

	public void setSettlementCommissionValue(int settlementCommissionValue) {
		this.settlementCommissionValue = settlementCommissionValue;
	}

	public void setSettlementYearId(String settlementYearId) {
		this.settlementYearId = settlementYearId;
	}

	public String getSettlementYearId() {
		return settlementYearId;
	}

	public Long getSettlementCreateDate() {
		return settlementCreateDate;
	}

	public void setSettlementCreateDate(Long settlementCreateDate) {
		this.settlementCreateDate = settlementCreateDate;
	}

	public Long getSettlementPayDate() {
		return settlementPayDate;
	}

	public void setSettlementPayDate(Long settlementPayDate) {
		this.settlementPayDate = settlementPayDate;
	}

	public String getSettlementOther1() {
		return settlementOther1;
	}

	public void setSettlementOther1(String settlementOther1) {
		this.settlementOther1 = settlementOther1;
	}

	public String getSettlementOther2() {
		return settlementOther2;
	}

	public void setSettlementOther2(String settlementOther2) {
		this.settlementOther2 = settlementOther2;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}

}
