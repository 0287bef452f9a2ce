/*
 * Records one order: ids for the order, its user and the traded target, a trade number, a total
 * amount, a body text, app, nonce and promoter strings, and four timestamp and info-string pairs
 * for the create, channel, notify and query stages. Each field has a getter and setter pair that
 * only stores or returns the value, so nothing here checks that stages happen in order or that
 * fields agree with each other.
 */
package com.valvinia.bean;

public class OrderInfo {
    /**
     * All numeric fields are wrappers, so an order built field by field reads null for anything
     * not yet set; unboxing one into int or long throws NullPointerException.
     */
    private Integer orderId;                        //======= 订单Id
    private Integer orderType;                      // 订单类型
    private Integer orderStatus;                    // 订单状态
    private Integer orderUserId;                    // 订单 用户

    /**
     * The trade number is a String, not an Integer like orderId, so it keeps any leading zeros or
     * letters it is given.
     */
    private String orderOutTradeNo;                 // 订单号
    private Integer orderOutTradeTargetId;          // 产品Id
    private Integer orderOutTradeTargetType;        // 产品类型

    /**
     * The amount is an Integer, so it holds whole numbers only, up to 2147483647; this class
     * attaches no unit to it.
     */
    private Integer orderTotalAmount;               // 订单金额
    private String orderBody;                       // 商品描述，可空

    private String orderAppId;                      // 应用ID------对应渠道的AppId
    /**
     * Nonce and promoter strings are stored as given; nothing here generates or checks them.
     */
    private String orderOutNonceNo;                 // 随机字符串
    private String orderPromoterCode;               // 渠道 Id------对应渠道的PartnerId

    /**
     * The four timestamps pair up with the four info strings by suffix (Create, Channel, Notify,
     * Query); each is set on its own, so a caller can fill one stage's time without its text or
     * the other way round.
     */
    private Long orderTimestampOfCreate;            // 创建时间戳
    private Long orderTimestampOfChannel;           // 第三方返回时间戳
    private Long orderTimestampOfNotify;            // 服务器回存时间戳
    private Long orderTimestampOfQuery;             // 服务器查询时间戳

    private String orderInfoOfNotify;               // 服务器回存订单信息
    private String orderInfoOfQuery;                // 服务器查询订单信息
    private String orderInfoOfChannel;              // 第三方返回订单信息

    private String orderInfoOfCreate;               // 用户创建订单的信息

    public String getOrderInfoOfCreate() {
        return orderInfoOfCreate;
    }

    public void setOrderInfoOfCreate(String orderInfoOfCreate) {
        this.orderInfoOfCreate = orderInfoOfCreate;
    }

    public String getOrderInfoOfChannel() {
        return orderInfoOfChannel;
    }

    public void setOrderInfoOfChannel(String orderInfoOfChannel) {
        this.orderInfoOfChannel = orderInfoOfChannel;
    }


    public String getOrderInfoOfNotify() {
        return orderInfoOfNotify;
    }

    public void setOrderInfoOfNotify(String orderInfoOfNotify) {
        this.orderInfoOfNotify = orderInfoOfNotify;
    }

    public String getOrderInfoOfQuery() {
        return orderInfoOfQuery;
    }

    public void setOrderInfoOfQuery(String orderInfoOfQuery) {
        this.orderInfoOfQuery = orderInfoOfQuery;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(Integer orderUserId) {
        this.orderUserId = orderUserId;
    }

    public String getOrderOutTradeNo() {
        return orderOutTradeNo;
    }

    public void setOrderOutTradeNo(String orderOutTradeNo) {
        this.orderOutTradeNo = orderOutTradeNo;
    }

    /**
     * Target id and type are set by two separate calls; nothing ties a type to an id, so setting
     * one alone leaves the other as it was.
     */
    public void setOrderOutTradeTargetId(Integer orderOutTradeTargetId) {
        this.orderOutTradeTargetId = orderOutTradeTargetId;
    }

    public void setOrderOutTradeTargetType(Integer orderOutTradeTargetType) {
        this.orderOutTradeTargetType = orderOutTradeTargetType;
    }

    public Integer getOrderOutTradeTargetId() {
        return orderOutTradeTargetId;
    }

    public Integer getOrderOutTradeTargetType() {
        return orderOutTradeTargetType;
    }

    public Integer getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(Integer orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public String getOrderAppId() {
        return orderAppId;
    }

    public void setOrderAppId(String orderAppId) {
        this.orderAppId = orderAppId;
    }

    public void setOrderPromoterCode(String orderPromoterCode) {
        this.orderPromoterCode = orderPromoterCode;
    }

    public String getOrderPromoterCode() {
        return orderPromoterCode;
    }

    /**
     * Timestamps are Long wrappers stored as given; this class applies no unit or clock.
     */
    public Long getOrderTimestampOfCreate() {
        return orderTimestampOfCreate;
    }

    public void setOrderTimestampOfCreate(Long orderTimestampOfCreate) {
        this.orderTimestampOfCreate = orderTimestampOfCreate;
    }

    public Long getOrderTimestampOfChannel() {
        return orderTimestampOfChannel;
    }

    public void setOrderTimestampOfChannel(Long orderTimestampOfChannel) {
        this.orderTimestampOfChannel = orderTimestampOfChannel;
    }

    public Long getOrderTimestampOfNotify() {
        return orderTimestampOfNotify;
    }

    public void setOrderTimestampOfNotify(Long orderTimestampOfNotify) {
        this.orderTimestampOfNotify = orderTimestampOfNotify;
    }

    public Long getOrderTimestampOfQuery() {
        return orderTimestampOfQuery;
    }

    public void setOrderTimestampOfQuery(Long orderTimestampOfQuery) {
        this.orderTimestampOfQuery = orderTimestampOfQuery;
    }

    public void setOrderOutNonceNo(String orderOutNonceNo) {
        this.orderOutNonceNo = orderOutNonceNo;
    }

    public String getOrderOutNonceNo() {
        return orderOutNonceNo;
    }

    /**
     * These spare fields are declared after the methods, which Java allows; they start null like
     * the other wrappers.
     */
    private String orderOther1;                     // 订单备用字段1
    private String orderOther2;                     // 订单备用字段2

    public String getOrderOther1() {
        return orderOther1;
    }

    public void setOrderOther1(String orderOther1) {
        this.orderOther1 = orderOther1;
    }

    public String getOrderOther2() {
        return orderOther2;
    }

    public void setOrderOther2(String orderOther2) {
        this.orderOther2 = orderOther2;
    }
}
