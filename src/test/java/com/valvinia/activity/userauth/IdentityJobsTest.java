package com.valvinia.activity.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.review.auth.ReviewAuthDetailActivity;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AuthInfo;
import com.valvinia.net.StandIn;
import com.valvinia.util.PersistTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Identity verification: a reader applies, a manager refuses with a reason, the reader sees it. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
  }

  @After
  public void restore() {
    // Runs before the rows are reset.
    StandIn.dropLateReplies();
    // The reader (user 2) gets status 0 back and loses userAuthInfos, and the auths table is
    // emptied, so the next test starts from the same store whatever this one submitted.
    JsonObject reader = backend.store.find("users", "id", 2);
    reader.addProperty("userAuthStatus", 0);
    reader.remove("userAuthInfos");
    backend.store.table("auths").clear();
  }

  @Test
  public void anApplicationIsRefusedWithAReasonTheApplicantThenSees() {
    login("13800000002", "reader123");
    // Stands in for the data steps 1 and 2 would pass on, so the test can begin at step 3.
    AuthInfo fromStep2 = new AuthInfo();
    fromStep2.setAuthType(1);
    fromStep2.setAuthUserName("张晓");
    fromStep2.setAuthUserIdentityNo("110101199001011234");
    fromStep2.setAuthUserIdentityImage1("https://files.example/id-front.jpg");
    fromStep2.setAuthUserIdentityImage2("https://files.example/id-back.jpg");
    // NormalActivity hosts the screen named by CLASS_PATH, and the AuthInfo rides along as its
    // parcelable parameter.
    Intent start = new Intent()
        .putExtra(ProxyActivityManager.CLASS_PATH, UserAuthStep3Activity.class.getName())
        .putExtra(ProxyActivityManager.INTENT_PARAM_PARCELABLE, fromStep2);
    NormalActivity step3 = Robolectric.buildActivity(NormalActivity.class, start).setup().get();

    step3.findViewById(R.id.ll_organisation).performClick();
    // The organisation row starts an editor for a result; the test answers RESULT_OK with a
    // "content" extra in place of running the editor.
    Intent editor = shadowOf(step3).getNextStartedActivityForResult().intent;
    shadowOf(step3).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "城东朗诵社"));
    pickFirst(step3, R.id.ll_user_postion);
    pickFirst(step3, R.id.ll_user_level);
    // Submitting posts the application; the test then waits for the row to appear in the auths
    // table before it reads the row.
    step3.findViewById(R.id.tv_button_ok).performClick();
    until(() -> !backend.store.table("auths").isEmpty());
    JsonObject auth = backend.store.table("auths").get(0);
    assertEquals("城东朗诵社", auth.get("authGroupName").getAsString());
    // Status 1 is the value the reader's row must hold after applying.
    assertEquals(1, backend.store.find("users", "id", 2).get("userAuthStatus").getAsInt());

    // From here requests go out as the manager account.
    login("13800000001", "admin123");
    ReviewAuthDetailActivity.startActivity(step3, userJson(2));
    // The review screen is built from the intent that startActivity recorded on step3, carrying
    // user 2 as a UserInfo.
    ReviewAuthDetailActivity review = Robolectric.buildActivity(ReviewAuthDetailActivity.class,
        shadowOf(step3).getNextStartedActivity()).setup().get();
    // The applicant name equals the one sent at step 3 only once the review screen has loaded the
    // application.
    until(() -> "张晓".contentEquals(((TextView) review.findViewById(R.id.edit_text_user_name)).getText()));
    ((EditText) review.findViewById(R.id.edit_user_auth_info_content)).setText("身份证照片不清楚");
    // The typed reason is set before this click; the test then expects the reader's status to
    // become 4.
    review.findViewById(R.id.button1).performClick();
    until(() -> backend.store.find("users", "id", 2).get("userAuthStatus").getAsInt() == 4);

    login("13800000002", "reader123");
    NormalActivity step1 = Robolectric.buildActivity(NormalActivity.class,
        new Intent().putExtra(ProxyActivityManager.CLASS_PATH, UserAuthStep1Activity.class.getName())).setup().get();
    // The tip is a fixed prefix followed by exactly the reason typed at review.
    assertEquals("认证失败原因：身份证照片不清楚", ((TextView) step1.findViewById(R.id.tv_tips)).getText().toString());
  }

  @Test
  public void leavingLoginWithoutSigningInClosesTheApplicationInsteadOfAskingAgain() {
    // Nothing in this test signs in, so step 1 starts LoginActivity for a result straight away.
    NormalActivity step1 = Robolectric.buildActivity(NormalActivity.class,
        new Intent().putExtra(ProxyActivityManager.CLASS_PATH, UserAuthStep1Activity.class.getName())).setup().get();
    Intent login = shadowOf(step1).getNextStartedActivityForResult().intent;
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    shadowOf(step1).receiveResult(login, Activity.RESULT_CANCELED, null);
    // After the cancelled result, no second login is requested and step 1 is finishing.
    assertNull(shadowOf(step1).getNextStartedActivityForResult());
    assertTrue(step1.isFinishing());
  }

  /** Opens a dictionary row's choice list and takes its first entry. */
  private static void pickFirst(Activity host, int row) {
    host.findViewById(row).performClick();
    // The choice list arrives in a dialog, so the test waits until the newest dialog is showing
    // and holds xListView before it clicks entry 0.
    until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.xListView) != null);
    ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
    shadowOf(list).performItemClick(0);
  }

  private com.valvinia.bean.UserInfo userJson(int id) {
    // deepCopy keeps the removals below off the stored row; the password and token fields are
    // dropped before Gson builds the UserInfo given to the review screen.
    JsonObject user = backend.store.find("users", "id", id).deepCopy();
    user.remove("userPasswordReal");
    user.remove("userToken");
    return new com.google.gson.Gson().fromJson(user, com.valvinia.bean.UserInfo.class);
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }

}
