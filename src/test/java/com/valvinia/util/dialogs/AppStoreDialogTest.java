/*
 * Calls AppStoreDialog.checkShowAppStoreDialog repeatedly on one activity and reads ShadowDialog's
 * latest dialog after each call. A dialog is expected on every SHOW_EVERY-th call; the negative
 * button only postpones it. Once the positive button has opened the store, no later call shows
 * one.
 */
package com.valvinia.util.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The store-rating prompt: every fifth start of the main screen, until the user goes to rate once. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreDialogTest {

    @Test
    public void asksEveryFifthStartUntilRated() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // SHOW_EVERY − 1 calls must show nothing, so the count carries over from call to call.
        for (int i = 1; i < AppStoreDialog.SHOW_EVERY; i++) {
            AppStoreDialog.checkShowAppStoreDialog(activity);
            assertNull(ShadowDialog.getLatestDialog());
        }
        AppStoreDialog.checkShowAppStoreDialog(activity);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button declines for now. The count starts again, so the next SHOW_EVERY − 1
        // calls leave this dialog as the latest.
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 1; i < AppStoreDialog.SHOW_EVERY; i++) {
            AppStoreDialog.checkShowAppStoreDialog(activity);
        }
        assertEquals(later, ShadowDialog.getLatestDialog());
        AppStoreDialog.checkShowAppStoreDialog(activity);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button is expected to open the market: URI for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        for (int i = 0; i < 2 * AppStoreDialog.SHOW_EVERY; i++) {
            AppStoreDialog.checkShowAppStoreDialog(activity);
        }
        Dialog last = ShadowDialog.getLatestDialog();
        // Twice the interval passes with no new dialog: once rated, the prompt stays off.
        assertEquals(rate, last);
    }
}
