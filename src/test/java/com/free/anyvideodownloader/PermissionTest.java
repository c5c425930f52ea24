/*
 * Drives PermissionRequester from two kinds of asker. Each test takes the intent the asking
 * activity started, checks that it targets PermissionRequester, and builds that screen from it.
 * The record callback appends every answer to answers, so both the order and the number of
 * onGranted and onDenied calls can be asserted as one string.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 10: AppPrefs.requestPermission explains storage access, asks the system or the settings, and reports the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final StringBuilder answers = new StringBuilder();
    private final PermissionCallback record = new PermissionCallback() {
        public void onGranted() { answers.append("granted;"); }
        public void onDenied() { answers.append("denied;"); }
    };

    /**
     * Consumes the next started intent of the asking activity, so each call needs a fresh start;
     * it fails if that intent targets any other screen.
     */
    private static PermissionRequester requester(Activity asking) {
        Intent ask = shadowOf(asking).getNextStartedActivity();
        assertEquals(PermissionRequester.class.getName(), ask.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionRequester.class, ask).setup().get();
    }

    /**
     * Also checks that the name label shows the storage permission's name, then returns the
     * description, so each test can assert which explanation was chosen.
     */
    private static String description(Activity requester) {
        assertEquals(requester.getString(R.string.storage_permission_name),
                ((TextView) requester.findViewById(R.id.permissionName)).getText().toString());
        return ((TextView) requester.findViewById(R.id.permissionDescription)).getText().toString();
    }

    @Test
    public void denyClosesTheAskingScreen() {
        // Storage is not granted here, so building MainActivity makes it start the permission
        // screen by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionRequester req = requester(main);
        assertEquals(req.getString(R.string.desc_storage_not_determined), description(req));
        assertFalse(main.isFinishing());
        // Deny finishes both the permission screen and the MainActivity that asked for it.
        req.findViewById(R.id.deny_btn).performClick();
        assertTrue(req.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantAsksTheSystemThenTheSettingsOnceAskedBefore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity as the host shows that requestPermission works from any activity and
        // reports through the callback.
        AppPrefs.requestPermission(host, STORAGE, record);
        PermissionRequester req = requester(host);
        req.findViewById(R.id.grant_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(req).getLastRequestedPermission();
        assertEquals(STORAGE, asked.requestedPermissions[0]);
        // Nothing is reported until the system answers the request.
        assertEquals("", answers.toString());
        // The request is answered with every entry granted, and the callback then reports granted
        // and the screen closes.
        req.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("granted;", answers.toString());
        assertTrue(req.isFinishing());

        // The second request for a permission already asked once shows the disabled description,
        // and Grant opens the app's details page in Settings instead of the system dialog.
        AppPrefs.requestPermission(host, STORAGE, record);
        req = requester(host);
        assertEquals(req.getString(R.string.desc_storage_disabled), description(req));
        req.findViewById(R.id.grant_btn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(req).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.lightday.anydownloader"), settings.intent.getData());
        // Granting in the shadow application before the result returns models the user enabling it
        // in Settings. The result code is RESULT_CANCELED, yet granted is still reported, so the
        // granted state itself decides the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(req).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("granted;granted;", answers.toString());
        assertTrue(req.isFinishing());
    }
}
