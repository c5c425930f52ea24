/*
 * Keeps a single app-wide interstitial ad in static fields. loadAd creates the ad once, and only
 * after the app config is ready, then starts a load. showAd shows the ad when it is loaded;
 * otherwise it calls the listener at once, so the caller carries on in both cases. After each
 * close the manager requests the next ad and then calls the listener that was stored.
 */
package com.free.anyvideodownloader.ads;

import com.free.anyvideodownloader.AppController;
import com.free.anyvideodownloader.config.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAd interstitialAd;

    /**
     * Replaced on each showAd call that actually shows the ad. It is called from onAdClosed.
     */
    private static AdClosedListener pendingListener = null;


    public static void loadAd() {
        if (interstitialAd == null && AppConfig.isConfigured()) {
            interstitialAd = new InterstitialAd(AppController.getInstance()
                    .getApplicationContext());
            interstitialAd.setAdUnitId(AdConfig.getInterstitialUnitId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad is requested before the listener runs, so it loads while the
                    // caller resumes.
                    requestAd();
                    if (pendingListener != null) pendingListener.onClosed();
                }
            });
            requestAd();
        }
    }

    public static void showAd(AdClosedListener listener) {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            if (listener != null) listener.onClosed();
            return;
        }
        pendingListener = listener;
        interstitialAd.show();
    }

    private static void requestAd() {
        // Skipped while a load is in progress or an ad is waiting, so repeated calls never start a
        // second request.
        if (interstitialAd != null && !interstitialAd.isLoading()
                && !interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }
    }

    public interface AdClosedListener {
        public void onClosed();
    }

}
