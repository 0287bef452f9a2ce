package com.valvinia.activity.main.my.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvinia.net.StandIn.until;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.MoreActivity;
import com.valvinia.activity.main.my.review.manager.AppManagerActivity;
import com.valvinia.activity.main.my.review.manager.BlackAccountActivity;
import com.valvinia.activity.main.my.review.manager.VipAccountActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductListActivity;
import com.valvinia.app.AppAcountCache;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Review and admin jobs behind the admin menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
  private BackendStandIn backend;
  private long publishedAt;

  @Before
  public void backend() {
    backend = StandIn.start();
  }

  @After
  public void restore() {
    JsonObject reader = backend.store.find("users", "id", 2);
    reader.addProperty("userPermissions", 0);
    reader.addProperty("userStatus", 0);
    backend.store.find("products", "productId", 2).addProperty("productStatus", 2);
    if (publishedAt != 0) {
      backend.store.find("products", "productId", 2).addProperty("productDate", publishedAt);
    }
    for (JsonObject user : backend.store.table("users")) {
      user.remove("userVipType");
      user.remove("userVipDate");
    }
  }

  @Test
  public void theAdminMenuShowsOnlyTheRowsOfTheUsersPermissions() {
    login("13800000002", "reader123");
    assertEquals(View.GONE, host(MoreActivity.class).findViewById(R.id.rl_manager).getVisibility());

    backend.store.find("users", "id", 2).addProperty("userPermissions", 32);
    login("13800000002", "reader123");
    NormalActivity more = host(MoreActivity.class);
    assertEquals(View.VISIBLE, more.findViewById(R.id.rl_manager).getVisibility());
    more.findViewById(R.id.rl_manager).performClick();
    Intent menu = shadowOf(more).getNextStartedActivity();
    assertEquals(AppManagerActivity.class.getName(), menu.getStringExtra(ProxyActivityManager.CLASS_PATH));
    NormalActivity manager = Robolectric.buildActivity(NormalActivity.class, menu).setup().get();
    assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_app_product).getVisibility());
    assertEquals(View.GONE, manager.findViewById(R.id.rl_app_article).getVisibility());
    assertEquals(View.GONE, manager.findViewById(R.id.rl_permission).getVisibility());
  }

  @Test
  public void aReviewerPassesAPendingWork() {
    // As if just sent in: waiting for review and the newest.
    JsonObject work = backend.store.find("products", "productId", 2);
    publishedAt = work.get("productDate").getAsLong();
    work.addProperty("productStatus", 1);
    work.addProperty("productDate", System.currentTimeMillis());
    login("13800000001", "admin123");
    NormalActivity manager = host(AppManagerActivity.class);
    manager.findViewById(R.id.rl_app_product).performClick();
    NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
    assertTrue(list.getProxyActivity() instanceof ReviewProductListActivity);
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    until(() -> rows.getAdapter().getItemCount() > 0 && shows(rows, "春晓"));
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (shows(rows.getChildAt(i), "春晓")) {
        rows.getChildAt(i).performClick();
      }
    }
    Intent detail = shadowOf(list).getNextStartedActivity();
    assertEquals(ReviewProductDetailActivity.class.getName(), detail.getComponent().getClassName());

    ReviewProductDetailActivity review = Robolectric.buildActivity(ReviewProductDetailActivity.class, detail).setup().get();
    until(() -> review.findViewById(R.id.button1) != null && review.findViewById(R.id.button1).isShown());
    review.findViewById(R.id.button1).performClick();
    until(() -> backend.store.find("products", "productId", 2).get("productStatus").getAsInt() == 2);
  }

  @Test
  public void aReaderCannotReviewWorks() {
    backend.store.find("products", "productId", 2).addProperty("productStatus", 1);
    login("13800000002", "reader123");
    NormalActivity list = host(ReviewProductListActivity.class);
    run(Duration.ofMillis(500));
    assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
  }

  @Test
  public void theAdminGrantsAYearOfMembershipToTheUserHandedOver() {
    login("13800000001", "admin123");
    handOver(2);
    NormalActivity vip = host(VipAccountActivity.class);
    assertEquals("晨读者", ((TextView) vip.findViewById(R.id.tv_title)).getText().toString());
    vip.findViewById(R.id.add_vip_12m).performClick();
    JsonObject reader = backend.store.find("users", "id", 2);
    until(() -> reader.has("userVipType") && reader.get("userVipType").getAsInt() == 1);
    long days = (reader.get("userVipDate").getAsLong() - System.currentTimeMillis()) / (24L * 3600 * 1000);
    assertTrue(days >= 365 && days <= 366);
    login("13800000002", "reader123");
    assertTrue(AppAcountCache.isVip());
  }

  @Test
  public void aBlacklistedUserCanNoLongerSignIn() {
    login("13800000001", "admin123");
    handOver(2);
    NormalActivity black = host(BlackAccountActivity.class);
    black.findViewById(R.id.add_black).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    JsonObject reader = backend.store.find("users", "id", 2);
    until(() -> reader.get("userStatus").getAsInt() == 110);

    StandIn.Reply<AppBean<AppData>> reply = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(reply).doLogin("13800000002", "reader123");
    StandIn.await(reply::done);
    StandIn.keepLogin(reply.response);
    assertFalse(AppAcountCache.getLoginIsLogined());
  }

  /** As a user's page hands a user to the admin screens (UserDetailActivity's admin menu). */
  private void handOver(int userId) {
    JsonObject user = backend.store.find("users", "id", userId).deepCopy();
    user.remove("userPasswordReal");
    user.remove("userToken");
    PersistTool.saveString("userInfo", user.toString());
  }

  private static NormalActivity host(Class<?> screen) {
    Intent start = new Intent().putExtra(ProxyActivityManager.CLASS_PATH, screen.getName());
    return Robolectric.buildActivity(NormalActivity.class, start).setup().get();
  }

  private static void login(String phone, String password) {
    StandIn.login(phone, password);
  }


  private static void run(Duration duration) {
    for (long ms = 0; ms < duration.toMillis(); ms += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  private static boolean shows(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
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
