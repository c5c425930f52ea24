/*
 * Hosts four tabs, each an activity started through an intent, and starts on the tab named by the
 * "selTab" extra. Every tab change restyles the tabs, counts down a stored interstitial interval,
 * and on the fourth tab sends a local fetch-media broadcast. After the tabs are built, server
 * config is requested asynchronously. A successful response applies it and sets up ads, while a
 * failure installs a default ServerConfig. Back must be pressed twice within three seconds to
 * close the activity.
 */
package com.free.anyvideodownloader.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.free.anyvideodownloader.ads.AdConfig;
import com.free.anyvideodownloader.ads.InterstitialAdManager;
import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.media.ServerConfig;
import com.free.anyvideodownloader.api.ApiClient;
import com.free.anyvideodownloader.util.AppPrefs;
import com.google.android.gms.ads.MobileAds;
import com.lightday.anydownloader.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTabActivity extends TabActivity {

    /**
     * Assigned in onCreate before setupTabs, because highlightTab uses it for dp conversion.
     */
    Context context;
    TabHost tabHost;
    /**
     * backPressedOnce stays true for three seconds after the first Back press.
     */
    boolean backPressedOnce = false, exitRequested = false;
    int selectedTab = 0;
    /**
     * Falls back to tab 0 when there is no intent or no "selTab" extra.
     */
    private void readSelectedTab() {
        if (getIntent() != null)
            selectedTab = getIntent().getIntExtra("selTab", 0);
    }


    /**
     * Resets every tab to 4 dp icon padding and a normal title, then gives the chosen tab 2 dp
     * padding and a bold title.
     */
    private void highlightTab(int selChildId) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().setDividerDrawable(null);
            int px = AppPrefs.dpToPx(MainTabActivity.this.context, 4.0f);
            View childAt = tabHost.getTabWidget().getChildAt(i);
            childAt.findViewById(R.id.ivTabIcon).setPadding(px, px, px, px);
            ((TextView) childAt.findViewById(R.id.ivTabTitle)).setTypeface(null, Typeface.NORMAL);
        }
        int selectedPx = AppPrefs.dpToPx(context, 2.0f);
        View selectedView = tabHost.getTabWidget().getChildAt(selChildId);
        selectedView.findViewById(R.id.ivTabIcon).setPadding(selectedPx, selectedPx, selectedPx, selectedPx);
        ((TextView) selectedView.findViewById(R.id.ivTabTitle)).setTypeface(null, Typeface.BOLD);
    }

    private void handleConfigResponse(Response<ServerConfig> response) {
        // The config is applied and ads are set up only when response.isSuccessful() is true; otherwise the
        // settings manager is left unchanged.
        if (response.isSuccessful()) {
            AppConfig.setSettingsManager(response.body());

            // Stores the YouTube flag from the config that was just applied.
            AppPrefs.setYoutube(AppConfig.isYoutubeEnabled());

            initAds();
        }

        if(AppConfig.isOtherEnabled()) {
        }
    }

    private void fetchConfig(String appName) {
        Callback<ServerConfig> callback = new Callback<ServerConfig>() {
            @Override
            public void onResponse(Call<ServerConfig> call, Response<ServerConfig> response) {
                handleConfigResponse(response);
            }

            @Override
            public void onFailure(Call<ServerConfig> call, Throwable t) {
                // On failure, an empty ServerConfig is installed and initAds is not called.
                AppConfig.setSettingsManager(new ServerConfig());
            }
        };

        try {
            // The call is asynchronous; its result arrives later through callback.
            ApiClient.getService().fetchServerInfo(appName).enqueue(callback);
        } catch (Exception e) {
            // Errors raised while building or enqueueing the call are handled like a failed
            // response.
            AppConfig.setSettingsManager(new ServerConfig());
        }
    }

    /**
     * labelId serves both as the tab tag and as the visible title.
     */
    private void addTab(String labelId, int drawableId, Class<?> c) {
        Intent intent = new Intent(this, c);
        TabHost.TabSpec spec = tabHost.newTabSpec(labelId);
        View tabIndicator = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator, null);
        ((ImageView) tabIndicator.findViewById(R.id.ivTabIcon)).setImageResource(drawableId);
        ((TextView) tabIndicator.findViewById(R.id.ivTabTitle)).setText(labelId);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    private void setupTabs() {
        readSelectedTab();
        tabHost = getTabHost();
        // The order of these calls fixes the indexes 0 to 3 that "selTab" and onTabChanged rely
        // on.
        addTab("HOME", R.drawable.selector_tab1, HomeActivity.class);
        addTab("DOWNLOAD", R.drawable.selector_tab2, DownUrlActivity.class);
        addTab("BROWSER", R.drawable.selector_tab3, BrowserMainActivity.class);
        addTab("SAVED", R.drawable.selector_tab4, SavedActivity.class);


        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int selectedChild = tabHost.getCurrentTab();

                highlightTab(selectedChild);

                tickAdCounter();

                // Index 3 is the SAVED tab.
                if (selectedChild == 3) {
                    broadcastFetchMedia();
                }
            }
        });

        // The highlight is applied directly because setCurrentTab with the already-current index 0
        // does not fire the listener.
        highlightTab(selectedTab);
        tabHost.setCurrentTab(selectedTab);

    }

    private void initAds() {
        if (AppConfig.isConfigured()) {
            // MobileAds is initialised with the banner unit id, then an interstitial is preloaded;
            // both happen only once the config is set up.
            MobileAds.initialize(this, AdConfig.getBannerUnitId());
            InterstitialAdManager.loadAd();
        }
    }

    private void broadcastFetchMedia() {
        // Sent only through LocalBroadcastManager, so only in-process receivers registered for
        // this action get it.
        Intent intent = new Intent("_key_broadcastcom.lightday.anydownloader_fetch_media");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showInterstitialAd() {
        if (AppConfig.isConfigured() ) {
            // The ad is shown 1300 ms later on this thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    InterstitialAdManager.showAd(new InterstitialAdManager.AdClosedListener() {
                        @Override
                        public void onClosed() {

                        }

                    });
                }
            }, 1300L);

        }
    }

    /**
     * Counts tab changes down. At zero or below it resets to AppConfig.getInterstitialInterval() and shows
     * an ad; with a stored 2, the ad shows on the third change.
     */
    public void tickAdCounter() {
        int interval=AppPrefs.getInterstitialInterval();
        if(interval<=0){
            AppPrefs.setInterstitialInterval(AppConfig.getInterstitialInterval());
            showInterstitialAd();
        }else{
            AppPrefs.setInterstitialInterval(AppPrefs.getInterstitialInterval()-1);
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_tab);
        context = this;
        setupTabs();
        // Tab changes made before the response arrives use whatever AppConfig held beforehand.
        fetchConfig("com.lightday.anydownloader");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The second Back press within three seconds closes the activity.
                    if (backPressedOnce) {
                        exitRequested = true;
                        finish();
                    } else {
                        // The message is the click_back_again string followed by the app name.
                        Toast.makeText(this, getString(R.string.click_back_again) + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                        backPressedOnce = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 3000);
                    }
                    // Back never reaches super.onKeyDown, so the activity closes only through
                    // finish() on the second press.
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
