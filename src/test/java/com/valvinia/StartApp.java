/*
 * Drives the app from its launcher activity under Robolectric and prints the visible text of each
 * screen it reaches. A static block picks native graphics before the runner reads the mode.
 * start() then boots the backend, builds the launch activity, taps accept on the agreement dialog
 * if it is showing, and builds whatever activity the splash starts. It prints that screen's view
 * tree through print, and run advances the main looper between steps. When the graphics mode is
 * NATIVE it also draws the main screen into a PNG file.
 */
package com.valvinia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvinia.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command: starts the backend stand-in, then, under Robolectric, the manifest's launcher
 * as a user would, and prints what each screen shows: the agreement dialog, then (after tapping its
 * accept button) the main screen. Not a test (surefire skips the name); run with
 * {@code mvn -q test-compile exec:exec@start}. Writes target/screenshot.png where Robolectric's
 * native graphics run (linux x86_64); elsewhere it prints the texts only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static {
        // Loaded by JUnitCore before the runner reads the graphics mode.
        boolean nativeGraphics = System.getProperty("os.name").startsWith("Linux")
                && System.getProperty("os.arch").matches("amd64|x86_64");
        // The mode is set only when none was given, so a robolectric.graphicsMode passed on the
        // command line wins.
        if (nativeGraphics && System.getProperty("robolectric.graphicsMode") == null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
    }

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // The package manager supplies the launch intent, so whichever activity the manifest marks
        // as launcher is started without being named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Lets the splash's posted work run so the agreement dialog has had its chance to show
        // before it is looked for.
        run(Duration.ofMillis(200));

        // getLatestDialog may return null or a dialog already dismissed; the isShowing check skips
        // both cases and goes straight to the next screen.
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            View root = agreement.getWindow().getDecorView();
            System.out.println("== " + splash.getClass().getName() + ": agreement dialog");
            print(root, 1);
            View accept = root.findViewById(R.id.dialog_ok_button);
            // The cast assumes dialog_ok_button is a TextView, since its label is printed as the
            // tapped text.
            System.out.println("== tap \"" + ((TextView) accept).getText() + "\"");
            accept.performClick();
        }
        // Two seconds of looper time gives the splash room to finish and start the next screen.
        run(Duration.ofSeconds(2));

        // Robolectric records started activities instead of launching them, so the next screen is
        // built by hand from this intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("== the splash opened no screen");
            return;
        }
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Three seconds lets the main screen's network replies arrive and fill its views before
        // the tree is printed.
        run(Duration.ofSeconds(3));
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight());
        print(root, 1);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws when
            // either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The valvinia.screenshot system property overrides the output path.
            File out = new File(System.getProperty("valvinia.screenshot", "target/screenshot.png"));
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        }
    }

    /** Runs the main looper for the given time in small steps, letting network replies arrive. */
    private static void run(Duration duration) throws InterruptedException {
        // Advances looper time in 50 ms steps: 200 ms gives 4 steps, 2 s gives 40. The 20 ms real
        // sleep per step gives background threads time to post their replies to the looper.
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Prints each non-empty TextView among the views that are visible and on screen, indented two
     * spaces per level, so the root at depth 1 starts with two spaces.
     */
    private static void print(View v, int depth) {
        // A hidden view, or one with no visible rectangle on screen, is skipped together with its
        // whole subtree.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth + 1);
            }
        }
    }
}
