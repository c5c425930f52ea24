/*
 * Static helpers that wrap one private SharedPreferences file named AnyVideoDownloader, plus small
 * string, date, unit and URL parsing utilities. Stored values are reached through
 * AppController.getInstance(), so that instance must exist before any getter or setter runs. Each
 * setter writes with commit(), blocking until the value is saved. RatingDialogHelper counts down
 * the rating interval through these methods, and requestPermission bridges to the
 * PermissionRequester activity for runtime permissions.
 */
package com.free.anyvideodownloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.PermissionCallback;
import com.free.anyvideodownloader.PermissionRequester;
import com.free.anyvideodownloader.config.AppConfig;
import com.lightday.anydownloader.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppPrefs {


    /**
     * Instance method, unlike the rest; true only when the storage state equals MEDIA_MOUNTED, so
     * a read-only mount gives false.
     */
    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);

    }

    /**
     * Falls back to 20 when nothing has been stored yet.
     */
    public static int getRatingInterval() {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);

        return sp.getInt("rating_interval", 20);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for positive values,
        // e.g. 15 px at density 2.0 gives 7.5 + 0.5 = 8.
        return (int) (px / scale + 0.5f);
    }


    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //  Returns the type of site: 1 YouTube, 2 Facebook, 3 Twitter, 4 Instagram, 0 other
    public static int getSiteType(String url) {
        boolean yt = url.contains("youtu");
        boolean fb = url.contains("facebook");
        boolean tw = url.contains("twitter");
        boolean in = url.contains("instagram");

        // Checks run in this order, so the first match wins: a URL containing both youtu and
        // facebook gives 1. The youtu test covers youtube.com and youtu.be alike.
        int siteType = yt ? 1 : fb ? 2 : tw ? 3 : in ? 4 : 0;
        return siteType;
    }



    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);

        String res = sp.getString(key, defaultValue);

        return res;
    }



    public static String formatDate(long time) {
        String date = "xx";

        try {
            Locale locale = new Locale("us", "US");
            // Uses the default time zone and US month names; if formatting throws, xx is returned.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            date = dateFormat.format(new Date(time));
        } catch (Exception e) {
        }

        return date;
    }

    public static String formatDuration(long millis) {
        // Minutes are not capped at 60, so 125000 ms gives 02:05 and 3700000 ms gives 61:40;
        // seconds are the remainder after whole minutes.
        return String.format(Locale.ENGLISH, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    public static String substringBetween(String text, String open, String close) {
        // An empty or null bound is skipped, and a bound that is absent returns an empty string.
        // close is searched only after open, e.g. text a[b]c with [ and ] yields b.
        if (!TextUtils.isEmpty(open)) {
            if (!text.contains(open)) return "";
            text = text.substring(text.indexOf(open) + open.length());
        }
        if (!TextUtils.isEmpty(close)) {
            if (!text.contains(close)) return "";
            text = text.substring(0, text.indexOf(close));
        }

        return text;
    }

    public static void setRatingInterval(int time) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("rating_interval", time);
        editor.commit();
    }

    public static void requestPermission(Context context, String permission, final PermissionCallback callback) {
        // When the permission is not yet granted, a PermissionRequester activity is started with
        // the permission in its extra, and the callback is handed over through a static setter,
        // not the intent; when it is already granted, the callback fires at once on the calling
        // thread.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            Intent permissionRequester = new Intent(context, PermissionRequester.class);
            permissionRequester.putExtra("permissionToRequest", permission);
            context.startActivity(permissionRequester);
            PermissionRequester.setCallback(callback);
        } else {
            if (callback != null) callback.onGranted();
        }
    }

    public static void setYoutube(Boolean isYoutube) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("youtube", isYoutube);
        editor.commit();
    }

    public static void setLong(String key, long value) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setBoolean(String key, Boolean value) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);

        boolean res = sp.getBoolean(key, defaultValue);

        return res;
    }

    public static String extractYoutubeId(String url) {
        String id = "";

        if (url.contains("https://www.youtube.com/watch?v=")) {
            // Only the first matching prefix is removed, and a URL matching none returns an empty
            // string.
            id = url.replace("https://www.youtube.com/watch?v=", "");
        } else if (url.contains("https://youtu.be")) {
            id = url.replace("https://youtu.be/", "");
        } else if (url.contains("http://www.youtube.com/watch?v=")) {
            id = url.replace("http://www.youtube.com/watch?v=", "");
        } else if (url.contains("www.youtube.com/watch?v=")) {
            id = url.replace("www.youtube.com/watch?v=", "");
        } else if (url.contains("youtu.be/")) {
            id = url.replace("youtu.be/", "");
        }

        // Everything from the first & is cut, e.g. removing the watch?v= prefix leaves abc&t=10,
        // which becomes abc.
        if (id.contains("&")) {
            int index = id.indexOf("&");
            if (index != -1) {
                id = id.substring(0, index);
            }
        }

        return id;
    }

    public static void setInterstitialInterval(int time) {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Shares its key with getInterstitialInterval, so both must keep the same spelling.
        editor.putInt("interstitail_interval", time);
        editor.commit();
    }

    public static int getInterstitialInterval() {
        SharedPreferences sp = AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE);
        // When the key was never stored, the default comes from AppConfig.getInterstitialInterval().
        int adsInterval = sp.getInt("interstitail_interval", AppConfig.getInterstitialInterval());

        return adsInterval;
    }

    /**
     * Returns 0 when the key is missing.
     */
    public static long getLong(String key) {
        return AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static boolean isYoutube() {
        // Defaults to true, so YouTube counts as allowed until setYoutube(false) is stored;
        // isYoutubeAllowed simply returns this.
        return AppController.getInstance().getApplicationContext().getSharedPreferences("AnyVideoDownloader",
                Context.MODE_PRIVATE).getBoolean("youtube", true);
    }

    public static boolean isYoutubeAllowed() {
        return isYoutube();
    }

    public static boolean isYoutubeFetchLocal() {
        return getBoolean("yt_fetch_local", false);
    }

    public static boolean isRightToLeft() {
        // Reads a boolean resource rather than preferences, so the value follows the resource set
        // for the current configuration.
        return AppController.getInstance().getApplicationContext().getResources().getBoolean(R.bool.is_right_to_left);
    }


}
