package com.free.anyvideodownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9's privacy row target: PrivacyActivity shows the policy page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void showsThePolicyPage() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView page = privacy.findViewById(R.id.webView);
        assertEquals(privacy.getString(R.string.privacy_policy_link), shadowOf(page).getLastLoadedUrl());
    }
}
