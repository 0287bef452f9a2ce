package com.valvinia.activity.main.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
