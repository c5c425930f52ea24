/*
 * Sends the user to the app's own store listing through a market view intent, and does nothing
 * when no installed app handles it.
 */
package com.free.anyvideodownloader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateAppLauncher {

    /**
     * Opens the app's store page, when an app can show it.
     */
    public static void launch(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // A context that isn't an activity has no task to start into, so startActivity needs
        // NEW_TASK there or it throws.
        if (!(context instanceof Activity)) {
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking resolution first avoids ActivityNotFoundException on devices with no store app.
        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(marketIntent);
        }
    }
}
