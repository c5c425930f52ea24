/*
 * Settings screen with a back-arrow toolbar, two switches stored in AppPrefs, rows that open the
 * privacy page, share the app or replay the intro tutorial, a fixed version label, and a banner
 * ad. onCreate sets the layout first, then builds the toolbar, the settings rows and the ad, since
 * all of them look up views in that layout. Each switch reads its stored value when the screen
 * opens and writes straight back on every toggle, so there is no separate save step. The ad banner
 * follows the activity's pause, resume and destroy.
 */
package com.free.anyvideodownloader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.free.anyvideodownloader.BaseActivity;
import com.free.anyvideodownloader.ads.BannerAdController;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.intro.IntroDialogFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.google.android.gms.ads.AdSize;
import com.lightday.anydownloader.R;

public class SettingsActivity
extends BaseActivity {
    private BannerAdController adBanner;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        if (AppPrefs.isRightToLeft()) {
            toolbar.setNavigationIcon(R.drawable.ic_rtl_arrow_back_white_24dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
    }

    private void setupSettings() {
        Switch vibrateSwitch = (Switch)this.findViewById(R.id.settings_vibrate);
        Switch soundSwitch = (Switch)this.findViewById(R.id.settings_sound);
        TextView shareView = (TextView)this.findViewById(R.id.settings_share);
        TextView tutorialView = (TextView)this.findViewById(R.id.settings_tutorial);
        TextView privacyView = (TextView)this.findViewById(R.id.privacy_policy);
        TextView versionView = (TextView)this.findViewById(R.id.app_version);
        versionView = (TextView)this.findViewById(R.id.app_version);
        // Values are set before the listeners are attached, so loading them does not trigger a
        // write; an unset key reads as off.
        vibrateSwitch.setChecked(AppPrefs.getBoolean("settingsVibration", false));
        soundSwitch.setChecked(AppPrefs.getBoolean("settingsSound", false));
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored at once under the same key read above, so the new state holds the next
                // time the screen opens.
                AppPrefs.setBoolean("settingsVibration", isChecked);
            }
        });
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPrefs.setBoolean("settingsSound", isChecked);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Opens PrivacyActivity, whose web view is bound by PrivacyActivity_ViewBinding.
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this.context, PrivacyActivity.class));
            }
        });
        shareView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Any exception thrown by shareApp is logged and the screen stays as it is.
                try {
                    SettingsActivity.this.shareApp();
                    return;
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
        });
        tutorialView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                try {
                    IntroDialogFragment introDialogFragment = new IntroDialogFragment();
                    try {
                        // Showing with a transaction adds and commits the dialog fragment under
                        // the tag introScreen.
                        introDialogFragment.show(SettingsActivity.this.getSupportFragmentManager().beginTransaction(), "introScreen");
                        // firstRun is cleared only after show returns without throwing; a failure
                        // is logged below and leaves the flag unchanged.
                        AppPrefs.setBoolean("firstRun", false);
                        return;
                    }
                    catch (Throwable throwable) {
                        Log.d("Open Intro Fragment", "Exception", throwable);
                        return;
                    }
                }
                catch (Throwable throwable) {
                    Log.d("Open Intro Fragment", "Exception", throwable);
                    return;
                }
            }
        });
        // Fixed label, not read from the package info.
        versionView.setText("v1.0.0");
    }

    private void initAds() {
        this.loadAdBanner();
    }

    private void loadAdBanner() {
        // Loads at most one banner, and only when AppConfig is configured.
        if (this.adBanner == null && AppConfig.isConfigured()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            AppPrefs.pxToDp(this, displayMetrics.heightPixels);
            this.adBanner = new BannerAdController(this, AdSize.SMART_BANNER);
            this.adBanner.setContainer((LinearLayout)this.findViewById(R.id.adView));
            this.adBanner.loadBanner();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_settings);
        this.setupToolbar();
        this.setupSettings();
        this.initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the controller stays null when no ad was configured.
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.destroyAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the ad view keeps it in step with the activity's own pause and
        // resume.
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.getAdView().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adBanner != null && this.adBanner.getAdView() != null) {
            this.adBanner.getAdView().resume();
        }
    }

}
