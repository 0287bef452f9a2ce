package com.valvinia.activity.publish.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.publish.record.AudioRecorderButton;
import com.valvinia.activity.publish.robot.ChatRobotActivity;
import com.valvinia.activity.publish.robot.ChatRobotInfo;
import com.valvinia.activity.record.ShadowInetAddresses;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.StandIn;
import com.valvinia.views.jiguang.keyboard.XhsEmoticonsKeyBoard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The text editor many screens use, and the writing robot it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class TextAidsJobsTest {

  @After
  public void dropLateReplies() {
    StandIn.dropLateReplies();
  }

  @Before
  public void backend() {
    // No login here, so each test decides whether a user is signed in.
    StandIn.start();
  }

  @Test
  public void theEditorKeepsToItsLimitAndReturnsTheTrimmedText() {
    login();
    NewCameraTextToReadActivity editor = editor(8);
    EditText text = editor.findViewById(R.id.edit_text_result);
    // With a limit of 8 only the first 8 characters stay: a space, the five characters of the
    // first phrase, the comma and 处, giving " 春眠不觉晓，处".
    text.setText(" 春眠不觉晓，处处闻啼鸟。");
    assertEquals(" 春眠不觉晓，处", text.getText().toString());
    // The counter shows the used length over the limit.
    assertEquals("8/8", ((TextView) editor.findViewById(R.id.tv_right)).getText().toString());
    editor.findViewById(R.id.tv_button_ok).performClick();
    ShadowActivity shadow = shadowOf(editor);
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    // The returned text has its leading space trimmed, leaving seven characters.
    assertEquals("春眠不觉晓，处", shadow.getResultIntent().getStringExtra(NewCameraTextToReadActivity.PARAM_CONTENT_RESULT));
  }

  @Test
  public void signedOutTheEditorAsksForALoginAndKeepsTheText() {
    // Clears any user, so the OK click must ask for a login.
    AppAcountCache.logout();
    NewCameraTextToReadActivity editor = editor(-1);
    ((EditText) editor.findViewById(R.id.edit_text_result)).setText("秋");
    editor.findViewById(R.id.tv_button_ok).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    // The editor stays open, so the typed text is kept while the user logs in.
    assertTrue(!editor.isFinishing());
  }

  @Test
  public void theRobotsAnswerGoesIntoTheText() {
    login();
    NewCameraTextToReadActivity editor = editor(-1);
    editor.findViewById(R.id.text_view_audio_icon).performClick();
    // The audio icon starts the robot for a result; that request intent is kept so the answer can
    // be routed back to it below.
    Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
    assertEquals(ChatRobotActivity.class.getName(), ask.getComponent().getClassName());

    ChatRobotActivity robot = Robolectric.buildActivity(ChatRobotActivity.class, ask).setup().get();
    XhsEmoticonsKeyBoard bar = robot.findViewById(R.id.ek_bar);
    bar.getEtChat().setText("写一首关于秋天的诗");
    bar.getBtnSend().performClick();
    RecyclerView list = robot.findViewById(R.id.recycler_view);
    // Polls until the question and the answer are both listed and row 0 has a view holder to tap.
    until(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(0) != null);
    // Newest first: the answer is on top; tapping its bubble hands it back.
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jmui_msg_content).performClick();
    Intent answer = shadowOf(robot).getResultIntent();
    assertEquals(Activity.RESULT_OK, shadowOf(robot).getResultCode());
    String content = answer.getStringExtra(ChatRobotActivity.CHAT_ROBOT_CONTENT);
    // The answer ends with the AI marker line and does not start with the question, which shows
    // row 0 holds the answer.
    assertTrue(content.endsWith("\n由AI生成") && !content.startsWith("写一首关于秋天的诗"));

    // The robot's result is handed back against the same request intent.
    shadowOf(editor).receiveResult(ask, Activity.RESULT_OK, answer);
    assertEquals(answer.getStringExtra(ChatRobotActivity.CHAT_ROBOT_CONTENT),
        ((EditText) editor.findViewById(R.id.edit_text_result)).getText().toString());
  }

  @Test
  public void theRobotAnswersEachQuestionInItsOwnWay() {
    login();
    ChatRobotActivity robot = Robolectric.buildActivity(ChatRobotActivity.class).setup().get();
    XhsEmoticonsKeyBoard bar = robot.findViewById(R.id.ek_bar);
    BaseQuickAdapter<?, ?> chats = (BaseQuickAdapter<?, ?>) ((RecyclerView) robot.findViewById(R.id.recycler_view)).getAdapter();
    String[] answers = new String[2];
    String[] questions = {"写一首关于秋天的诗", "写一段关于春雨的话"};
    for (int i = 0; i < 2; i++) {
      // Each send adds the question and its answer, so the count must grow by exactly two before
      // the item at position 0, the newest, is read.
      int before = chats.getData().size();
      bar.getEtChat().setText(questions[i]);
      bar.getBtnSend().performClick();
      until(() -> chats.getData().size() == before + 2);
      answers[i] = ((ChatRobotInfo) chats.getItem(0)).getChatRobotContent();
    }
    // The second answer must speak of its own question and not repeat the first.
    assertTrue(answers[1].contains("春雨") && !answers[1].equals(answers[0]));
  }

  @Test
  public void theVoiceButtonHeldLongEnoughClosesItsBoxOnRelease() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // The button is made directly on a bare activity, outside any layout.
    AudioRecorderButton button = new AudioRecorderButton(host);
    // Being ready for speech shows the button's dialog.
    button.onAsrReady();
    Dialog box = ShadowDialog.getLatestDialog();
    assertTrue(box.isShowing());
    button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    // The press starts at 0 ms and is released at 2000 ms, a two-second hold.
    button.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
    assertFalse(box.isShowing());
  }

  @Test
  public void aPhotoOfChineseTextIsReadIntoTheEditor() throws Exception {
    login();
    // a picture of a line of text, drawn with a Chinese font that the machine has
    BufferedImage picture = new BufferedImage(340, 100, BufferedImage.TYPE_INT_RGB);
    // Black text at 48 pt on a white 340 by 100 picture, with its baseline at y 68.
    Graphics2D g = picture.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 340, 100);
    g.setColor(Color.BLACK);
    // The font file must exist at this path on the machine running the test; createFonts throws
    // otherwise.
    g.setFont(Font.createFonts(new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"))[0].deriveFont(48f));
    g.drawString("床前明月光", 30, 68);
    g.dispose();
    // The picture is written as PNG into the app's cache dir so the app can open it by file URI.
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poem.png");
    ImageIO.write(picture, "png", photo);

    NewCameraTextToReadActivity editor = editor(-1);
    editor.findViewById(R.id.text_view_camera).performClick();
    // The camera row starts a screen whose result is given here with the photo's URI as data.
    shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(photo)));
    EditText text = editor.findViewById(R.id.edit_text_result);
    // Recognition fills the field later, so the test waits for any text and then requires the
    // exact line.
    until(() -> text.getText().length() > 0);
    assertEquals("床前明月光", text.getText().toString());
  }

  private static NewCameraTextToReadActivity editor(int limit) {
    // PARAM_LIMIT_LENGTH carries the limit; tests that do not check the counter pass -1.
    Intent start = new Intent(RuntimeEnvironment.getApplication(), NewCameraTextToReadActivity.class)
        .putExtra(NewCameraTextToReadActivity.PARAM_BAR_TITLE, "简介")
        .putExtra(NewCameraTextToReadActivity.PARAM_LIMIT_LENGTH, limit);
    return Robolectric.buildActivity(NewCameraTextToReadActivity.class, start).setup().get();
  }

  private static void login() {
    // Same seeded account as the other suites here.
    StandIn.login("13800000002", "reader123");
  }

}
