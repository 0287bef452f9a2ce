package com.valvinia.activity.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.net.StandIn;
import com.valvinia.util.PersistTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

  @Before
  public void backend() {
    StandIn.start();
  }

  @Test
  public void explore() {
    ActivityController<SplashActivityTX> c = Robolectric.buildActivity(SplashActivityTX.class).setup();
    Dialog d = ShadowDialog.getLatestDialog();
    assertNotNull(d);
    System.out.println("DIALOG: " + ((TextView) d.findViewById(R.id.dialog_content)).getText());
    d.findViewById(R.id.dialog_ok_button).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent next = shadowOf(c.get()).getNextStartedActivity();
    System.out.println("NEXT: " + next);
    ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, next).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    StandIn.await(() -> true);
    System.out.println("MAIN ok " + m.get());
  }
}
