/*
 * Signs in through the phone, password and WeChat paths against the backend started by
 * StandIn.start, then checks what AppAcountCache holds. The phone and password tests call the
 * presenters directly and wait on StandIn.Reply holders. The WeChat and binding tests drive
 * LoginActivity's fragments and feed WeChat's answer through weChatAnswers, which sends it the way
 * the SDK channel does and builds the WXEntryActivity that results. pane idles the main looper so
 * fragments are attached before their views are read. Observers are cleared before each test and
 * StandIn.dropLateReplies runs after it.
 */
package com.valvinia.activity.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.account.login.password.view.LoginByPwdFragment;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.activity.account.login.phone.view.LoginByPhoneFragment;
import com.valvinia.activity.account.login.weichat.LoginByWeichatFragment;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.SettingActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.UserInfo;
import com.valvinia.net.StandIn;
import com.valvinia.wxapi.AppWXApi;
import com.valvinia.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Signing in through the login screens' presenters against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class LoginPresenterTest {

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }

  /** Login screens of earlier tests are never destroyed: they stop waiting for WeChat's answer. */
  @Before
  public void oneScreenWaitsForWeChat() {
    // Removes every observer of AppWXApi.onWXObservable, so only the login screen built in the
    // current test reacts to weChatAnswers.
    AppWXApi.onWXObservable.deleteObservers();
  }

  @Test
  public void smsCodeLoginCreatesTheAccountAndSignsIn() {
    BackendStandIn backend = StandIn.start();
    String phone = "13911112222";
    // A one-slot array lets the anonymous view record the answer; null means no answer yet, and
    // that is what the awaits test for.
    Boolean[] verified = new Boolean[1];
    ILoginView view = new ILoginView() {
      @Override public void onTryLording() {}
      @Override public void onLoginResultSuccess() {}
      @Override public void onNetworkError(String msg) {}
      @Override public void onTryVerifyCode(boolean isOk) {
        verified[0] = isOk;
      }
    };
    StandIn.Reply<AppBean<AppData>> login = new StandIn.Reply<>();
    LoginByPhonePresenterCompl presenter = new LoginByPhonePresenterCompl(login, view);

    presenter.sendSms("86", phone);
    StandIn.await(() -> backend.smsInbox(phone) != null);
    String code = backend.smsInbox(phone);
    // Sends a code that surely differs from the real one: 000001 when the real code is 000000, and
    // 000000 otherwise.
    presenter.verifySms("86", phone, code.equals("000000") ? "000001" : "000000");
    StandIn.await(() -> verified[0] != null);
    assertEquals(false, verified[0]);
    // Reset to null so the next await waits for the second answer and not the first.
    verified[0] = null;
    presenter.verifySms("86", phone, code);
    StandIn.await(() -> verified[0] != null);
    assertTrue(verified[0]);

    presenter.doLogin(phone, code);
    StandIn.await(login::done);
    // keepLogin yields the user from the reply, or null for a refused login as the password test
    // shows; the asserts after it check that the cache now holds that user.
    UserInfo user = StandIn.keepLogin(login.response);
    assertNotNull(user);
    assertEquals(phone, user.getUserPhone());
    assertTrue(AppAcountCache.getLoginIsLogined());
    assertEquals(user.getId(), AppAcountCache.getLoginUserId());
    // Only checks that the token is non-empty, not its value.
    assertNotEquals("", AppAcountCache.getLoginToken());

    // The code served its login: using it again is refused.
    StandIn.Reply<AppBean<AppData>> again = new StandIn.Reply<>();
    // A fresh presenter with its own Reply, so the first login's finished reply is not read again.
    new LoginByPhonePresenterCompl(again, view).doLogin(phone, code);
    StandIn.await(again::done);
    // Any retCode other than "0000" counts as a refusal.
    assertNotEquals("0000", again.response.body().retCode);
  }

  @Test
  public void passwordLoginRefusesAWrongPassword() {
    StandIn.start();
    StandIn.Reply<AppBean<AppData>> wrong = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(wrong).doLogin("13800000002", "not-the-password");
    StandIn.await(wrong::done);
    assertNotEquals("0000", wrong.response.body().retCode);
    assertEquals(null, StandIn.keepLogin(wrong.response));

    StandIn.Reply<AppBean<AppData>> right = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(right).doLogin("13800000002", "reader123");
    StandIn.await(right::done);
    UserInfo user = StandIn.keepLogin(right.response);
    // User 2 is the account behind 13800000002 with password reader123, which other tests sign in
    // as too.
    assertEquals(2, user.getId());
    assertEquals("晨读者", AppAcountCache.getLoginUserName());
    // The password flag is set, and the password itself never comes back.
    assertTrue(AppAcountCache.getLoginIsSetPassword());
    // The password comes back from the backend as the marker "seted" rather than its value.
    assertEquals("seted", user.getUserPassword());
  }

  @Test
  public void weChatsAnswerSignsInANewWeChatUser() {
    StandIn.start();
    signInByWeChat("c1");
    // A WeChat code with no known user gives a new account named from the code: code c1 gives the
    // name 微信c1 and the openid openid-c1.
    assertEquals("微信c1", AppAcountCache.getLoginUserName());
    assertEquals("openid-c1", AppAcountCache.getLoginUserWxid());
  }

  @Test
  public void signedInByPhoneAUserBindsWeChatFromSettings() {
    BackendStandIn backend = StandIn.start();
    // Blanks user 2's WeChat id first, so only the binding below can set it.
    backend.store.find("users", "id", 2).addProperty("userWxId", "");
    StandIn.login("13800000002", "reader123");
    // NormalActivity hosts the screen named by CLASS_PATH, here SettingActivity.
    NormalActivity settings = Robolectric.buildActivity(NormalActivity.class,
        new Intent().putExtra(ProxyActivityManager.CLASS_PATH, SettingActivity.class.getName())).setup().get();
    settings.findViewById(R.id.rl_wx).performClick();
    // Built from the intent that settings started, so the login screen gets whatever extras
    // settings put in it.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    View pane = pane(login, LoginByWeichatFragment.class);
    ((CheckBox) pane.findViewById(R.id.checkBox_agreement)).setChecked(true);
    pane.findViewById(R.id.tv_button_ok).performClick();
    weChatAnswers("c2");
    // Reads the stored value again on each check, so the wait ends once the backend has written
    // openid-c2 to user 2.
    until(() -> "openid-c2".equals(backend.store.find("users", "id", 2).get("userWxId").getAsString()));
    // Binding keeps user 2 signed in rather than switching accounts.
    assertEquals(2, AppAcountCache.getLoginUserId());
  }

  @Test
  public void aWeChatUserBindsAPhoneToTheSameAccount() {
    BackendStandIn backend = StandIn.start();
    LoginActivity login = signInByWeChat("c3");
    // Kept so the test can check that binding a phone leaves the account id unchanged.
    int id = AppAcountCache.getLoginUserId();
    View pane = pane(login, LoginByPhoneFragment.class);
    ((EditText) pane.findViewById(R.id.edit_text_phone_no)).setText("13911113333");
    pane.findViewById(R.id.tv_get_identifying_code).performClick();
    until(() -> backend.smsInbox("13911113333") != null);
    ((EditText) pane.findViewById(R.id.edit_text_code)).setText(backend.smsInbox("13911113333"));
    pane.findViewById(R.id.tv_button_ok).performClick();
    // The login screen finishing marks the end of the binding.
    until(login::isFinishing);
    assertEquals(id, AppAcountCache.getLoginUserId());
    assertEquals("13911113333", AppAcountCache.getLoginPhone());
  }

  @Test
  public void theLoginModeThePersonPickedStaysWhenTheScreenComesBack() {
    StandIn.start();
    Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
        .putExtra(LoginActivity.PARAM_INT_MODE, 0);
    ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, start).setup();
    pane(screen.get(), LoginByWeichatFragment.class).findViewById(R.id.rl_login_by_pwd).performClick();
    // Pause then resume stands in for leaving and coming back; the password pane picked before
    // must still be the one not hidden.
    screen.pause().resume();
    assertFalse(screen.get().getSupportFragmentManager().getFragments().stream()
        .filter(LoginByPwdFragment.class::isInstance).findFirst().get().isHidden());
  }

  /** Taps WeChat sign-in on the login screen and lets WeChat answer with the code. */
  private static LoginActivity signInByWeChat(String code) {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    View pane = pane(login, LoginByWeichatFragment.class);
    ((CheckBox) pane.findViewById(R.id.checkBox_agreement)).setChecked(true);
    pane.findViewById(R.id.tv_button_ok).performClick();
    weChatAnswers(code);
    // Ends only once AppAcountCache reports a login, that is after the code exchange and the
    // user-info answer have been handled.
    until(AppAcountCache::getLoginIsLogined);
    return login;
  }

  /** WeChat's granted sign-in, sent to the app's entry activity as WeChat's SDK channel sends it. */
  private static void weChatAnswers(String code) {
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.code = code;
    Bundle bundle = new Bundle();
    // The code response is written into a Bundle, and the token key and value that mark an SDK
    // message are added to it.
    resp.toBundle(bundle);
    bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    MMessageActV2.Args args = new MMessageActV2.Args();
    Application app = RuntimeEnvironment.getApplication();
    args.targetPkgName = app.getPackageName();
    args.content = "weixin://sendresp";
    args.bundle = bundle;
    MMessageActV2.send(app, args);
    // MMessageActV2.send starts an activity in the target package, which Robolectric only records;
    // it is read back, checked to be WXEntryActivity, and built here to deliver the answer.
    Intent answer = shadowOf(app).getNextStartedActivity();
    assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
    Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
  }

  /**
   * Idles the main looper first so pending fragment transactions commit; get() throws
   * NoSuchElementException when no fragment of that kind is attached.
   */
  private static View pane(LoginActivity login, Class<?> kind) {
    shadowOf(Looper.getMainLooper()).idle();
    return login.getSupportFragmentManager().getFragments().stream()
        .filter(kind::isInstance).findFirst().get().getView();
  }
}
