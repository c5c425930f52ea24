/*
 * Robolectric shadows registered through robolectric.properties: four empty ones take the place of
 * Robolectric's tab-hosting shadows, and one answers the SDK-sandbox check.
 */
package com.free.anyvideodownloader;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost and TabActivity keep tabs in a list and never start the
 * tabs' activities. These shadows replace them with pass-throughs (robolectric.properties), so the
 * framework's TabHost and LocalActivityManager host the tabs as Android does. Only the SDK-sandbox
 * check, which needs a system service Robolectric lacks, is answered here: no tab is a sandbox one.
 */
public class HostShadows {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * Named by string, since the class isn't in the public SDK; isInAndroidSdk false keeps
     * Robolectric from looking for it there.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxActivity {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so every tab intent is started as a normal activity.
            return false;
        }
    }
}
