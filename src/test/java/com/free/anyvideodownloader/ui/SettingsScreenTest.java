/*
 * Drives SettingsActivity under Robolectric and checks each row by what it leaves behind. The two
 * switches store "settingsVibration" and "settingsSound" in AppPrefs for a later screen to show.
 * The share, tutorial and policy rows start a chooser, show the intro dialog or start
 * PrivacyActivity. Each step clicks a view found by id, then reads a stored flag, the latest
 * AlertDialog or the next started Intent.
 */
package com.free.anyvideodownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: the settings screen keeps its switches, shares, shows the tutorial, opens the policy, shows the version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void switchesPersistAcrossScreens() {
        SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch vibrate = first.findViewById(R.id.settings_vibrate), sound = first.findViewById(R.id.settings_sound);
        assertFalse(vibrate.isChecked() || sound.isChecked());
        vibrate.performClick();
        assertTrue(AppPrefs.getBoolean("settingsVibration", false));
        assertFalse(AppPrefs.getBoolean("settingsSound", false));

        // A second, separately built activity shares no views with the first, so its switch states
        // can only come from the stored flags.
        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) second.findViewById(R.id.settings_vibrate)).isChecked());
        assertFalse(((Switch) second.findViewById(R.id.settings_sound)).isChecked());
        second.findViewById(R.id.settings_sound).performClick();
        second.findViewById(R.id.settings_vibrate).performClick();
        assertTrue(AppPrefs.getBoolean("settingsSound", false));
        // Reading vibration with a default of true means this check passes only if the second
        // click really stored false.
        assertFalse(AppPrefs.getBoolean("settingsVibration", true));
    }

    @Test
    public void rowsShareShowTutorialOpenPolicyAndShowVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());

        settings.findViewById(R.id.settings_share).performClick();
        // getNextStartedActivity takes Intents off Robolectric's started queue, so the later read
        // after the policy click cannot return this chooser again.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real ACTION_SEND Intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lightday.anydownloader"));

        settings.findViewById(R.id.settings_tutorial).performClick();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(intro.isShowing());
        assertEquals(settings.getString(R.string.intro_text), shadowOf(intro).getMessage().toString());
        // The tutorial row also stores firstRun as false, and the default of true in this lookup
        // makes the check fail if no value was stored.
        assertFalse(AppPrefs.getBoolean("firstRun", true));

        settings.findViewById(R.id.privacy_policy).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), open.getComponent().getClassName());
        // The started Intent is passed to a new PrivacyActivity, whose WebView must then have
        // loaded the privacy_policy_link string.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
        WebView page = privacy.findViewById(R.id.webView);
        assertEquals(privacy.getString(R.string.privacy_policy_link), shadowOf(page).getLastLoadedUrl());
    }
}
