// Stand-in for Google Mobile Ads' MobileAds: initialises nothing, since no ad ever fills here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized " + appId + " (stand-in: no ads fill)");
    }
}
