/*
 * Declares string keys for settlement data and three nested classes of int codes: settlement
 * period, requested time range and settlement status.
 */
package com.valvinia.bean.constant;

public class SettlementConstants 
{
	public static final String SETTLEMENT_INFO = "settlementInfo";
	public static final String SETTLEMENT_LIST = "settlementList";
	
	public static final String SETTLEMENT_ID = "settlementId";
	public static final String SETTLEMENT_MONTH_ID = "settlementMonthId";
	public static final String REQUEST_SETTLEMENT_TYPE = "requestSettlementType";
	public static final String SETTLEMENT_STATUS = "settlementStatus";
	
	
	/*
	 * settlementType:
	 *        001b 结算类型：按月：
	 *        010b 结算类型：按周：
	 */
	public static class SettlementType {
		public static final int SETTLEMENT_TYPE_MONTH = 1;
		public static final int SETTLEMENT_TYPE_WEEK = 1 << 1;
	}
	
	public static class RequestSettlementType {
		/**
		 * Each requested range is its own bit (1, 2, 4), so one request can name the current year
		 * and last month together as 1 | 4 = 5.
		 */
		public static final int REQUEST_TYPE_CURRENT_YEAR = 1;
		public static final int REQUEST_TYPE_CURRENT_MONTH = 1 << 1;
		public static final int REQUEST_TYPE_LAST_MONTH = 1 << 2;
	}
	
	/*
	 * settlementStatus:
	 *        000 0000 0010b：创建；
	 *        000 0000 0100b：管理员审核；
	 *        000 0000 1000b：推广者确认账单；
	 *        000 0001 0000b：管理员支付；
	 *        100 0000 0000b：管理员退款；
	 */
	public static class SettlementStatus {
		public static final int SETTLEMENT_STATUS_NO = 0;
		
		/**
		 * Status bits start at bit 1 (value 2), which leaves value 1 free. Refund sits at bit 10
		 * (1024), well apart from the review and pay steps at 4, 8 and 16.
		 */
		public static final int SETTLEMENT_STATUS_CREATE = 1 << 1;
		public static final int SETTLEMENT_STATUS_MANAGER_REVIEW = 1 << 2;
		
		public static final int SETTLEMENT_STATUS_PROMOTER_CONFIRM = 1 << 3;
		public static final int SETTLEMENT_STATUS_MANAGER_PAY = 1 << 4;
		
		public static final int SETTLEMENT_STATUS_MANAGER_REFUND = 1 << 10;
	}
}
