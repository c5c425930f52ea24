/*
 * Clicks HomeActivity's site tiles, help link and menu items, and checks what each starts or
 * shows. next() idles the main looper and pops the next Intent Robolectric recorded as started, so
 * each click is paired with exactly one next(). Share and feedback open a chooser, which chosen()
 * unwraps to the inner Intent. Dialogs are read as the latest AlertDialog shown.
 */
package com.free.anyvideodownloader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.free.anyvideodownloader.intro.IntroDialogFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: HomeActivity's site tiles, help and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutsTest {
    private HomeActivity home;

    @Before
    public void start() {
        // The storage permission is granted before the activity is built, so setup runs with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns null if nothing was started since the last call, which makes the following
     * getComponent call fail.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Fails unless the started Intent is a chooser, then returns the Intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void siteTilesOpenTheBrowserOnTheirSite() {
        // tiles and sites are parallel arrays: the tile at index i must open the browser with
        // sites[i] as its "url" extra.
        int[] tiles = {R.id.layout_facebook, R.id.layout_vimeo, R.id.layout_whatsapp, R.id.layout_daily,
                R.id.layout_twitter, R.id.layout_instagram};
        String[] sites = {"https://m.facebook.com", "https://vimeo.com/blog/tag:mobile", "https://www.whatsapp.com/",
                "https://www.dailymotion.com", "https://mobile.twitter.com", "https://www.instagram.com"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent open = next();
            assertEquals(BrowserMainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(sites[i], open.getStringExtra("url"));
        }
    }

    @Test
    public void helpShowsTheIntro() {
        // Help shows the intro dialog under the tag "introScreen" and clears the firstRun flag.
        home.findViewById(R.id.text_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("introScreen") instanceof IntroDialogFragment);
        assertFalse(AppPrefs.getBoolean("firstRun", true));
    }

    @Test
    public void menuOpensSettingsSharesAsksFeedbackAndRates() {
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent share = chosen(next());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lightday.anydownloader"));

        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(feedback instanceof MaterialDialog && feedback.isShowing());
        ((EditText) shadowOf(feedback).getView()).setText("Works well");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent mail = chosen(next());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Works well"));

        // Rating interval 7 before opening the rate dialog, 20 after it is shown.
        AppPrefs.setRatingInterval(7);
        shadowOf(home).clickMenuItem(R.id.menu_rateus);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object from the feedback one, so the check cannot pass on a stale
        // dialog.
        assertTrue(rate != feedback && rate.isShowing());
        assertEquals("Rate App", shadowOf(rate).getTitle().toString());
        assertEquals(20, AppPrefs.getRatingInterval());
    }
}
