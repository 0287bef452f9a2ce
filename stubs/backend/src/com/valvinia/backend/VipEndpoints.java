package com.valvinia.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

/**
 * Stand-in endpoints of membership: orders (made here, never paid: no payment channel answers
 * this stand-in, so an order stays created and the buyer's membership stays as it was), an
 * order's status, a user's orders, and a member's promoter code, settlements and commissions.
 */
final class VipEndpoints {
  static final int ORDER_STATUS_CREATE = 2;
  private static final SecureRandom RANDOM = new SecureRandom();

  private VipEndpoints() {}

  static void register(BackendStandIn b) {
    registerSettlements(b);
    b.on("order/getPayUnifiedorder", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      int payType = req.integer("orderType", 2);
      JsonObject order = new JsonObject();
      order.addProperty("orderType", payType);
      order.addProperty("orderStatus", ORDER_STATUS_CREATE);
      order.addProperty("orderUserId", Store.i(caller, "id"));
      order.addProperty("orderOutTradeNo", System.currentTimeMillis() + "" + (1000 + RANDOM.nextInt(9000)));
      order.addProperty("orderOutTradeTargetType", req.integer("orderOutTradeTargetType", 0));
      order.addProperty("orderTotalAmount", req.integer("orderTotalAmount", 0));
      order.addProperty("orderBody", req.str("orderBody"));
      order.addProperty("orderPromoterCode", req.str("orderPromoterCode"));
      order.addProperty("orderOutNonceNo", Long.toHexString(RANDOM.nextLong()));
      order.addProperty("orderTimestampOfCreate", System.currentTimeMillis());
      req.store.insert("orders", "orderId", order);
      JsonObject payload = new JsonObject();
      payload.addProperty("orderInfo", payType == 1 ? wxOrder(order) : aliOrder(order));
      payload.addProperty("orderOutTradeNo", Store.s(order, "orderOutTradeNo"));
      return Reply.ok(payload);
    });
    b.on("order/queryPayOrderStatus", req -> {
      String tradeNo = req.str("orderOutTradeNo");
      int caller = req.callerId();
      List<JsonObject> rows = req.store.where("orders", o -> tradeNo != null
          && tradeNo.equals(Store.s(o, "orderOutTradeNo")) && Store.i(o, "orderUserId") == caller);
      if (rows.isEmpty()) {
        return Reply.fail("3801", "订单不存在");
      }
      rows.get(0).addProperty("orderTimestampOfQuery", System.currentTimeMillis());
      JsonObject payload = new JsonObject();
      payload.addProperty("orderInfo", rows.get(0).toString());
      return Reply.ok(payload);
    });
    b.on("order/getOrderInfoByUserId", req -> {
      int user = req.integer("userIdTarget", 0);
      int status = req.integer("orderStatus", 0);
      List<JsonObject> rows = req.store.where("orders", o -> Store.i(o, "orderUserId") == user
          && (status == 0 || Store.i(o, "orderStatus") == status));
      return Reply.ok(OralEndpoints.list("orderList", req, Store.newestFirst(rows, "orderTimestampOfCreate")));
    });
    b.on("vip/getUserPromoterCode", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      if (!isVip(caller)) {
        return Reply.fail("3802", "开通会员后才能推广赚佣金");
      }
      int id = Store.i(caller, "id");
      JsonObject promoter = req.store.find("promoters", "promoterUserId", id);
      if (promoter == null) {
        promoter = new JsonObject();
        promoter.addProperty("promoterUserId", id);
        promoter.addProperty("promoterStatus", 2);
        promoter.addProperty("promoterType", 1);
        promoter.addProperty("promoterCode", "P" + (100000 + id));
        promoter.addProperty("promoterCommissionPercent", 20);
        promoter.addProperty("promoterCreateDate", System.currentTimeMillis());
        req.store.insert("promoters", "promoterId", promoter);
      }
      return Reply.ok(OralEndpoints.one("promoterInfo", promoter));
    });
    b.on("vip/getSettlementList", req -> {
      int caller = req.callerId();
      if (caller == 0) {
        return Reply.notSignedIn();
      }
      List<JsonObject> rows = req.store.where("settlements", s -> Store.i(s, "settlementUserId") == caller);
      return Reply.ok(OralEndpoints.list("settlementList", req, Store.newestFirst(rows, "settlementCreateDate")));
    });
    b.on("vip/getCommissionList", req -> {
      int caller = req.callerId();
      if (caller == 0) {
        return Reply.notSignedIn();
      }
      String month = req.str("commissionMonthId");
      List<JsonObject> rows = req.store.where("commissions", c -> Store.i(c, "commissionUserIdTo") == caller
          && (month == null || month.equals(Store.s(c, "commissionMonthId"))));
      return Reply.ok(OralEndpoints.list("commissionList", req, Store.newestFirst(rows, "commissionCreateDate")));
    });
  }

  /**
   * Settlements: monthly commission totals a member confirms for payout (4 to confirm, 8
   * confirmed, 16 paid; 2 still adding up). A member may only confirm their own; a manager may set
   * any status. The reply carries the settlement and its month's list.
   */
  static void registerSettlements(BackendStandIn b) {
    b.on("review/reviewUpdateSettlementStatus", req -> {
      JsonObject caller = req.caller();
      if (caller == null) {
        return Reply.notSignedIn();
      }
      JsonObject row = req.store.find("settlements", "settlementId", req.integer("settlementId", 0));
      int status = req.integer("settlementStatus", 0);
      boolean manager = AdminEndpoints.allowed(req, AdminEndpoints.PERMISSION_ALL);
      boolean ownConfirm = row != null && Store.i(row, "settlementUserId") == Store.i(caller, "id")
          && Store.i(row, "settlementStatus") == 4 && status == 8;
      if (row == null || !(manager || ownConfirm)) {
        return Reply.fail("3002", "无权操作");
      }
      row.addProperty("settlementStatus", status);
      if (status == 16) {
        row.addProperty("settlementPayDate", System.currentTimeMillis());
      }
      String month = Store.s(row, "settlementMonthId");
      JsonObject payload = OralEndpoints.one("settlementInfo", row);
      payload.add("settlementList", Store.page(req.store.where("settlements",
          s -> month != null && month.equals(Store.s(s, "settlementMonthId"))), 0, 100));
      return Reply.ok(payload);
    });
    b.on("review/reviewGetSettlementList", req -> {
      if (!AdminEndpoints.allowed(req, AdminEndpoints.PERMISSION_ALL)) {
        return Reply.fail("3002", "无权操作");
      }
      int mask = req.integer("settlementStatus", 30);
      String month = req.str("settlementMonthId");
      List<JsonObject> rows = req.store.where("settlements", s -> (Store.i(s, "settlementStatus") & mask) != 0
          && (month == null || month.isEmpty() || month.equals(Store.s(s, "settlementMonthId"))));
      return Reply.ok(OralEndpoints.list("settlementList", req, Store.newestFirst(rows, "settlementCreateDate")));
    });
    b.on("review/reviewGetCommissionList", req -> {
      if (!AdminEndpoints.allowed(req, AdminEndpoints.PERMISSION_ALL)) {
        return Reply.fail("3002", "无权操作");
      }
      int user = req.integer("commissionUserIdTo", 0);
      String month = req.str("commissionMonthId");
      List<JsonObject> rows = req.store.where("commissions", c -> Store.i(c, "commissionUserIdTo") == user
          && (month == null || month.equals(Store.s(c, "commissionMonthId"))));
      return Reply.ok(OralEndpoints.list("commissionList", req, Store.newestFirst(rows, "commissionCreateDate")));
    });
  }

  /** As the app's account cache decides it: permanent, or a membership date still to come. */
  static boolean isVip(JsonObject user) {
    return Store.i(user, "userVipType") == 1024 || Store.l(user, "userVipDate") > System.currentTimeMillis();
  }

  /** The order string the Alipay SDK takes (key=value pairs); no channel will ever pay it. */
  private static String aliOrder(JsonObject order) {
    return "out_trade_no=" + Store.s(order, "orderOutTradeNo") + "&total_amount="
        + String.format("%.2f", Store.i(order, "orderTotalAmount") / 100.0) + "&subject=vip"
        + "&timestamp=" + Store.l(order, "orderTimestampOfCreate");
  }

  /** The prepaid order the WeChat SDK takes, in the keys PayWXUnifiedOrderInfo reads. */
  private static String wxOrder(JsonObject order) {
    JsonObject wx = new JsonObject();
    wx.addProperty("appid", "wx-stand-in");
    wx.addProperty("mch_id", "stand-in");
    wx.addProperty("prepay_id", "prepay-" + Store.s(order, "orderOutTradeNo"));
    wx.addProperty("packageValue", "Sign=WXPay");
    wx.addProperty("nonce_str", Store.s(order, "orderOutNonceNo"));
    wx.addProperty("timeStamp", String.valueOf(Store.l(order, "orderTimestampOfCreate") / 1000));
    // A fixed text stands in for the signature, so the WeChat SDK gets no sign it could verify.
    wx.addProperty("sign", "unsigned");
    return wx.toString();
  }
}
