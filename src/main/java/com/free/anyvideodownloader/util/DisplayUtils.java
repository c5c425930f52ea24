/*
 * Small display helpers: one reads the default display's size in pixels, and the other turns a
 * pixel height into dp.
 */
package com.free.anyvideodownloader.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * The display's width and height in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * The height in dp, as the other screens size their banner.
     */
    public static int adjustForHeight(Context context, int heightPx) {
        // Delegates to AppPrefs.pxToDp; as HelpersTest checks, 15 px at density 2 comes back as 8.
        return AppPrefs.pxToDp(context, heightPx);
    }
}
