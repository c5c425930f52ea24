/*
 * Shows saved media as two tabs, videos and audios, each a MediaListFragment page in a ViewPager
 * tied to a TabLayout, with a banner ad and the home options menu. onCreate must bind views with
 * ButterKnife before setupTabs, because tabLayout and viewPager are injected fields that stay null
 * until then. TabPagerAdapter keeps pages and titles in parallel lists that the pager and the tab
 * strip read by position.
 */
package com.free.anyvideodownloader.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.anyvideodownloader.BaseActivity;
import com.free.anyvideodownloader.ads.BannerAdController;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.fragments.MediaListFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.google.android.gms.ads.AdSize;
import com.lightday.anydownloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedActivity
extends BaseActivity {
    private BannerAdController adBanner;
    private List<Fragment> fragments;
    private List<String> pageTitles;
    private TabPagerAdapter pagerAdapter;
    /**
     * Package-visible rather than private so the binding class can assign it.
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Index 0 is the video tab and 1 the audio tab, matching the order in which setupViewPager
     * adds pages.
     */
    private int[] tabIcons = new int[]{R.drawable.ic_video, R.drawable.ic_audio};
    private String[] tabNames = new String[]{"VIDEOS", "AUDIOS"};
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private void loadAds() {
        // showBannerAd repeats this check and also skips when a banner already exists, so the
        // banner is loaded only once.
        if (AppConfig.isConfigured()) {
            this.showBannerAd();
        }
    }

    private void showBannerAd() {
        if (this.adBanner == null && AppConfig.isConfigured()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            AppPrefs.pxToDp(this, displayMetrics.heightPixels);
            this.adBanner = new BannerAdController(this, AdSize.SMART_BANNER);
            this.adBanner.setContainer((LinearLayout)this.findViewById(R.id.adView));
            this.adBanner.loadBanner();
        }
    }

    private void setupTabs() {
        this.showTitle2("Saved");
        this.setupViewPager();
        this.setTabIcons();
    }

    private void setTabIcons() {
        // Tabs exist only after setupWithViewPager has built them from the adapter, so this must
        // run after setupViewPager, and it needs at least two pages or getTabAt returns null.
        this.tabLayout.getTabAt(0).setIcon(this.tabIcons[0]);
        this.tabLayout.getTabAt(1).setIcon(this.tabIcons[1]);
    }

    private void setupViewPager() {
        this.fragments = new ArrayList<>();
        this.pageTitles = Arrays.asList(this.tabNames);
        this.pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
        // The order of these calls fixes the tab positions: videos first, audios second.
        this.pagerAdapter.addFragment(MediaListFragment.newInstance(2, false), "VIDEOS");
        this.pagerAdapter.addFragment(MediaListFragment.newInstance(1, true), "AUDIOS");
        this.viewPager.setAdapter(this.pagerAdapter);
        // The tab strip takes its tab count and labels from the adapter's getCount and
        // getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_saved);
        // Must follow setContentView so the bound views already exist in the layout.
        ButterKnife.bind(this);
        this.loadAds();
        this.setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Each recognised menu id is handled and returns true; any other id is passed to the
        // superclass.
        if (itemId != R.id.menu_feedback) {
            if (itemId != R.id.menu_rateus) {
                if (itemId != R.id.menu_settings) {
                    if (itemId != R.id.menu_share) {
                        return super.onOptionsItemSelected(menuItem);
                    }
                    this.shareApp();
                    return true;
                }
                this.openActivity(SettingsActivity.class);
                return true;
            }
            this.showRatingDialog();
            return true;
        }
        this.showFeedbackDialog();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class TabPagerAdapter
    extends FragmentPagerAdapter {
        /**
         * Both lists stay the same length because addFragment appends to each, so one position
         * indexes matching entries.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * setupViewPager calls this for both pages before setAdapter, so the pager sees the full
         * count when attached.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.titleList.add(title);
        }

        // Page count
        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        // Page fragment at the given position
        @Override
        public Fragment getItem(int n) {
            return this.fragmentList.get(n);
        }

        // Page title at the given position
        @Override
        public CharSequence getPageTitle(int n) {
            return this.titleList.get(n);
        }
    }

}
