/*
 * Runs the main screen, where a bottom navigation bar swaps download, videos and settings
 * fragments into one frame container. The download fragment is shown first and receives any shared
 * plain-text URL. On creation the activity also shows a one-time intro dialog, loads a banner ad
 * and an interstitial ad, and requests write access to external storage, closing itself if that is
 * refused. The back key returns to the download fragment before it leaves the activity.
 */
package com.free.anyvideodownloader;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.free.anyvideodownloader.resolve.DownloadFragment;
import com.free.anyvideodownloader.intro.IntroDialogFragment;
import com.free.anyvideodownloader.settings.SettingsFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.videos.VideosFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lightday.anydownloader.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by onCreate and the navigation listener; it holds the last fragment that either of
     * them put into the container.
     */
    Fragment currentFragment;
    private InterstitialAd interstitialAd;
    /**
     * Set only by the interstitial's onAdLoaded callback, so showInterstitialDelayed never calls
     * show() on an ad that has not finished loading.
     */
    private boolean interstitialLoaded = false;
    /**
     * Waits 1300 ms on the calling thread's looper and then shows the interstitial. If the ad has
     * not loaded by then, nothing is shown and no retry is scheduled.
     */
    public void showInterstitialDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialLoaded) {
                    interstitialAd.show();
                }
            }
        }, 1300);

    }


    @Override
    public void onBackPressed() {

        // From the videos or settings tab, the first back press puts a new download fragment in
        // place. Only when the download fragment is already shown does the default handling run
        // and leave the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DownloadFragment) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, new DownloadFragment())
                    .commit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        final AdView mAdView = findViewById(R.id.adView);

        BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {


            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each tap builds a new fragment instance, so a tab's fragment state is not kept
                // when the user switches away and back.
                switch (item.getItemId()) {
                    case R.id.download:
                        currentFragment = new DownloadFragment();
                        break;
                    case R.id.videos:
                        currentFragment = new VideosFragment();
                        break;
                    case R.id.settings:
                        currentFragment = new SettingsFragment();
                        break;
                }

                if (currentFragment != null) {
                    // Commit errors are printed and swallowed. For example, a commit after the
                    // activity state has been saved throws IllegalStateException, and the tap then
                    // changes nothing.
                    try {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frame_container, currentFragment)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });


        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = new DownloadFragment();


        // Only an ACTION_SEND intent whose type is exactly text/plain passes its text to the
        // download fragment, under the key shareableUrlExtra. Any other launch gets the fragment
        // with no arguments. The arguments are set before the fragment is committed.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {

                Bundle bundle = new Bundle();
                bundle.putString("shareableUrlExtra", intent.getStringExtra(Intent.EXTRA_TEXT));
                currentFragment.setArguments(bundle);
            }
        }


        fragmentManager
                .beginTransaction()
                .replace(R.id.frame_container, currentFragment)
                .commit();


        // An absent flag defaults to true and counts as a first launch. The flag is cleared only
        // after show() returns without throwing, so a failed attempt is retried on the next
        // launch.
        if (AppPrefs.getBoolean("firstRun", true)) {
            try {
                new IntroDialogFragment().show(getSupportFragmentManager().beginTransaction(), "introScreen");
                AppPrefs.setBoolean("firstRun", false);
            } catch (Throwable t) {
                Log.d("Open Intro Fragment", "Exception", t);
            }
        }

        mAdView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                interstitialLoaded = true;
            }

            // A failed load leaves interstitialLoaded false, so any later showInterstitialDelayed
            // call does nothing.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()

                .build();
        interstitialAd.loadAd(adRequest);

        // Refusing the permission finishes the activity; granting it needs no further action here.
        AppPrefs.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
                MainActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three preferences are rewritten every time the activity comes to the front, so any
        // change made elsewhere lasts only until the next resume.
        AppPrefs.setBoolean("yt_fetch_local", true);
        AppPrefs.setBoolean("yt_enabled", true);
        AppPrefs.setLong("cache_expiry", 0l);

    }
}
