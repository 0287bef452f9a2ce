/*
 * Drives the membership screens under Robolectric against a BackendStandIn whose store tables
 * (users, orders, settlements) the tests seed and read directly, so each check covers both the
 * screen and the stored rows. A test logs in through StandIn and builds OpenVipActivity, or builds
 * a NormalActivity that hosts the page named by its ProxyActivityManager.CLASS_PATH extra. It then
 * clicks views and waits with until or run for the asynchronous replies. The @Before hook starts
 * the backend, and the @After hook strips membership fields and empties orders and settlements so
 * that rows written by one test do not reach the next.
 */
package com.valvinia.activity.main.my.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.SettingActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Membership jobs from the member centre, against the backend stand-in (payment never completes). */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
  /**
   * Milliseconds in one day, used to place userVipDate a whole number of days after now.
   */
  private static final long DAY = 24L * 3600 * 1000;
  private BackendStandIn backend;

  @Before
  public void backend() {
    // A fresh backend per test; keeping it in a field lets the tests and the helpers reach its
    // store.
    backend = StandIn.start();
  }

  @After
  public void noMembers() {
    // Replies still in flight are discarded before the tables are reset, so a late reply cannot
    // write into the next test.
    StandIn.dropLateReplies();
    // Tests add userVipType and userVipDate to existing user rows, and removing both keys returns
    // every user to non-member.
    for (JsonObject user : backend.store.table("users")) {
      user.remove("userVipType");
      user.remove("userVipDate");
    }
    // Orders and settlements are created only by these tests, so both tables are emptied outright.
    backend.store.table("orders").clear();
    backend.store.table("settlements").clear();
  }

  @Test
  public void buyingATierByAlipayMakesAnUnpaidOrderAndLeavesMembershipOff() {
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    // The third tier, then Alipay, then the buy button; the agreement dialog appears only after
    // the buy press.
    vip.findViewById(R.id.layout_item_3).performClick();
    vip.findViewById(R.id.layout_pay_ali).performClick();
    vip.findViewById(R.id.tv_button_ok).performClick();
    // The VIP agreement is asked for first; agreeing goes on with the purchase.
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // until polls until the order row exists, and run then lets 500 ms pass so the payment reply
    // is handled before the assertions.
    until(() -> !backend.store.table("orders").isEmpty());
    run(Duration.ofMillis(500));

    JsonObject order = backend.store.table("orders").get(0);
    assertEquals(2, order.get("orderType").getAsInt());
    assertEquals(1, order.get("orderOutTradeTargetType").getAsInt());
    assertEquals(16800, order.get("orderTotalAmount").getAsInt());
    assertEquals(2, order.get("orderStatus").getAsInt());
    // The Alipay stand-in answers "cancelled": no result screen, no membership.
    assertNull(shadowOf(vip).getNextStartedActivity());
    assertFalse(AppAcountCache.isVip());
    // The status is read again through find by orderUserId after the payment reply and must still
    // be 2, the value the new order had.
    assertEquals(2, backend.store.find("orders", "orderUserId", 2).get("orderStatus").getAsInt());
  }

  @Test
  public void closingThePayResultRefreshesTheMembershipShown() {
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    TextView kind = vip.findViewById(R.id.tv_about);
    // The label is captured before the backend changes, so the test can show that it really
    // changed rather than already reading 普通会员.
    CharSequence before = kind.getText();
    // As if the server had been told of a payment: five days of membership.
    backend.store.find("users", "id", 2).addProperty("userVipType", 8);
    // Five days plus one hour (5 × 86 400 000 + 3 600 000 ms ahead) keeps the remaining time above
    // five full days while the test runs, so the text can end with 还剩5天.
    backend.store.find("users", "id", 2).addProperty("userVipDate", System.currentTimeMillis() + 5 * DAY + 3600_000);

    // PayResultActivity is opened as the app hosts proxied pages: a NormalActivity whose
    // CLASS_PATH extra names the page class.
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, PayResultActivity.class.getName());
    NormalActivity result = Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    // Pressing OK on the result page is what makes the still-open OpenVipActivity reload; the test
    // expects userVipType 8 to show as 普通会员.
    result.findViewById(R.id.tv_button_ok).performClick();
    until(() -> "普通会员".contentEquals(kind.getText()));
    assertFalse("普通会员".contentEquals(before));
    assertTrue(((TextView) vip.findViewById(R.id.tv_open_vip)).getText().toString().endsWith("还剩5天"));
    assertEquals("立即续费", ((TextView) vip.findViewById(R.id.tv_button_ok)).getText().toString());
    assertTrue(AppAcountCache.isVip());
  }

  @Test
  public void thePermanentTierShowsAndTheButtonIsOff() {
    // Set before login so the account fetched at login carries the tier; although userVipDate is 1
    // ms after the epoch, the test expects 永久会员 and a disabled button.
    backend.store.find("users", "id", 2).addProperty("userVipType", 1024);
    backend.store.find("users", "id", 2).addProperty("userVipDate", 1L);
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    assertEquals("永久会员", ((TextView) vip.findViewById(R.id.tv_about)).getText().toString());
    assertFalse(vip.findViewById(R.id.tv_button_ok).isEnabled());
  }

  @Test
  public void recentBuyersTickerAndTheirList() {
    // User 1 is given a tier before the screen opens, and the test then waits for the ticker text
    // about the 168元 annual card.
    backend.store.find("users", "id", 1).addProperty("userVipType", 1);
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    TextView tips = vip.findViewById(R.id.tv_tips);
    until(() -> tips.getText().toString().contains("成功开通168元年卡会员"));
    tips.performClick();
    // Clicking the ticker starts a NormalActivity naming VipUserListActivity, and that same intent
    // is used to build the list page.
    Intent list = shadowOf(vip).getNextStartedActivity();
    assertEquals(VipUserListActivity.class.getName(), list.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, list).setup().get();
    until(() -> shows(host.getWindow().getDecorView(), "168元年卡会员"));
  }

  @Test
  public void promotionOpensTheEarnPageForOthersAndTheCodeForMembers() {
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    // While the account is not a member, tv_right opens WebViewActivity directly, so the component
    // class is checked rather than CLASS_PATH.
    vip.findViewById(R.id.tv_right).performClick();
    Intent page = shadowOf(vip).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

    // Only userVipDate is set, 30 days ahead, and login is repeated so the account is reloaded;
    // the same OpenVipActivity, not rebuilt, then opens PromoterCenterActivity.
    backend.store.find("users", "id", 2).addProperty("userVipDate", System.currentTimeMillis() + 30 * DAY);
    login("13800000002", "reader123");
    vip.findViewById(R.id.tv_right).performClick();
    Intent center = shadowOf(vip).getNextStartedActivity();
    assertEquals(PromoterCenterActivity.class.getName(), center.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity host = Robolectric.buildActivity(NormalActivity.class, center).setup().get();
    TextView code = host.findViewById(R.id.textView_promoter_code);
    // The promoter code arrives asynchronously, so the test polls the text view.
    until(() -> code.getText().toString().startsWith("P1"));
    host.findViewById(R.id.tv_button_ok).performClick();
    assertEquals(VipCommissionList.class.getName(),
        shadowOf(host).getNextStartedActivity().getStringExtra(ProxyActivityManager.CLASS_PATH));
  }

  @Test
  public void aMemberConfirmsLastMonthsCommissionForPayout() {
    JsonObject settlement = monthToConfirm();
    commissionList().findViewById(R.id.tv_button_ok).performClick();
    // The returned settlement object is polled, so the status must change on that same stored row.
    until(() -> settlement.get("settlementStatus").getAsInt() == 8);
  }

  @Test
  public void anAccountWithoutWeChatIsSentToBindItBeforePayout() {
    // Without userWxId, the confirm button sends the member to SettingActivity instead of
    // confirming.
    backend.store.find("users", "id", 2).remove("userWxId");
    JsonObject settlement = monthToConfirm();
    NormalActivity list = commissionList();
    list.findViewById(R.id.tv_button_ok).performClick();
    assertEquals(SettingActivity.class.getName(),
        shadowOf(list).getNextStartedActivity().getStringExtra(ProxyActivityManager.CLASS_PATH));
    run(Duration.ofMillis(500));
    // After 500 ms the status is still 4, the value monthToConfirm seeded, so the settlement was
    // not confirmed.
    assertEquals(4, settlement.get("settlementStatus").getAsInt());
  }

  /** A member's month as the server's monthly run would have left it: two commissions to confirm. */
  private JsonObject monthToConfirm() {
    // The account is made a member for 30 days; then one settlement row for user 2, with status 4
    // and two commissions totalling 6720, is inserted and returned as stored, carrying its
    // settlementId.
    backend.store.find("users", "id", 2).addProperty("userVipDate", System.currentTimeMillis() + 30 * DAY);
    JsonObject month = new JsonObject();
    month.addProperty("settlementUserId", 2);
    month.addProperty("settlementMonthId", "2026-11");
    month.addProperty("settlementStatus", 4);
    month.addProperty("settlementCommissionCount", 2);
    month.addProperty("settlementCommissionValue", 6720);
    month.addProperty("settlementCreateDate", System.currentTimeMillis());
    return backend.store.insert("settlements", "settlementId", month);
  }

  private static NormalActivity commissionList() {
    // Logs in on each call, then waits for 请确认提现 so callers receive a list already showing the
    // seeded month.
    login("13800000002", "reader123");
    NormalActivity list = Robolectric.buildActivity(NormalActivity.class,
        new Intent().putExtra(ProxyActivityManager.CLASS_PATH, VipCommissionList.class.getName())).setup().get();
    TextView status = list.findViewById(R.id.tv_commission_status);
    until(() -> "请确认提现".contentEquals(status.getText()));
    return list;
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }

  /**
   * Depth-first search of the view tree for a TextView whose text contains the given substring;
   * hidden views count too.
   */
  static boolean shows(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
      return true;
    }
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        if (shows(g.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
