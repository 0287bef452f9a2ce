/*
 * Drives the My tab, settings, profile, login and account screens under Robolectric against a
 * backend object whose store the tests seed and read directly. Each test builds real activities,
 * usually NormalActivity with the target screen's class name in the
 * ProxyActivityManager.CLASS_PATH extra, clicks views, and uses StandIn.until to wait until the
 * store, AppAcountCache or the views reflect the asynchronous replies. newAccount signs a fresh
 * phone number in by SMS code, so a test owns that account's rows, while the seeded accounts sign
 * in by phone and password. The private finders walk the view tree: row returns a shown
 * RecyclerView child that holds exact text, and holds checks every descendant.
 */
package com.valvinia.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.forget.ForgetPasswordActivity;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.activity.account.login.ILoginView;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.logout.LogoutActivity;
import com.valvinia.activity.main.my.review.manager.AppManagerActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** My page, settings and the account jobs behind them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {
  /**
   * Set fresh in each test by StandIn.start; the tests insert rows through backend.store and read
   * SMS codes from backend.smsInbox.
   */
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
  }

  @After
  public void dropLateReplies() {
    // JUnit runs this after every test, including one that fails.
    StandIn.dropLateReplies();
  }

  @Test
  public void settingsSetAPasswordBySmsThatThenLogsInAndSignOutEndsTheSession() {
    // Needs a signed-in account with no password yet, so the settings row below reads as the
    // set-password entry.
    String phone = newAccount();
    NormalActivity settings = open(SettingActivity.class);
    assertEquals("设置密码", ((TextView) settings.findViewById(R.id.tv_pwd)).getText().toString());
    settings.findViewById(R.id.rl_pwd).performClick();
    // The settings row does not open ForgetPasswordActivity directly; it starts NormalActivity
    // with that class name in CLASS_PATH, so the test builds that intent itself to reach the
    // screen.
    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(ForgetPasswordActivity.class.getName(), next.getStringExtra(ProxyActivityManager.CLASS_PATH));

    NormalActivity password = Robolectric.buildActivity(NormalActivity.class, next).setup().get();
    assertEquals("设置密码", ((TextView) password.findViewById(R.id.tv_title)).getText().toString());
    ((EditText) password.findViewById(R.id.edit_text_phone_no)).setText(phone);
    password.findViewById(R.id.tv_get_identifying_code).performClick();
    // The SMS code is sent asynchronously, so the inbox entry is polled for before it is read back
    // into the code field.
    until(() -> backend.smsInbox(phone) != null);
    ((EditText) password.findViewById(R.id.edit_text_code)).setText(backend.smsInbox(phone));
    ((EditText) password.findViewById(R.id.edit_text_password)).setText("short");
    password.findViewById(R.id.tv_button_ok).performClick();
    // A five-letter password with no digit is refused locally by this toast, and the screen stays
    // open for the second attempt.
    assertEquals("请输入6-18位同时包含英文和数字的密码", ShadowToast.getTextOfLatestToast());
    ((EditText) password.findViewById(R.id.edit_text_password)).setText("read2morn");
    password.findViewById(R.id.tv_button_ok).performClick();
    // The reply signs in again with the password set (and, WeChat unbound, goes on to bind it).
    until(AppAcountCache::getLoginIsSetPassword);

    // Clearing the cache and signing in again by phone and password proves the new password was
    // stored by the backend.
    AppAcountCache.logout();
    StandIn.login(phone, "read2morn");

    settings = open(SettingActivity.class);
    // With a password now set, the same row must read as the change-password entry.
    assertEquals("修改密码", ((TextView) settings.findViewById(R.id.tv_pwd)).getText().toString());
    settings.findViewById(R.id.tv_logout).performClick();
    // Signing out asks for confirmation first; only the dialog's OK button ends the session and
    // finishes the settings screen.
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    assertFalse(AppAcountCache.getLoginIsLogined());
    assertTrue(settings.isFinishing());
  }

  @Test
  public void signingOutEmptiesMyPage() {
    // Uses a seeded account because the test needs existing data: one fan and a work titled 静夜思 on
    // the My page.
    StandIn.login("13800000001", "admin123");
    com.valvinia.activity.main.main.MainActivity main = myPage();
    TextView fans = main.findViewById(R.id.tv_fans_num);
    // Both the count and the list row arrive by separate replies, so the wait covers both before
    // signing out.
    until(() -> "1".contentEquals(fans.getText()) && row(main, "静夜思") != null);
    NormalActivity settings = open(SettingActivity.class);
    settings.findViewById(R.id.tv_logout).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Name, fan count and introduction are checked right after the click, with no idle, so they
    // are expected to reset synchronously.
    assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_my_user_name)).getText().toString());
    assertEquals("0", fans.getText().toString());
    assertEquals("简介：", ((TextView) main.findViewById(R.id.tv_introduce)).getText().toString());
    // The list row is only expected to disappear after the main looper runs its posted work, hence
    // the idle before the null check.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(row(main, "静夜思"));
  }

  @Test
  public void aPasswordResetForAnAccountWithoutWeChatGoesOnToBindWeChat() {
    // The account is created and then signed out, so the password is reset from the logged-out
    // forgot-password screen.
    String phone = newAccount();
    AppAcountCache.logout();
    NormalActivity password = open(ForgetPasswordActivity.class);
    ((EditText) password.findViewById(R.id.edit_text_phone_no)).setText(phone);
    password.findViewById(R.id.tv_get_identifying_code).performClick();
    until(() -> backend.smsInbox(phone) != null);
    ((EditText) password.findViewById(R.id.edit_text_code)).setText(backend.smsInbox(phone));
    ((EditText) password.findViewById(R.id.edit_text_password)).setText("read2morn");
    password.findViewById(R.id.tv_button_ok).performClick();
    // The screen finishes only after the backend reply is handled, then starts LoginActivity
    // directly rather than through NormalActivity.
    until(password::isFinishing);
    Intent next = shadowOf(password).getNextStartedActivity();
    com.valvinia.activity.account.login.LoginActivity bind = Robolectric.buildActivity(
        com.valvinia.activity.account.login.LoginActivity.class, next).setup().get();
    // The started LoginActivity shows the bind-WeChat title, as the new account has no WeChat
    // bound.
    assertEquals("绑定微信", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
  }

  @Test
  public void myPageCountsMyLikesAndMedalsAndTheMedalRoomNamesTheWork() {
    newAccount();
    int me = AppAcountCache.getLoginUserId();
    // Inserts two like rows by this user, on works 1 and 2, so the My page count should read 2.
    for (int work = 1; work <= 2; work++) {
      JsonObject like = new JsonObject();
      like.addProperty("praiseUserId", me);
      like.addProperty("praiseFromId", work);
      like.addProperty("praiseType", 1);
      like.addProperty("praiseStatus", 1);
      backend.store.insert("praises", "praiseId", like);
    }
    // One medal row pointing at work 1; the medal room is expected to name that work's title
    // inside book-title marks.
    JsonObject medal = new JsonObject();
    medal.addProperty("medalUserId", me);
    medal.addProperty("medalName", "月度金牌");
    medal.addProperty("medalType", 0x10);
    medal.addProperty("medalProductId", 1);
    medal.addProperty("medalDateCreate", System.currentTimeMillis());
    backend.store.insert("medals", "medalId", medal);
    com.valvinia.activity.main.main.MainActivity main = myPage();
    // Both texts come from replies and are matched exactly by holds, so the wait ends only when
    // both views show the full strings.
    until(() -> holds(main.getWindow().getDecorView(), "喜欢2") && holds(main.getWindow().getDecorView(), "奖章：1枚>"));
    main.findViewById(R.id.tv_medal).performClick();
    // The medal row opens the room through NormalActivity; the intent is taken from main because
    // myPage cleared earlier starts.
    NormalActivity room = Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    until(() -> holds(room.getWindow().getDecorView(), "奖牌共计1枚 · 冠军") && row(room, "《静夜思》") != null);
  }

  @Test
  public void anEditedNameShowsOnMyPage() {
    newAccount();
    com.valvinia.activity.main.main.MainActivity main = myPage();
    // tv_button1 on the My page opens the profile screen, again through NormalActivity.
    main.findViewById(R.id.tv_button1).performClick();
    NormalActivity profile = Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    profile.findViewById(R.id.rl_name).performClick();
    // receiveResult feeds the editor's RESULT_OK with a "content" extra to the profile screen, as
    // if the name editor had returned, without building the editor.
    shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("content", "晨光"));
    // The new name must travel from the profile screen back to the still-open main activity's My
    // tab.
    until(() -> "晨光".contentEquals(((TextView) main.findViewById(R.id.tv_my_user_name)).getText()));
  }

  @Test
  public void loginWaitsForTheAgreementToBeAccepted() {
    com.valvinia.activity.account.login.LoginActivity login =
        Robolectric.buildActivity(com.valvinia.activity.account.login.LoginActivity.class).setup().get();
    // The password fragment is added by a transaction, so the looper is idled before its view is
    // looked up.
    login.showLoginByPwdFragment();
    shadowOf(Looper.getMainLooper()).idle();
    // Picks the password fragment among the activity's fragments; get() throws if it was not
    // added.
    View form = login.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof com.valvinia.activity.account.login.password.view.LoginByPwdFragment)
        .findFirst().get().getView();
    ((EditText) form.findViewById(R.id.edit_text_phone_no)).setText("13800000002");
    ((EditText) form.findViewById(R.id.edit_text_password)).setText("reader123");
    // With the agreement box unticked, OK opens a dialog instead of signing in.
    form.findViewById(R.id.tv_button_ok).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Accepting the dialog only ticks the box; no login call is made until OK is pressed again.
    assertTrue(((CheckBox) form.findViewById(R.id.checkBox_agreement)).isChecked());
    assertFalse("accepting only ticks the box", AppAcountCache.getLoginIsLogined());
    form.findViewById(R.id.tv_button_ok).performClick();
    until(AppAcountCache::getLoginIsLogined);
    // The seeded reader with phone 13800000002 has user id 2, the same id AdminJobsTest edits.
    assertEquals(2, AppAcountCache.getLoginUserId());
  }

  @Test
  public void theMoreMenuRecommendsTheAppByShareTextAndOpensContactAndAbout() {
    NormalActivity more = open(MoreActivity.class);
    more.findViewById(R.id.rl_tuijian).performClick();
    // The recommend row starts a chooser from the application context, so the started intent is
    // read from the application's shadow, not the activity's.
    Intent chooser = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    String appName = more.getString(R.string.app_name);
    // The shared text begins with the app name from resources in 【】, so renaming the app does not
    // break the check.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("推荐【" + appName + "】"));

    more.findViewById(R.id.rl_conect_us).performClick();
    assertEquals(ConnectUsActivity.class.getName(),
        shadowOf(more).getNextStartedActivity().getStringExtra(ProxyActivityManager.CLASS_PATH));
    more.findViewById(R.id.rl_about).performClick();
    Intent about = shadowOf(more).getNextStartedActivity();
    assertEquals(AboutActivity.class.getName(), about.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity aboutScreen = Robolectric.buildActivity(NormalActivity.class, about).setup().get();
    // Building the about screen through its host and seeing it still open means it set up without
    // finishing on its own.
    assertFalse(aboutScreen.isFinishing());
  }

  @Test
  public void cancellingTheAccountNeedsTheAgreementAndRemovesIt() {
    newAccount();
    int id = AppAcountCache.getLoginUserId();
    NormalActivity cancel = open(LogoutActivity.class);
    // The confirm button is disabled until the agreement box is ticked; the next two asserts check
    // both states.
    View ok = cancel.findViewById(R.id.button_OK);
    assertFalse(ok.isEnabled());
    ((CheckBox) cancel.findViewById(R.id.checkBox_id_agreement)).setChecked(true);
    assertTrue(ok.isEnabled());
    ok.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Cancelling deletes the user's row, so find returns null once the backend has handled the
    // call.
    until(() -> backend.store.find("users", "id", id) == null);
  }

  @Test
  public void aBannedAccountIsNotSignedIn() {
    String phone = newAccount();
    AppAcountCache.logout();
    // where yields the stored user row for the phone; the status is changed on it so the next
    // sign-in sees it.
    JsonObject user = backend.store.where("users", u -> phone.equals(u.get("userPhone").getAsString())).get(0);
    // 110 is the same value the blacklist action writes in AdminJobsTest, where a password sign-in
    // is then refused.
    user.addProperty("userStatus", 110);
    StandIn.Reply<AppBean<AppData>> login = new StandIn.Reply<>();
    new LoginByPhonePresenterCompl(login, quietView()).sendSms("86", phone);
    until(() -> backend.smsInbox(phone) != null);
    new LoginByPhonePresenterCompl(login, quietView()).doLogin(phone, backend.smsInbox(phone));
    // Waits for the login reply; keepLogin is then asked to keep the session, which must not
    // happen for this status, and the toast text is checked.
    StandIn.await(login::done);
    StandIn.keepLogin(login.response);
    assertFalse(AppAcountCache.getLoginIsLogined());
    assertEquals("你的账号违规，已经被限制登录。有疑问请联系客服。", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void editingTheIntroductionSavesItForOthersToSee() {
    newAccount();
    int id = AppAcountCache.getLoginUserId();
    NormalActivity profile = open(MyselfInfoActivity.class);
    profile.findViewById(R.id.rl_introduce).performClick();
    Intent edit = shadowOf(profile).getNextStartedActivity();
    assertNotNull(edit);
    shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "清晨读诗"));
    // The saved text is checked in the store first, so the test does not pass on the screen alone.
    until(() -> "清晨读诗".equals(backend.store.find("users", "id", id).get("userSign").getAsString()));
    until(() -> "清晨读诗".contentEquals(((TextView) profile.findViewById(R.id.tv_introduce)).getText()));
  }

  @Test
  public void theAdminRowShowsOnlyWithAnAdminPermissionAndOpensTheAdminMenu() {
    newAccount();
    NormalActivity more = open(MoreActivity.class);
    // A fresh account has no admin permission, so the manager row is gone; the seeded admin below
    // shows it.
    assertEquals(View.GONE, more.findViewById(R.id.rl_manager).getVisibility());

    StandIn.login("13800000001", "admin123");
    // The screen is built again after the second sign-in because the row's visibility is read from
    // the session at setup.
    more = open(MoreActivity.class);
    assertEquals(View.VISIBLE, more.findViewById(R.id.rl_manager).getVisibility());
    more.findViewById(R.id.rl_manager).performClick();
    assertEquals(AppManagerActivity.class.getName(),
        shadowOf(more).getNextStartedActivity().getStringExtra(ProxyActivityManager.CLASS_PATH));
  }

  @Test
  public void onMyPageADraftWorkIsPublishedForReviewAndThenDeleted() {
    newAccount();
    int me = AppAcountCache.getLoginUserId();
    JsonObject draft = new JsonObject();
    draft.addProperty("productUserId", me);
    draft.addProperty("productArticleTitle", "晨读草稿");
    draft.addProperty("productArticleId", 1);
    draft.addProperty("productType", 1);
    // Status 0 is what the row shows as a draft; the tap on tv_status below publishes it and the
    // store turns it to 1.
    draft.addProperty("productStatus", 0);
    draft.addProperty("productDate", System.currentTimeMillis());
    backend.store.insert("products", "productId", draft);
    // Same setup as myPage, written out without its idle and clearing of started activities.
    com.valvinia.util.PersistTool.saveBoolean("checkAppAgreement", true);
    com.valvinia.activity.main.main.MainActivity main =
        Robolectric.buildActivity(com.valvinia.activity.main.main.MainActivity.class).setup().get();
    ((com.chaychan.library.BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(4).performClick();
    until(() -> row(main, "晨读草稿") != null);

    row(main, "晨读草稿").findViewById(R.id.tv_status).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Polls the inserted JsonObject itself, expecting the backend's update to be visible on it.
    until(() -> draft.get("productStatus").getAsInt() == 1);

    View row = row(main, "晨读草稿");
    // The long click opens the shared HomePopWindow, whose parent view is tagged with the pressed
    // item's ProductUserInfo.
    row.performLongClick();
    Object popup = com.valvinia.views.editpop.HomePopWindow.getInstance().getParentView().getTag();
    assertTrue(popup instanceof com.valvinia.bean.ProductUserInfo);
    com.valvinia.activity.main.detail.userproduct.UserProductFragment works = null;
    // The works list sits in nested fragments, so allFragments searches child managers too; the
    // last match wins, and works stays null if none is found.
    for (androidx.fragment.app.Fragment f : allFragments(main.getSupportFragmentManager())) {
      if (f instanceof com.valvinia.activity.main.detail.userproduct.UserProductFragment) {
        works = (com.valvinia.activity.main.detail.userproduct.UserProductFragment) f;
      }
    }
    // Calls the fragment's menu handler directly with the delete action, as the popup's own menu
    // is not clicked.
    works.onEditItemClick(null, 0, com.valvinia.views.editpop.HomePopData.ACTION_CHAT_COLLECTION_DELETE, null);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    // Deletion sets status 5 in the store rather than removing the row, then a toast shows and the
    // row leaves the list.
    until(() -> draft.get("productStatus").getAsInt() == 5);
    until(() -> ShadowToast.showedToast("删除成功"));
    until(() -> row(main, "晨读草稿") == null);
  }

  @Test
  public void oneOfMyScriptsIsRecordedFromItsMenuOnMyPage() {
    // The seeded reader account owns a script titled 荷塘月色（节选）.
    StandIn.login("13800000002", "reader123");
    com.valvinia.util.PersistTool.saveBoolean("checkAppAgreement", true);
    com.valvinia.activity.main.main.MainActivity main =
        Robolectric.buildActivity(com.valvinia.activity.main.main.MainActivity.class).setup().get();
    ((com.chaychan.library.BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(4).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    com.valvinia.activity.main.detail.userarticle.UserArticleFragment scripts = null;
    for (androidx.fragment.app.Fragment f : allFragments(main.getSupportFragmentManager())) {
      if (f instanceof com.valvinia.activity.main.detail.userarticle.UserArticleFragment) {
        scripts = (com.valvinia.activity.main.detail.userarticle.UserArticleFragment) f;
      }
    }
    ((androidx.viewpager.widget.ViewPager) scripts.getView().getRootView().findViewById(R.id.uc_viewpager)).setCurrentItem(1);
    View list = scripts.getView();
    until(() -> row(list, "荷塘月色（节选）") != null);
    // The long click sets the item the menu acts on, which onEditItemClick below then uses.
    row(list, "荷塘月色（节选）").performLongClick();
    // Clears starts made while building main so the next started intent is the recording screen.
    shadowOf(main).clearNextStartedActivities();
    scripts.onEditItemClick(null, 8, com.valvinia.views.editpop.HomePopData.ACTION_TO_RECORD, null);
    Intent record = shadowOf(main).getNextStartedActivity();
    // The recording screen is started by its own class, not through NormalActivity, so the
    // component name is compared.
    assertEquals(com.valvinia.activity.record.RecordStepMediaActivity.class.getName(), record.getComponent().getClassName());
  }

  @Test
  public void myCollectionsOpenFromMyPageAndListWhatICollected() {
    newAccount();
    JsonObject kept = new JsonObject();
    kept.addProperty("historyUserId", AppAcountCache.getLoginUserId());
    kept.addProperty("historyProductId", 1);
    kept.addProperty("historyType", 1);
    kept.addProperty("historyStatus", 0);
    kept.addProperty("historyData", System.currentTimeMillis());
    // A history row with status 0 and type 1 for work 1, which the collection screen should list
    // by its title 静夜思.
    backend.store.insert("history", "historyId", kept);
    com.valvinia.util.PersistTool.saveBoolean("checkAppAgreement", true);
    com.valvinia.activity.main.main.MainActivity main =
        Robolectric.buildActivity(com.valvinia.activity.main.main.MainActivity.class).setup().get();
    ((com.chaychan.library.BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(4).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    main.findViewById(R.id.rl_my_collection).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(BigHistoryActivity.class.getName(), next.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity history = Robolectric.buildActivity(NormalActivity.class, next).setup().get();
    until(() -> row(history, "静夜思") != null);
  }

  /** The main screen on its My tab. */
  private static com.valvinia.activity.main.main.MainActivity myPage() {
    // Bottom item 4 is the My tab; the looper is idled so its fragment and first views are in
    // place, and earlier starts are cleared so each test sees only starts it caused.
    com.valvinia.util.PersistTool.saveBoolean("checkAppAgreement", true);
    com.valvinia.activity.main.main.MainActivity main =
        Robolectric.buildActivity(com.valvinia.activity.main.main.MainActivity.class).setup().get();
    ((com.chaychan.library.BottomBarLayout) main.findViewById(R.id.bottom_bar)).getBottomItem(4).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(main).clearNextStartedActivities();
    return main;
  }

  /**
   * Depth first: each fragment is followed by every fragment under its child manager, so nested
   * pages are included.
   */
  private static java.util.List<androidx.fragment.app.Fragment> allFragments(androidx.fragment.app.FragmentManager fm) {
    java.util.List<androidx.fragment.app.Fragment> all = new java.util.ArrayList<>();
    for (androidx.fragment.app.Fragment f : fm.getFragments()) {
      all.add(f);
      all.addAll(allFragments(f.getChildFragmentManager()));
    }
    return all;
  }

  /** The shown list row that holds the text, or null. */
  private static View row(Activity activity, String text) {
    return row(activity.getWindow().getDecorView(), text);
  }

  /**
   * Only children of a RecyclerView are candidates: a shown child whose subtree holds the exact
   * text is returned whole. Text outside any RecyclerView never matches, and hidden recycled rows
   * are skipped.
   */
  private static View row(View v, String text) {
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) v;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        View found = v instanceof androidx.recyclerview.widget.RecyclerView
            ? (child.isShown() && holds(child, text) ? child : null) : row(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Exact match of the whole text, unlike AdminJobsTest.shows, which accepts a substring; for
   * example "喜欢2" does not match a view showing "喜欢23".
   */
  private static boolean holds(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      return true;
    }
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        if (holds(((android.view.ViewGroup) v).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** Signs in a new account by SMS code (the stand-in makes it) and returns its phone. */
  private String newAccount() {
    // Builds an 11-digit 139 number from the clock so each run gets a new account; a remainder of
    // 12345 gives 10012345 and the phone 13910012345.
    String phone = "139" + (10000000 + (int) (System.nanoTime() % 89999999L));
    StandIn.Reply<AppBean<AppData>> login = new StandIn.Reply<>();
    LoginByPhonePresenterCompl presenter = new LoginByPhonePresenterCompl(login, quietView());
    presenter.sendSms("86", phone);
    until(() -> backend.smsInbox(phone) != null);
    // The same presenter sends the code and logs in with it, and login collects the reply that
    // keepLogin turns into the signed-in session.
    presenter.doLogin(phone, backend.smsInbox(phone));
    StandIn.await(login::done);
    // keepLogin must return non-null here, so the account cache holds the new user before the test
    // goes on.
    assertNotNull(StandIn.keepLogin(login.response));
    return phone;
  }

  /**
   * A login view that ignores every callback, for driving the presenters without a screen.
   */
  private static ILoginView quietView() {
    return new ILoginView() {
      @Override public void onTryLording() {}
      @Override public void onLoginResultSuccess() {}
      @Override public void onNetworkError(String msg) {}
      @Override public void onTryVerifyCode(boolean isOk) {}
    };
  }

  /**
   * Hosts the screen inside NormalActivity by class name, the way the app's own rows start these
   * screens.
   */
  private static NormalActivity open(Class<?> screen) {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, screen.getName());
    return Robolectric.buildActivity(NormalActivity.class, start).setup().get();
  }

}
