package com.valvinia.activity.main.topic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvinia.activity.base.normal.NormalActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.backend.BackendStandIn;
import com.valvinia.net.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening a topic shows its introduction, a tab of its works, and the works linked to it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

  @Test
  public void aTopicShowsItsIntroductionAndItsWorks() {
    StandIn.start();
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    TopicDetailActivity.startActivity(caller, 1, "古诗词");
    Intent open = shadowOf(caller).getNextStartedActivity();
    TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
    StandIn.await(() -> shows(topic.getWindow().getDecorView(), "一起读古诗"));
    StandIn.await(() -> shows(topic.getWindow().getDecorView(), "作品1"));
    StandIn.await(() -> {
      shadowOf(Looper.getMainLooper()).idle();
      return shows(topic.getWindow().getDecorView(), "静夜思");
    });
    assertTrue(shows(topic.getWindow().getDecorView(), "古诗词"));
  }

  @Test
  public void theTopicsPageListsTheTopicsOfTheStatusItAsksFor() {
    BackendStandIn backend = StandIn.start();
    JsonObject asked = backend.store.find("topics", "topicId", 1).deepCopy();
    asked.addProperty("topicName", "新话题");
    asked.addProperty("topicStatus", 1);
    backend.store.insert("topics", "topicId", asked);
    NormalActivity page = Robolectric.buildActivity(NormalActivity.class, new Intent()
        .putExtra(ProxyActivityManager.CLASS_PATH, TopicActivity.class.getName())).setup().get();
    StandIn.until(() -> shows(page.getWindow().getDecorView(), "新话题"));
    assertFalse(shows(page.getWindow().getDecorView(), "古诗词"));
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
