/*
 * Creates one banner AdView inside a LinearLayout that the caller supplies, and removes it on
 * request. setContainer must be called before loadBanner, and loadBanner refuses while a banner
 * already exists. destroyAd clears the view so that another load can follow. A shared listener
 * tells the host, if one is set, when the ad is opened or closed or sends the user out of the app,
 * and on each load it may schedule a toast.
 */
package com.free.anyvideodownloader.ads;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.free.anyvideodownloader.AppConstants;
import com.free.anyvideodownloader.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdController {

    private BaseActivity context;
    private AdView adView;
    private AdSize adSize;
    private BannerHost host;
    private LinearLayout container;
    /**
     * Counts banner loads modulo the rotation limit; a value of 0 means the toast is due on this
     * load.
     */
    private int rotationCount = 0;
    private Handler handler = new Handler();

    private boolean rotationEnabled = false;

    public BannerAdController(BaseActivity context, AdSize adSize) {
        this.context = context;
        this.adSize = adSize;
    }

    /**
     * When true, opening or closing the ad, or leaving the app through it, destroys the banner.
     */
    private boolean reloadOnClose = false;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {

            if (host != null) host.onAdDismissed();
            if (reloadOnClose) destroyAd();
        }

        @Override
        public void onAdFailedToLoad(int error) {
        }

        @Override
        public void onAdLeftApplication() {
            if (host != null) host.onAdDismissed();
            if (reloadOnClose) destroyAd();
        }

        @Override
        public void onAdLoaded() {
            // Any one of these leaves the toast unscheduled: rotation turned off, a limit of 0 or
            // less, or an empty tag.
            if (!rotationEnabled) return;
            int maxRotation = AdConfig.getRotationLimit();
            if (maxRotation <= 0) return;
            String toast = AdConfig.getRotationTag();
            if (TextUtils.isEmpty(toast)) return;
            // Show the tag once every maxRotation loads
            rotationCount = rotationCount % maxRotation;
            if (rotationCount++ == 0) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        context.showToast(toast);
                    }
                }, 10 * 1000);
            }
        }

        @Override
        public void onAdOpened() {
            if (host != null) host.onAdDismissed();
            if (reloadOnClose) destroyAd();
        }
    };

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public boolean loadBanner() {
        // Returns false without doing anything while a banner exists or before a container has
        // been set.
        if (adView != null || container == null) return false;
        AdView mAdView = new AdView(context);

        mAdView.setAdUnitId(AdConfig.getBannerUnitId());

        container.addView(mAdView);


        // Initialize Banner Ad
        if (adSize == null) {
            // A size given as null in the constructor falls back to the standard banner size. The
            // size is set before loadAd, as AdView requires.
            mAdView.setAdSize(AdSize.BANNER);
        } else {
            mAdView.setAdSize(adSize);
        }
        AdRequest.Builder request = new AdRequest.Builder();
        // A test device is registered only when the constant is non-empty.
        if (!TextUtils.isEmpty(AppConstants.PLACEHOLDER))
            request.addTestDevice(AppConstants.PLACEHOLDER);
        mAdView.loadAd(request.build());
        adView = mAdView;
        mAdView.setAdListener(adListener);
        return true;
    }

    /**
     * Acts only when adView and the container are non-null. The view is removed from
     * host.getContainer() when a host is set, otherwise from the container field. Exceptions are
     * caught and reported rather than thrown.
     */
    public void destroyAd() {
        try {


            LinearLayout container = host != null ? host.getContainer() : this.container;
            if (adView != null && container != null) {
                adView.destroy();
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
                container.removeView(adView);
                container.invalidate();
                // Clearing adView is what allows loadBanner to create a new banner afterwards.
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the container that destroyAd removes the banner from, and is told when the user
     * interacts with the ad.
     */
    public interface BannerHost {
        public void onAdDismissed();

        public LinearLayout getContainer();
    }

    public AdView getAdView() {
        return adView;
    }
}
