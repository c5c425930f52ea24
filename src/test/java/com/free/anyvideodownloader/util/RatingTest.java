/*
 * Checks when the rating dialog appears and what its buttons do, using only stored AppPrefs flags
 * and the dialogs and Intents that Robolectric records. The first test calls
 * RatingDialogHelper.show directly. It expects the helper to count the rating interval down, to
 * show the dialog only while openRatingDialog is set, and to reset the interval to 20. The second
 * test builds MainActivity and uses pause and resume to show that a stored neverShowRatingAgain
 * stops a new dialog. Before each test, a store activity is registered for the STORE Uri.
 */
package com.free.anyvideodownloader.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.free.anyvideodownloader.MainActivity;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: the rating count-down, the store page, and RateAppDialog's never-again box. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private static final Uri STORE = Uri.parse("market://details?id=com.lightday.anydownloader");

    @Before
    public void storeApp() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        // Robolectric's package manager now resolves ACTION_VIEW on STORE to this made-up
        // activity, so a lookup for a store handler finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, STORE), store);
    }

    @Test
    public void countDownShowsTheDialogWhenDueAndRateOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(20, AppPrefs.getRatingInterval());
        AppPrefs.setRatingInterval(1);
        RatingDialogHelper.show(activity, -1, null);
        // An interval of 1 counts down to 0, yet no dialog appears because openRatingDialog is
        // still unset.
        assertEquals(0, AppPrefs.getRatingInterval());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppPrefs.setBoolean("openRatingDialog", true);
        RatingDialogHelper.show(activity, -1, null);
        assertEquals(20, AppPrefs.getRatingInterval());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the main looper is
        // idled before the Intent and flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getData());
        assertFalse(AppPrefs.getBoolean("openRatingDialog", true));
    }

    @Test
    public void downloadScreenAsksOnceFlaggedAndKeepsNeverAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPrefs.setBoolean("firstRun", false);
        AppPrefs.setBoolean("openRatingDialog", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Showing the dialog clears openRatingDialog, so one raised flag asks only once.
        assertFalse(AppPrefs.getBoolean("openRatingDialog", true));
        ((CheckBox) ask.findViewById(R.id.rate_check)).setChecked(true);
        // With the box ticked, even the negative button must store neverShowRatingAgain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.getBoolean("neverShowRatingAgain", false));

        AppPrefs.setBoolean("openRatingDialog", true);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // With never-again stored, the resume builds no dialog, so the latest dialog is still the
        // first object.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());

        AppPrefs.setBoolean("neverShowRatingAgain", false);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing never-again lets the next resume build and show a new dialog.
        assertTrue(again != ask && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.getBoolean("neverShowRatingAgain", true));
        assertEquals(STORE, shadowOf(main.get()).getNextStartedActivity().getData());
    }
}
