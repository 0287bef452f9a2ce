package com.valvinia.activity.play;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.net.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the player, the comment button opens the work's comments with their writers. */
@RunWith(RobolectricTestRunner.class)
public class PlayCommentsTest {

  @Test
  public void theCommentButtonListsTheWorksComments() {
    BackendStandIn backend = StandIn.start();
    StandIn.Reply<AppBean<AppData>> reply = new StandIn.Reply<>();
    new LoginByPwdPresenterCompl(reply).doLogin("13800000002", "reader123");
    StandIn.await(reply::done);
    assertNotNull(StandIn.keepLogin(reply.response));

    ProductUserInfo work = new Gson().fromJson(backend.store.find("products", "productId", 1), ProductUserInfo.class);
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    PlayPoemActivity.startActivity(caller, work);
    Intent open = shadowOf(caller).getNextStartedActivity();
    PlayPoemActivity player = Robolectric.buildActivity(PlayPoemActivity.class, open).setup().get();
    StandIn.await(() -> player.findViewById(R.id.tv_comment) != null);
    player.findViewById(R.id.tv_comment).performClick();
    StandIn.await(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog != null && shows(dialog.getWindow().getDecorView(), "读得真好")
          && shows(dialog.getWindow().getDecorView(), "晨读者");
    });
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
