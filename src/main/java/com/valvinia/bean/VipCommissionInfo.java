/*
 * Flat record of one commission entry. It joins the commission's own fields with the display data
 * of the related user and the order-center numbers of the order behind it. Counters, ids and
 * prices are primitive ints that default to 0. The two timestamps are boxed Longs that default to
 * null. The class only stores and returns values; any link between the paying, commission and
 * original prices is left to its callers.
 */
package com.valvinia.bean;

public class VipCommissionInfo {


    /**
     * 收益Id
     */
    private int commissionId;
    /**
     * 收益状态
     */
    private int commissionStatus;
    /**
     * 收益类型
     */
    private int commissionType;
    /**
     * 收益来源人Id
     */
    private int commissionUserIdFrom;
    /**
     * 收益目标人Id
     */
    private int commissionUserIdTo;
    /**
     * 收益原价价格
     */
    private int commissionPriceOriginal;
    /**
     * 收益支付价格
     */
    private int commissionPricePay;
    /**
     * 收益佣金价格
     */
    private int commissionPriceCommission;
    /**
     * 收益创建时间
     */
    private Long commissionCreateDate;
    /**
     * 收益结算时间
     */
    private Long commissionSettlementDate;
    /**
     * 收益所属账单月
     */
    private String commissionMonthId;
    /**
     * 预留字段1
     */
    private String commissionOther1;
    /**
     * 预留字段2
     */
    private String commissionOther2;

    /**
     * 用户昵称
     */
    private String userName;
    /**
     * 用户头像
     */
    private String userHeadImage;
    /**
     * 用户手机号码
     */
    private String userPhone;


    /**
     * 订单中心内部订单号
     */
    private String orderOutNonceNo;
    /**
     * 订单中心外部订单号
     */
    private String orderOutTradeNo;

    /**
     * Primitive int, so an entry whose id was never set reads as 0 rather than null.
     */
    public int getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(int commissionId) {
        this.commissionId = commissionId;
    }

    public int getCommissionStatus() {
        return commissionStatus;
    }

    public void setCommissionStatus(int commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public int getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
    }

    public int getCommissionUserIdFrom() {
        return commissionUserIdFrom;
    }

    public void setCommissionUserIdFrom(int commissionUserIdFrom) {
        this.commissionUserIdFrom = commissionUserIdFrom;
    }

    public int getCommissionUserIdTo() {
        return commissionUserIdTo;
    }

    public void setCommissionUserIdTo(int commissionUserIdTo) {
        this.commissionUserIdTo = commissionUserIdTo;
    }

    /**
     * Prices are held as ints with no unit or scale given here. Callers must agree on what one
     * unit means before formatting or adding them.
     */
    public int getCommissionPriceOriginal() {
        return commissionPriceOriginal;
    }

    public void setCommissionPriceOriginal(int commissionPriceOriginal) {
        this.commissionPriceOriginal = commissionPriceOriginal;
    }

    public int getCommissionPricePay() {
        return commissionPricePay;
    }

    public void setCommissionPricePay(int commissionPricePay) {
        this.commissionPricePay = commissionPricePay;
    }

    public void setCommissionPriceCommission(int commissionPriceCommission) {
        this.commissionPriceCommission = commissionPriceCommission;
    }

    /**
     * No rule here ties the commission amount to the original or paid price. Each of the three is
     * set on its own.
     */
    public int getCommissionPriceCommission() {
        return commissionPriceCommission;
    }

    /**
     * Boxed Long, so it returns null when the entry has no creation time. Check before unboxing.
     */
    public Long getCommissionCreateDate() {
        return commissionCreateDate;
    }

    public void setCommissionCreateDate(Long commissionCreateDate) {
        this.commissionCreateDate = commissionCreateDate;
    }

    /**
     * Also null until set, for example for an entry that has not been settled yet.
     */
    public Long getCommissionSettlementDate() {
        return commissionSettlementDate;
    }

    public void setCommissionSettlementDate(Long commissionSettlementDate) {
        this.commissionSettlementDate = commissionSettlementDate;
    }

    /**
     * Held as a String, so callers compare or sort billing months as text.
     */
    public String getCommissionMonthId() {
        return commissionMonthId;
    }

    public void setCommissionMonthId(String commissionMonthId) {
        this.commissionMonthId = commissionMonthId;
    }

    public String getCommissionOther1() {
        return commissionOther1;
    }

    /**
     * The user fields hold display data alongside the commission ids. Which of the from and to
     * users they describe is decided by whoever fills them in.
     */
    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setCommissionOther1(String commissionOther1) {
        this.commissionOther1 = commissionOther1;
    }

    public String getCommissionOther2() {
        return commissionOther2;
    }

    public void setCommissionOther2(String commissionOther2) {
        this.commissionOther2 = commissionOther2;
    }

    /**
     * Setters and getters for the internal and external order numbers of the order behind this
     * commission. Both are null until set.
     */
    public void setOrderOutNonceNo(String orderOutNonceNo) {
        this.orderOutNonceNo = orderOutNonceNo;
    }

    public void setOrderOutTradeNo(String orderOutTradeNo) {
        this.orderOutTradeNo = orderOutTradeNo;
    }

    public String getOrderOutNonceNo() {
        return orderOutNonceNo;
    }

    public String getOrderOutTradeNo() {
        return orderOutTradeNo;
    }
}
