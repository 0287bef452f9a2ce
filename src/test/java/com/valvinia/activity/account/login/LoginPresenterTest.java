package com.valvinia.activity.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.UserInfo;
import com.valvinia.net.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing in through the login screens' presenters against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class LoginPresenterTest {

  @Test
  public void smsCodeLoginCreatesTheAccountAndSignsIn() {
    BackendStandIn backend = StandIn.start();
    String phone = "13911112222";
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
    presenter.verifySms("86", phone, code.equals("000000") ? "000001" : "000000");
    StandIn.await(() -> verified[0] != null);
    assertEquals(false, verified[0]);
    verified[0] = null;
    presenter.verifySms("86", phone, code);
    StandIn.await(() -> verified[0] != null);
    assertTrue(verified[0]);

    presenter.doLogin(phone, code);
    StandIn.await(login::done);
    UserInfo user = StandIn.keepLogin(login.response);
    assertNotNull(user);
    assertEquals(phone, user.getUserPhone());
    assertTrue(AppAcountCache.getLoginIsLogined());
    assertEquals(user.getId(), AppAcountCache.getLoginUserId());
    assertNotEquals("", AppAcountCache.getLoginToken());

    // The code served its login: using it again is refused.
    StandIn.Reply<AppBean<AppData>> again = new StandIn.Reply<>();
    new LoginByPhonePresenterCompl(again, view).doLogin(phone, code);
    StandIn.await(again::done);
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
    assertEquals(2, user.getId());
    assertEquals("晨读者", AppAcountCache.getLoginUserName());
    // The password flag is set, and the password itself never comes back.
    assertTrue(AppAcountCache.getLoginIsSetPassword());
    assertEquals("seted", user.getUserPassword());
  }
}
