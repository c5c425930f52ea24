/*
 * Before each test, loads the server's settings file into AppConfig so ad code treats the app as
 * configured. After each test, sets an empty ServerConfig so later tests see no ad settings. Each
 * test then drives an ad path that receives no fill and checks that the calling code carries on:
 * the SavedActivity banner, the static interstitial manager, and MainActivity's delayed
 * interstitial. Private fields are read by reflection through field.
 */
package com.free.anyvideodownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.free.anyvideodownloader.MainActivity;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.media.ServerConfig;
import com.free.anyvideodownloader.ui.SavedActivity;
import com.google.android.gms.ads.AdView;
import com.lightday.anydownloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Job 18: banner and interstitial code meets the ads stand-in's no-fill and its callers go on. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {

    @Before
    public void configureAds() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("stubs/standin/data/settings/com.lightday.anydownloader.json")));
        AppConfig.setSettingsManager(new com.google.gson.Gson().fromJson(settings, ServerConfig.class));
        // Fails early if the file does not give a complete configuration, since every test here
        // depends on it.
        assertTrue(AppConfig.isConfigured());
    }

    @After
    public void unconfigure() {
        AppConfig.setSettingsManager(new ServerConfig());
    }

    @Test
    public void bannerInConfiguredScreenGoesOnAfterNoFill() throws Exception {
        // Only create() has run so far, so the banner view is shown to be placed in its container
        // during onCreate.
        ActivityController<SavedActivity> screen = Robolectric.buildActivity(SavedActivity.class).create();
        ViewGroup container = screen.get().findViewById(R.id.adView);
        BannerAdController banner = (BannerAdController) field(screen.get(), "adBanner");
        AdView adView = banner.getAdView();
        assertEquals(1, container.getChildCount());
        assertSame(adView, container.getChildAt(0));
        // Idling lets the banner's load attempt run and end without a fill.
        shadowOf(Looper.getMainLooper()).idle();

        screen.start().resume().visible();
        assertFalse(screen.get().isFinishing());
        assertSame(adView, container.getChildAt(0));
        // loadBanner returns false while the AdView is still in place, and true once destroyAd has
        // removed it from the container.
        assertFalse(banner.loadBanner());

        banner.destroyAd();
        assertEquals(0, container.getChildCount());
        assertTrue(banner.loadBanner());
    }

    @Test
    public void interstitialWithNothingLoadedClosesAtOnce() {
        // After idling, the load has finished with nothing loaded; showAd must then run the
        // callback at once, before any further idle.
        InterstitialAdManager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] closed = {false};
        InterstitialAdManager.showAd(() -> closed[0] = true);
        assertTrue(closed[0]);
    }

    @Test
    public void mainActivityInterstitialStaysUnloadedAndShowsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) field(main, "interstitialLoaded"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.showInterstitialDelayed();
        // Advances the looper 1300 ms so the delayed step runs; with nothing loaded, no activity
        // is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Looks the field up on the object's runtime class only, so fields declared in a superclass
     * are not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
