/*
 * Drives the net controllers and presenters that the screens use against the backend that StandIn
 * starts, reading each result through the listener callbacks they take. Before each test,
 * StandIn.start resets the backend to its seed data, and a password login as the first seeded
 * account fills AppAcountCache. After each test, replies still in flight are let in and dropped,
 * so none lands in the next test. Replies arrive on the main looper, so every request is followed
 * by StandIn.await on a condition over a one-element array that the callback fills. Arrays are
 * used because anonymous classes and lambdas may only capture effectively final locals.
 */
package com.valvinia.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.main.detail.userproduct.presenter.IUserProductView;
import com.valvinia.activity.main.detail.userproduct.presenter.UserProductPresenterCompl;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AuthInfo;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.MainDataInfo;
import com.valvinia.bean.OpenProductDetailInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UpdateAppBean;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.maindata.MainDataParser;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.net.StandIn;
import com.valvinia.util.CMStringFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The controllers of manager/net the screens call, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LangduApplication.class)
public class NetControllersTest {

  @After
  public void dropLateReplies() {
    // Any reply still pending is consumed here rather than in the next test's setup.
    StandIn.dropLateReplies();
  }

  @Before
  public void signIn() {
    // Resetting to seed data first means every test signs in against the same accounts and data.
    StandIn.start();
    StandIn.login("13800000001", "admin123");
  }

  @Test
  public void userInfoReadAfterAnUpdateShowsTheChange() {
    UserInfo[] read = new UserInfo[1];
    UserNetController.UserNetListener listener = new UserNetController.UserNetListener() {
      @Override public void onGetUserInfoSuccess(UserInfo userInfo, int fansStatus) {
        read[0] = userInfo;
      }
      @Override public void onGetUserInfoError(String msg) {}
    };
    // The same listener serves both steps: the update reports through onGetUserInfoSuccess, and so
    // does the later read by id.
    UpdateMyUserInfoController.getInstance().setUserNetListener(listener);
    UpdateMyUserInfoController.getInstance().updateUserIntroduce("今天读《春晓》");
    StandIn.await(() -> read[0] != null);
    // The update has also written the new introduction into the local account cache, not only to
    // the server.
    assertEquals("今天读《春晓》", AppAcountCache.getLoginUserIndroduce());

    // Cleared so that the await below waits for the read's own reply instead of passing at once on
    // the update's.
    read[0] = null;
    UserNetController.getInstance().excuteGetUserInfoById(AppAcountCache.getLoginUserId(), listener);
    StandIn.await(() -> read[0] != null);
    // The introduction sent by updateUserIntroduce comes back as the user sign; the name is the
    // seeded admin's.
    assertEquals("今天读《春晓》", read[0].getUserSign());
    assertEquals("管理员", read[0].getUserName());
  }

  @Test
  public void anAuthRequestTheServerRefusesReachesTheErrorCallback() {
    // Signed out first, so the backend refuses the request and its message arrives through
    // onAddAuthError.
    AppAcountCache.logout();
    String[] error = new String[1];
    AuthNetController.getInstance().excuteAddAuth(new AuthInfo(), new AuthNetController.AddAuthNetListener() {
      @Override public void onAddAuthSuccess(AuthInfo authInfo) {}
      @Override public void onAddAuthError(String errorMsg) {
        error[0] = errorMsg;
      }
    });
    StandIn.await(() -> error[0] != null);
    assertEquals("请先登录", error[0]);
  }

  @Test
  public void worksListShowsAWorkAfterItIsAdded() throws Exception {
    // The keys RecordStep3Activity posts when a reading is published.
    OKHttpManager http = OKHttpManager.getInstance();
    // The body is the base params from buildRequstParamJson plus the work's fields, wrapped by
    // encryptReqJson and sent as a form body straight through the Retrofit API rather than through
    // a controller.
    JSONObject params = http.buildRequstParamJson()
        .put("productArticleTitle", "荷塘月色（节选）").put("productArticleAuthor", "朱自清")
        .put("productArticleContent", "曲曲折折的荷塘上面").put("productType", 2)
        .put("productStatus", 1).put("productArticleId", 3).put("productTimeLength", 15000);
    StandIn.Reply<AppBean<AppData>> added = new StandIn.Reply<>();
    http.getAppActionsApi()
        .addOneProduct(http.buildRequestFormBody(RequRespUtil.encryptReqJson(params).toString()))
        .enqueue(added);
    StandIn.await(added::done);
    // "0000" is the success code, the same one keepLogin checks for a login reply.
    assertEquals("0000", added.response.body().retCode);

    List<?>[] works = new List<?>[1];
    UserProductPresenterCompl presenter = new UserProductPresenterCompl(new IUserProductView() {
      @Override public void onGetResultSuccess(List<ProductUserInfo> data, int pageNum) {
        works[0] = data;
      }
      @Override public void onNetworkError(String msg) {}
    });
    // Page 0 of the signed-in user's works.
    presenter.doGetUserProductList(AppAcountCache.getLoginUserId(), 0);
    StandIn.await(() -> works[0] != null);
    // The list is newest first, so the work just added sits at index 0.
    ProductUserInfo newest = (ProductUserInfo) works[0].get(0);
    assertEquals("荷塘月色（节选）", newest.productArticleTitle);
    assertEquals(AppAcountCache.getLoginUserId(), newest.productUserId);
    // Besides the new work, at least one other work of this user must be in the list.
    assertTrue(works[0].size() >= 2);
  }

  @Test
  public void dictionaryReadGivesTheAdSettingsAndAStoredUpdateRecord() {
    List<?>[] got = new List<?>[1];
    DictinonaryController.DictinonaryGetListener listener =
        new DictinonaryController.DictinonaryGetListener() {
          @Override public void onGetDictinonaryOK(List<DictionaryInfo> list, int actionType,
              int... types) {
            got[0] = list;
          }
          @Override public void onGetDictinonaryError(String errorMsg) {}
        };
    // Dictionary type 44 is read through the controller, and the listener receives the stored
    // entries.
    DictinonaryController.getInstance().excuteGetDictionaryInfo(44, listener, 0);
    StandIn.await(() -> got[0] != null);
    DictionaryInfo ads = (DictionaryInfo) got[0].get(0);
    assertEquals(44, ads.getDictionaryType());
    // As MainDataTool reads type 44.
    MainDataInfo info = MainDataParser.parserMainDataInfo(
        new Gson().toJson(ads.getDictionaryContent()), "a_yingyongbao");
    // The content comes back as a parsed object, so Gson turns it back into JSON before
    // MainDataParser reads it; the seeded values give version code 153 with the overall ad switch
    // off.
    assertEquals(153, info.app_ad_version_code);
    assertFalse(info.total_switch_ad);

    DictionaryInfo[] saved = new DictionaryInfo[1];
    // A type 41 entry is written as a JSON string; the add listener's callback marks it saved
    // before the read-back starts.
    DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(41,
        "{\"app_update_on\":true,\"version_num\":154,\"version_name\":\"5.3.4\"}",
        new DictinonaryController.DictinonaryAddListener() {
          @Override public void onGetDictinonaryOK(int type, DictionaryInfo info) {
            saved[0] = info;
          }
          @Override public void onGetDictinonaryError(String errorMsg) {}
        });
    StandIn.await(() -> saved[0] != null);
    // The type 44 result is cleared so that the await waits for the type 41 read.
    got[0] = null;
    DictinonaryController.getInstance().excuteGetDictionaryInfoOnes(listener, 0, 41);
    StandIn.await(() -> got[0] != null);
    // As MainDataTool reads type 41.
    Object content = ((DictionaryInfo) got[0].get(0)).getDictionaryContent();
    // Unlike type 44, this content goes through CMStringFormat.decode on its string form before
    // Gson parses it, and the values just written come back.
    UpdateAppBean update = JsonParserManager.parserByGson(
        CMStringFormat.decode(content.toString()), UpdateAppBean.class);
    assertTrue(update.app_update_on);
    assertEquals(154, update.version_num);
  }

  @Test
  public void twoScriptStatusChangesInFlightEachAnswerTheirOwnCaller() {
    // As on my scripts page: a draft is published, and another script deleted before the reply.
    int[] published = {-1};
    int[] deleted = {-1};
    // Both requests are started before any reply is handled; the second argument is the list
    // position each listener should get back.
    ArticleController.getInstance().excuteArticleInfoStatusToNoReview(1, 0, statusTo(published));
    ArticleController.getInstance().excuteArticleInfoStatusToDelete(2, 1, statusTo(deleted));
    StandIn.await(() -> published[0] >= 0 && deleted[0] >= 0);
    // Each listener holds its own request's position, 0 for the publish and 1 for the delete, so
    // the replies were not crossed.
    assertEquals(0, published[0]);
    assertEquals(1, deleted[0]);
  }

  /**
   * The listener writes the position reported on success into the holder; an error leaves it at
   * -1, so the await keeps waiting until it times out.
   */
  private static ArticleController.ArticleInfoStatusListener statusTo(int[] position) {
    return new ArticleController.ArticleInfoStatusListener() {
      @Override public void onUpdateProductSuccess(int at, int type) {
        position[0] = at;
      }
      @Override public void onUpdateProductError(String msg) {}
    };
  }

  @Test
  public void twoWorksPlayedAtOnceEachGetTheirOwnAuthorState() {
    // As two pages of the play pager load: the reader follows the author of work 1, not of work 2.
    StandIn.login("13800000002", "reader123");
    // The login just above replaces the admin session from setup, so the follow states are those
    // of the second seeded account.
    OpenProductDetailInfo[] got = new OpenProductDetailInfo[2];
    PlayNetController.getInstance().excuteAdd1Play(1, 1, info -> got[0] = info);
    PlayNetController.getInstance().excuteAdd1Play(2, 2, info -> got[1] = info);
    StandIn.await(() -> got[0] != null && got[1] != null);
    // Each result carries the follow state of its own work's author: followed for work 1, not
    // followed for work 2.
    assertTrue(got[0].isFollow);
    assertFalse(got[1].isFollow);
  }
}
