/*
 * Checks the title buttons that a WebViewActivity builds from the button1 and action1 query
 * parameters of its URL. Each test starts its page through startActivityOpenUrl or from another
 * screen, clicks tv_button_1, and inspects the started intents or the shared HomePopWindow menu.
 * The backend comes from StandIn.start before each test. Membership is set as userVipDate on the
 * stored user row with id 2, and noMembers removes it afterwards. Login goes through
 * StandIn.login.
 */
package com.valvinia.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.StandIn;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Title-bar buttons a page's URL defines, as the membership pages use them. */
@RunWith(RobolectricTestRunner.class)
public class WebTitleButtonsJobTest {
  /** The extra WebViewActivity's starters put the address under. */
  private static final String URL_EXTRA = "PARAM_URL";
  /**
   * Its store is edited directly to make user 2 a member or not.
   */
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
  }

  @After
  public void noMembers() {
    // Removing userVipDate keeps membership set by one test from carrying into the next.
    StandIn.dropLateReplies();
    backend.store.find("users", "id", 2).remove("userVipDate");
  }

  @Test
  public void theBecomeAMemberButtonOpensTheMemberCentre() {
    login("13800000002", "reader123");
    OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
    // tv_right opens a page whose first button carries a fixed label; clicking it starts
    // OpenVipActivity and finishes the page.
    vip.findViewById(R.id.tv_right).performClick();
    Intent open = shadowOf(vip).getNextStartedActivity();
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    TextView button = page.findViewById(R.id.tv_button_1);
    assertEquals(View.VISIBLE, button.getVisibility());
    assertEquals("开通会员赚佣金", button.getText().toString());
    button.performClick();
    assertEquals(OpenVipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    assertTrue(page.isFinishing());
  }

  @Test
  public void aMembersDownloadButtonOpensThePromotionPageWithTheirCode() {
    // 86,400,000 ms is one day, so userVipDate lies a day ahead and the user counts as a member
    // when logging in.
    backend.store.find("users", "id", 2).addProperty("userVipDate", System.currentTimeMillis() + 86_400_000L);
    login("13800000002", "reader123");
    android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    // Here action1 is the word app_down_url rather than a link.
    WebViewActivity.startActivityOpenUrl(from, "https://app.promo-host.example/tuiguang/vip_tuiguang?button1=%E6%8E%A8%E5%B9%BF&action1=app_down_url");
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    page.findViewById(R.id.tv_button_1).performClick();
    assertTrue(page.isFinishing());
    // The page finishes on the click, but the next screen is started later, so peek, which leaves
    // the intent in place, is checked through until before the intent is taken.
    until(() -> shadowOf(page).peekNextStartedActivity() != null);
    // The next page's URL carries the member's promotion_code and action1 set to
    // share_to_wx_friend.
    Uri next = Uri.parse(shadowOf(page).getNextStartedActivity().getStringExtra(URL_EXTRA));
    assertEquals("P100002", next.getQueryParameter("promotion_code"));
    assertEquals("share_to_wx_friend", next.getQueryParameter("action1"));
  }

  @Test
  public void aButtonsLinkOpensItsOwnPageOnASecondScreen() {
    android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    WebViewActivity.startActivityOpenUrl(from, "https://app.promo-host.example/tuiguang/a?button1=%E8%A7%84%E5%88%99"
        + "&action1=https%3A%2F%2Fapp.promo-host.example%2Frules");
    WebViewActivity first = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    first.findViewById(R.id.tv_button_1).performClick();
    WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
    // The second screen puts its WebView in its own main_content, and that WebView's context is
    // the second activity.
    WebView page = (WebView) ((ViewGroup) second.findViewById(R.id.main_content)).getChildAt(0);
    assertSame(second, page.getContext());
    assertEquals("https://app.promo-host.example/rules", shadowOf(page).getLastLoadedUrl());
    // This class has no list of pages to finish afterwards, so both screens are finished here.
    second.finish();
    first.finish();
  }

  @Test
  public void theShareButtonsOthersEntryOffersTheAppsBesideWechatAndQq() throws Exception {
    // The menu is one for the process; an earlier test may have left it showing.
    java.lang.reflect.Field shared = HomePopWindow.class.getDeclaredField("mInstance");
    shared.setAccessible(true);
    shared.set(null, null);
    android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    String url = "https://app.promo-host.example/tuiguang/a?button1=%E5%88%86%E4%BA%AB&action1=share_button_on";
    WebViewActivity.startActivityOpenUrl(from, url);
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
    // With only com.tencent.mm able to take text/plain ACTION_SEND, the other-apps entry starts
    // nothing.
    shadowOf(page.getPackageManager()).addResolveInfoForIntent(text, handler("com.tencent.mm"));
    shareToOthers(page);
    assertNull(shadowOf(page).getNextStartedActivity());

    // Once a second handler is registered, the chooser wraps an intent aimed at that package,
    // carrying the page URL as EXTRA_TEXT.
    shadowOf(page.getPackageManager()).addResolveInfoForIntent(text, handler("com.example.notes"));
    shareToOthers(page);
    Intent chooser = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent notes = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.example.notes", notes.getPackage());
    assertEquals(url, notes.getStringExtra(Intent.EXTRA_TEXT));
    page.finish();
  }

  private static ResolveInfo handler(String packageName) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    // A minimal ResolveInfo whose activity name is the package name followed by .ShareActivity.
    info.activityInfo.name = packageName + ".ShareActivity";
    return info;
  }

  private static void shareToOthers(WebViewActivity page) {
    // Clicking the share button opens the shared menu; every row with the other-apps label is
    // clicked, and if no such row exists nothing happens.
    page.findViewById(R.id.tv_button_1).performClick();
    ListView menu = HomePopWindow.getInstance().getPopupWindow().getContentView().findViewById(R.id.listView);
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if ("分享给其他".equals(((HomePopData.PopEditInfo) menu.getAdapter().getItem(i)).showName)) {
        menu.performItemClick(null, i, i);
      }
    }
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }

}
