package com.valvinia.activity.oral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Oral practice jobs: adding an own text to read, AI scoring within the trial, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OralJobsTest {
  private static final String TEXT = "读书百遍，其义自见。";
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
    login("13800000002", "reader123");
  }

  @After
  public void restore() {
    JsonObject reader = backend.store.find("users", "id", 2);
    reader.remove("oralGradeTimesTrial");
    backend.store.table("samples").removeIf(s -> TEXT.equals(s.get("sampleContent").getAsString()));
  }

  @Test
  public void anOwnTextBecomesASampleAndOpensItsRecording() {
    OralActivity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
    Intent edited = new Intent().putExtra("content", "  " + TEXT + " ");
    oral.onActivityResult(OralActivity.EDIT_ADD_ONE_ORAL_CODE, Activity.RESULT_OK, edited);
    until(() -> shadowOf(oral).peekNextStartedActivity() != null);
    Intent record = shadowOf(oral).getNextStartedActivity();
    assertEquals(VoiceSignActivity.class.getName(), record.getStringExtra(ProxyActivityManager.CLASS_PATH));
    JsonObject sample = backend.store.where("samples", s -> TEXT.equals(s.get("sampleContent").getAsString())).get(0);
    assertEquals(2, sample.get("sampleUserId").getAsInt());
    assertEquals(2, sample.get("sampleType").getAsInt());
  }

  @Test
  public void aNonMemberScoresWithinTheTrialAndIsSentToMembershipAfter() {
    OralPlayActivity play = openOral(1);
    play.findViewById(R.id.make_fen_button).performClick();
    Dialog ask = dialogSaying("你是非会员用户，你还有3次试AI打分机会");
    ask.findViewById(R.id.dialog_ok_button).performClick();
    JsonObject oral = backend.store.find("orals", "oralId", 1);
    until(() -> oral.has("oralTaskId"));
    assertEquals(1, backend.store.find("users", "id", 2).get("oralGradeTimesTrial").getAsInt());

    backend.store.find("users", "id", 2).addProperty("oralGradeTimesTrial", 3);
    shadowOf(play).clearNextStartedActivities();
    play.findViewById(R.id.make_fen_button).performClick();
    Dialog none = dialogSaying("你的口语AI打分次数已用完，请升级为会员再打分");
    none.findViewById(R.id.dialog_ok_button).performClick();
    assertEquals(OpenVipActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
  }

  private OralPlayActivity openOral(int id) {
    OralInfo info = FastJsonHelper.parserJsonToObject(backend.store.find("orals", "oralId", id).toString(), OralInfo.class);
    Intent start = new Intent().putExtra("oralInfo", info);
    start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), OralPlayActivity.class);
    return Robolectric.buildActivity(OralPlayActivity.class, start).setup().get();
  }

  private static Dialog dialogSaying(String text) {
    until(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      TextView content = dialog == null ? null : dialog.findViewById(R.id.dialog_content);
      // a loading dialog may be the latest one for a moment
      return dialog != null && dialog.isShowing() && content != null && text.contentEquals(content.getText());
    });
    return ShadowDialog.getLatestDialog();
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }

}
