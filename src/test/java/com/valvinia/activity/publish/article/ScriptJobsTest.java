package com.valvinia.activity.publish.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.valvinia.R;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.find.MakeTopRecordActivity;
import com.valvinia.activity.play.PlayJobsTest;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.backend.Store;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.net.StandIn;
import com.valvinia.util.map.GaodeLocationPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Writing a script, having it laid out as timed lyrics and publishing it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScriptJobsTest {

  @After
  public void dropLateReplies() {
    // Runs after every test, before the next test's setUp calls StandIn.start again.
    StandIn.dropLateReplies();
  }
  /**
   * Set in setUp; tests read backend.store to see what the screens sent.
   */
  private BackendStandIn backend;

  @Before
  public void setUp() {
    backend = StandIn.start();
    // Every test here starts signed in with the same seeded account, since the screens that save
    // or publish act for a user.
    StandIn.login("13800000002", "reader123");
  }


  @Test
  public void aWrittenScriptIsLaidOutPreviewedAndPublished() {
    NewArticleToEditActivity edit = fillIn("春江花月夜");
    edit.findViewById(R.id.tv_button_ok).performClick();
    // The OK click checks the title with the backend first (a clash ends in a toast, as
    // aTitleThatExistsIsRefused shows), so the test polls for a started screen instead of reading
    // one at once.
    until(() -> shadowOf(edit).peekNextStartedActivity() != null);
    Intent review = shadowOf(edit).getNextStartedActivity();
    assertEquals(NewArticleReviewActivity.class.getName(), review.getComponent().getClassName());

    // Built from the intent the edit screen sent, so the preview gets the script as it was filled
    // in.
    NewArticleReviewActivity preview = Robolectric.buildActivity(NewArticleReviewActivity.class, review).setup().get();
    preview.findViewById(R.id.tv_send).performClick();
    // No polling here: the send click is expected to start the publish screen at once.
    Intent toPublish = shadowOf(preview).getNextStartedActivity();
    assertEquals(NewArticleToPublishActivity.class.getName(), toPublish.getComponent().getClassName());

    NewArticleToPublishActivity publish = Robolectric.buildActivity(NewArticleToPublishActivity.class, toPublish).setup().get();
    publish.findViewById(R.id.button_send).performClick();
    // Publishing waits on a backend reply, so the result screen appears only after it.
    until(() -> shadowOf(publish).peekNextStartedActivity() != null);
    Intent result = shadowOf(publish).getNextStartedActivity();
    assertEquals(NewArticlePublishResultActivity.class.getName(), result.getComponent().getClassName());
    NewArticlePublishResultActivity sent = Robolectric.buildActivity(NewArticlePublishResultActivity.class, result).setup().get();
    assertEquals("恭喜你，你的文稿已经上传成功。\n审核中。",
        ((android.widget.TextView) sent.findViewById(R.id.tv_send_result)).getText().toString());

    // get(0) throws if no stored article has this title, which fails the test when publishing
    // stored nothing.
    JsonObject script = backend.store.where("articles", a -> "春江花月夜".equals(a.get("articleTitle").getAsString())).get(0);
    // The stored status must be 1 right after publishing.
    assertEquals(1, script.get("articleStatus").getAsInt());
    // The title takes the line at 00:00.00 and the text starts three seconds later, at 00:03.00.
    assertTrue(script.get("articleLrcText").getAsString().startsWith("[00:00.00]春江花月夜\n[00:03.00]春江潮水连海平"));
    // The length is a 3000 ms lead plus 400 ms per character: the text has 16 characters counting
    // its comma and full stop, so 3000 + 6400 = 9400 ms.
    assertEquals(3000 + 16 * 400, script.get("articleLrcLength").getAsLong());
  }

  @Test
  public void thePlacePickedForANewScriptIsStoredWithIt() {
    ArticleInfo article = new ArticleInfo();
    article.setArticleTitle("春江花月夜");
    // The publish screen is opened directly with an article that has only a title, skipping the
    // edit and preview screens; the cast makes putExtra store it as a Parcelable.
    NewArticleToPublishActivity publish = Robolectric.buildActivity(NewArticleToPublishActivity.class,
        new Intent().putExtra("articleInfo", (android.os.Parcelable) article)).setup().get();
    GaodeLocationPoi place = new GaodeLocationPoi();
    place.setName("西湖区");
    place.setLocationValue("30.25,120.16");
    // The location row's sub-screen is answered with a picked place under the key
    // LOCATION_POI_INFO.
    give(publish, R.id.rl_location, new Intent().putExtra("LOCATION_POI_INFO", place));
    publish.findViewById(R.id.button_send).performClick();
    // Here the wait is for the publish screen to finish, after which the article is read back from
    // the store.
    until(publish::isFinishing);
    JsonObject script = backend.store.where("articles", a -> "春江花月夜".equals(Store.s(a, "articleTitle"))).get(0);
    // Both the place name and its coordinate string must be saved as given.
    assertEquals("西湖区", Store.s(script, "articleLocation"));
    assertEquals("30.25,120.16", Store.s(script, "articleLocationValue"));
  }

  @Test
  public void aTitleThatExistsIsRefused() {
    // 静夜思 is a title the seeded store already holds, so the title check must fail.
    NewArticleToEditActivity edit = fillIn("静夜思");
    edit.findViewById(R.id.tv_button_ok).performClick();
    until(() -> ShadowToast.showedToast("已有同名文稿"));
    // The refusal starts no screen.
    assertEquals(null, shadowOf(edit).peekNextStartedActivity());
  }

  @Test
  public void makeTopRecordListsTheScriptsWithoutAWorkNewestFirst() {
    // A copy of seeded article 3 is retitled and stamped with the current time, so it is the
    // newest such row in the store.
    JsonObject script = backend.store.find("articles", "articleId", 3).deepCopy();
    script.addProperty("articleTitle", "将进酒");
    script.addProperty("articleCreateTimeStamp", System.currentTimeMillis());
    backend.store.insert("articles", "articleId", script);
    // MakeTopRecordActivity runs hosted in NormalActivity, which is told the class to load through
    // the ProxyActivityManager.CLASS_PATH extra.
    NormalActivity list = Robolectric.buildActivity(NormalActivity.class, new Intent()
        .putExtra(ProxyActivityManager.CLASS_PATH, MakeTopRecordActivity.class.getName())).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    // The list fills after a backend reply, so the titles of the laid-out rows are gathered afresh
    // on every poll.
    until(() -> {
      StringBuilder titles = new StringBuilder();
      for (int i = 0; i < rows.getChildCount(); i++) {
        TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
        // Rows without a title view add nothing; each title is followed by a space, so the
        // expected string below ends with one.
        titles.append(title == null ? "" : title.getText() + " ");
      }
      // Exactly these two titles in this order: the copy made just now ahead of the older seeded
      // script.
      return "将进酒 荷塘月色（节选） ".contentEquals(titles);
    });
  }

  @Test
  public void aScriptPageSharedToWeChatCarriesItsHeaderAsTheCardPicture() {
    PackageInfo weChat = new PackageInfo();
    weChat.packageName = "com.tencent.mm";
    // the certificate that the WeChat SDK takes for WeChat's
    weChat.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
    // Registering a package under this name with this signature gives the share click an installed
    // app to send to.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    // Opens the play page for article 1 through the helper in PlayJobsTest.
    ArticleProductNewActivity page = PlayJobsTest.openScript(1);
    // Waits until the page shows the poem's text, which arrives from the backend.
    until(() -> page.<TextView>findViewById(R.id.tv_content).getText().toString().startsWith("床前明月光"));
    page.findViewById(R.id.button_share).performClick();
    Intent sent = shadowOf(page).getNextStartedActivity();
    assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    // The request is rebuilt from the intent's extras with the SDK's own Req constructor; its
    // message carries the card picture as thumbData bytes.
    byte[] card = new SendMessageToWX.Req(sent.getExtras()).message.thumbData;
    Bitmap picture = BitmapFactory.decodeByteArray(card, 0, card.length);
    // The bottom-right pixel is sampled; Color.luminance runs from 0 for black to 1 for white, so
    // above 0.9 means a near-white corner.
    int corner = picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1);
    assertTrue("the card shows the page's background", Color.luminance(corner) > 0.9f);
  }

  @Test
  public void tappingTheChildCaptionOffersTheEmptyChildReading() {
    ArticleProductNewActivity page = PlayJobsTest.openScript(1);
    until(() -> page.<TextView>findViewById(R.id.tv_content).getText().toString().startsWith("床前明月光"));
    page.findViewById(R.id.tv_child).performClick();
    // The dialog may appear after a posted step, so the test polls until it exists and is showing.
    until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals("我也想当范读？", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.dialog_content).getText().toString());
  }

  /** Title, author, text, channel, music, picture and the pledge, as a user gives them. */
  private NewArticleToEditActivity fillIn(String title) {
    NewArticleToEditActivity edit = Robolectric.buildActivity(NewArticleToEditActivity.class).setup().get();
    // Each give opens the row's sub-screen and answers it with what a user would type there.
    give(edit, R.id.rl_artitle_title, new Intent().putExtra("content", title));
    give(edit, R.id.rl_artitle_author, new Intent().putExtra("content", "张若虚"));
    give(edit, R.id.rl_artitle_content, new Intent().putExtra("content", "春江潮水连海平，海上明月共潮生。"));
    // The channel is chosen in a dialog list; its first entry is clicked.
    edit.findViewById(R.id.rl_artitle_type).performClick();
    ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
    shadowOf(channels).performItemClick(0);
    MusicInfo music = new MusicInfo();
    music.musicId = 1;
    music.musicName = "月光";
    // The music row is answered with a MusicInfo passed as a Parcelable under musicInfo.
    give(edit, R.id.rl_artitle_mp3, new Intent().putExtra("musicInfo", (android.os.Parcelable) music));
    android.widget.AdapterView<?> pictures = edit.findViewById(R.id.userGridView);
    // Clicking the first grid cell starts a screen, which is answered below with an image URL.
    pictures.performItemClick(null, 0, 0);
    shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("PARAM_IMAGE_URL", "https://img.example/moon.jpg"));
    // Ticks the pledge box directly instead of through a click.
    edit.<android.widget.CheckBox>findViewById(R.id.checkBox_agreement).setChecked(true);
    // Drops any screens still queued, so the caller's next lookup sees only what its own OK click
    // starts.
    shadowOf(edit).clearNextStartedActivities();
    return edit;
  }

  /** Opens a sub-screen by its row and returns what the user entered there. */
  private static void give(Activity screen, int row, Intent entered) {
    // The click must start a screen, which getNextStartedActivity takes off the queue;
    // receiveResult answers that same intent with RESULT_OK, as if the user came back from it.
    screen.findViewById(row).performClick();
    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, entered);
  }

  /**
   * Hex text of the certificate bytes; the Signature constructor reads this text form.
   */
  private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
