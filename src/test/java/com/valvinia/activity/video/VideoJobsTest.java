package com.valvinia.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A work's video: watching one that has none yet sends the user to make it. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
  private BackendStandIn backend;

  @Before
  public void backend() {
    backend = StandIn.start();
    StandIn.login("13800000002", "reader123");
  }

  @Test
  public void watchingAWorkWithoutAVideoOpensTheVideoMaker() {
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    ProductUserInfo work = FastJsonHelper.parserJsonToObject(
        backend.store.find("products", "productId", 2).toString(), ProductUserInfo.class);
    VideoShareActivity.startActivity(from, work);
    NormalActivity share = Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    Intent next = shadowOf(share).getNextStartedActivity();
    // The storage permission request may come first.
    while (next != null && next.getStringExtra(ProxyActivityManager.CLASS_PATH) == null) {
      next = shadowOf(share).getNextStartedActivity();
    }
    assertEquals(VideoCreatorActivity.class.getName(), next.getStringExtra(ProxyActivityManager.CLASS_PATH));
    assertTrue(share.isFinishing());
  }
}
