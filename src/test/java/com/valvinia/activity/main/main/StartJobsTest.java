/*
 * Each test starts the backend and saves the contents of two dictionary rows, type 44 with the ad
 * switches and type 41 with the update record, which tests then edit in place; @After writes them
 * back. The tests drive SplashActivityTX, SplashActivity and SplashActivityKS through the
 * agreement flag and the ad switch, advancing time by fixed amounts with run, and then
 * MainActivity's tabs, refresh, update screen and back key. The shows helper here matches any
 * TextView with the text, hidden ones and inputs included.
 */
package com.valvinia.activity.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.run;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaychan.library.BottomBarLayout;
import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.StandIn;
import com.valvinia.util.PersistTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** From launch to the main screen, as a user starts the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
  private BackendStandIn backend;
  private String adSettings;
  private String updateRecord;

  @Before
  public void backend() {
    backend = StandIn.start();
    // Type 44 holds a JSON object, so it is saved as its JSON text; type 41 holds a string of JSON
    // and is saved as that string.
    adSettings = dictionary(44).get("dictionaryContent").toString();
    updateRecord = dictionary(41).get("dictionaryContent").getAsString();
  }

  @After
  public void restoreSeed() {
    StandIn.dropLateReplies();
    // The object is parsed back and set again, and the string is put back as a string, undoing any
    // in-place edit the test made.
    dictionary(44).add("dictionaryContent", com.google.gson.JsonParser.parseString(adSettings));
    dictionary(41).addProperty("dictionaryContent", updateRecord);
  }

  @Test
  public void refusingTheAgreementFinishesTheSplash() {
    SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.dialog_cancel_button).performClick();
    assertEquals("你选择拒绝，很遗憾我们将无法为您提供服务。", ShadowToast.getTextOfLatestToast());
    assertTrue(splash.isFinishing());
    // Refusing leaves the agreement flag false, so the dialog comes back on the next launch.
    assertFalse(PersistTool.getBoolean("checkAppAgreement", false));
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void acceptingWithAdsOffOpensMainAfterAPauseAndTheNextLaunchAsksNoMore() {
    SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    assertTrue(PersistTool.getBoolean("checkAppAgreement", false));
    // Nothing has started 500 ms after accepting, but main has started by 1100 ms, so main opens
    // somewhere between those two times.
    run(Duration.ofMillis(500));
    assertNull(shadowOf(splash).getNextStartedActivity());
    run(Duration.ofMillis(600));
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

    Dialog first = ShadowDialog.getLatestDialog();
    SplashActivityTX again = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    // The second launch shows no new dialog: the latest dialog is still the first one, now closed.
    assertTrue(ShadowDialog.getLatestDialog() == first && !first.isShowing());
    run(Duration.ofMillis(1100));
    assertNotNull(shadowOf(again).getNextStartedActivity());
  }

  @Test
  public void withAdsOnTheSplashGoesOnWhenNoAdComes() {
    // The ad settings are edited in place in the store before the splash fetches them.
    JsonObject ads = dictionary(44).getAsJsonObject("dictionaryContent");
    ads.addProperty("total_switch_ad", true);
    ads.getAsJsonObject("a_yingyongbao").addProperty("channel_ad_is_on", true);
    PersistTool.saveBoolean("checkAppAgreement", true);
    SplashActivityTX first = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    // Waits until the fetched ad switch is on, then gives 1100 ms, with no ad arriving, for main
    // to start.
    StandIn.await(() -> AdsMangers.isAdOn(false));
    run(Duration.ofMillis(1100));
    assertNotNull(shadowOf(first).getNextStartedActivity());

    // A later launch opens main within 100 ms and finishes the splash.
    SplashActivityTX second = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    run(Duration.ofMillis(100));
    assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    assertTrue(second.isFinishing());
  }

  @Test
  public void withAdsOnNoAdAndABackKeyMainOpensOnce() {
    PersistTool.saveBoolean("checkAppAgreement", true);
    AdsMangers.setADIsOn(true);
    backKeyOpensMainOnce(SplashActivityTX.class, Duration.ofMillis(5500));
  }

  @Test
  public void theOtherSplashesGoOnWithoutAnAdAndOpenMainOnceOnABackKey() {
    PersistTool.saveBoolean("checkAppAgreement", true);
    // Write-storage permission is granted before SplashActivity is built.
    shadowOf(LangduApplication.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    AdsMangers.setADIsOn(true);
    SplashActivity gdt = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Without an ad, SplashActivity has started main by 2100 ms.
    run(Duration.ofMillis(2100));
    assertEquals(MainActivity.class.getName(), shadowOf(gdt).getNextStartedActivity().getComponent().getClassName());

    AdsMangers.setADIsOn(true);
    backKeyOpensMainOnce(SplashActivityKS.class, Duration.ofMillis(5500));

    AdsMangers.setADIsOn(false);
    backKeyOpensMainOnce(SplashActivity.class, Duration.ofMillis(1100));
  }

  /** A back key 100 ms into the splash opens main, and nothing pending opens it again later. */
  private static void backKeyOpensMainOnce(Class<? extends Activity> type, Duration wait) {
    Activity splash = Robolectric.buildActivity(type).setup().get();
    run(Duration.ofMillis(100));
    splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    run(wait);
    // The first read returns main's intent and the second returns null, so main was started
    // exactly once.
    assertNotNull(shadowOf(splash).getNextStartedActivity());
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void theServersFmSwitchShowsTheRadioOnHome() {
    // The radio switch sits in the same ad settings row.
    dictionary(44).getAsJsonObject("dictionaryContent").addProperty("total_switch_ad_fm", true);
    PersistTool.saveBoolean("checkAppAgreement", true);
    Robolectric.buildActivity(SplashActivityTX.class).setup();
    StandIn.await(() -> AdsMangers.isFMOn(false));
    assertTrue(shows(startMain(), "电台"));
  }

  @Test
  public void tappingHomeAgainLoggedOutReloadsItsListOrWarnsOfflineAndEndsTheSpin() {
    MainActivity main = startMain();
    until(() -> shows(main, "春晓"));
    // A deep copy, so changing the title and date does not change product 1's own row.
    JsonObject work = backend.store.find("products", "productId", 1).deepCopy();
    work.addProperty("productArticleTitle", "新读的诗");
    work.addProperty("productDate", System.currentTimeMillis());
    backend.store.insert("products", "productId", work);
    com.chaychan.library.BottomBarItem home = ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(0);
    home.performClick();
    // A set animation on the home icon means the refresh spin has started.
    assertNotNull(home.getImageView().getAnimation());
    // a cancelled animation's start time is Long.MIN_VALUE: the spin has stopped
    until(() -> shows(main, "新读的诗") && home.getImageView().getAnimation().getStartTime() == Long.MIN_VALUE);
    // No active network info makes the app see itself as offline.
    shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    home.performClick();
    assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    // Offline, the spin still ends in the cancelled state.
    assertEquals(Long.MIN_VALUE, home.getImageView().getAnimation().getStartTime());
  }

  @Test
  public void backFromTheBackgroundWithAdsOnAndALoginShowsTheSplashWithoutAnotherMain() {
    PersistTool.saveBoolean("checkAppAgreement", true);
    AdsMangers.setADIsOn(true);
    login();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Set as the app would after a return from the background; onResume is then called directly.
    LangduApplication.isNeedSplash = true;
    main.onResume();
    run(Duration.ofMillis(50));
    Intent splashIntent = shadowOf(main).getNextStartedActivity();
    assertEquals(SplashActivityTX.class.getName(), splashIntent.getComponent().getClassName());
    // The flag is cleared once the splash is launched, so a further resume does not launch it
    // again.
    assertFalse(LangduApplication.isNeedSplash);

    SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class, splashIntent).setup().get();
    run(Duration.ofMillis(100));
    // Started with that intent, the splash finishes within 100 ms and starts no second main.
    assertTrue(splash.isFinishing());
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void eachTabShowsItsContentFromTheBackend() {
    MainActivity main = startMain();
    until(() -> shows(main, "春晓"));
    BottomBarLayout bar = main.findViewById(R.id.bottom_bar);
    bar.getBottomItem(1).performClick();
    until(() -> shows(main, "荷塘月色（节选）"));
    assertTrue(main.findViewById(R.id.tv_main_app_11).isShown());
    bar.getBottomItem(4).performClick();
    // Logged out, the My tab shows the logged-out header after 500 ms.
    run(Duration.ofMillis(500));
    assertTrue(shows(main, "未登录"));
  }

  @Test
  public void theMyTabShowsTheLoggedInUsersHeader() {
    login();
    MainActivity main = startMain();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(4).performClick();
    until(() -> shows(main, "晨读者"));
    assertFalse(shows(main, "未登录"));
  }

  @Test
  public void theMessagesTabOpensLoginWhenLoggedOut() {
    MainActivity main = startMain();
    shadowOf(main).clearNextStartedActivities();
    ((BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(3).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aNewerVersionInTheUpdateRecordOpensTheUpdateScreen() {
    // Each replace takes effect only where the seed text has exactly that substring; together they
    // raise the version to 154, switch updates on and set the version name shown on the update
    // screen.
    dictionary(41).addProperty("dictionaryContent", updateRecord
        .replace("\"version_num\":153", "\"version_num\":154").replace("\"app_update_on\":false", "\"app_update_on\":true")
        .replace("\"version_name\":\"5.3.3\"", "\"version_name\":\"5.3.4\""));
    MainActivity main = startMain();
    // peek leaves the intent in place, so the get below still returns it.
    until(() -> shadowOf(main).peekNextStartedActivity() != null);
    Intent update = shadowOf(main).getNextStartedActivity();
    assertEquals(NormalActivity.class.getName(), update.getComponent().getClassName());
    // The update screen is hosted by NormalActivity, which is named in the extras.
    assertTrue(update.getExtras().toString().contains("AppUpdateActivity"));
    NormalActivity screen = Robolectric.buildActivity(NormalActivity.class, update).setup().get();
    until(() -> shows(screen, "发现新版本 5.3.4"));
  }

  @Test
  public void backTwiceLeavesTheApp() {
    MainActivity main = startMain();
    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // The first back key only arms the exit; the second one finishes.
    assertFalse(main.isFinishing());
    main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(main.isFinishing());
  }

  private MainActivity startMain() {
    PersistTool.saveBoolean("checkAppAgreement", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Gives MainActivity one second of main-looper time for its startup work.
    run(Duration.ofSeconds(1));
    return main;
  }

  private void login() {
    StandIn.login("13800000002", "reader123");
  }

  /**
   * Finds the dictionary row with that dictionaryType in the backend store.
   */
  private JsonObject dictionary(int type) {
    return backend.store.find("dictionary", "dictionaryType", type);
  }



  private static boolean shows(Activity activity, String text) {
    return shows(activity.getWindow().getDecorView(), text);
  }

  /**
   * Unlike the helper in SocialJobsTest, this one ignores visibility and also matches input
   * fields.
   */
  private static boolean shows(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      return true;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (shows(((ViewGroup) v).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
