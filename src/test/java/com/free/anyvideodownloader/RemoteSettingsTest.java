/*
 * Tests how MainTabActivity's settings fetch feeds AppConfig, AppPrefs and InterstitialAdManager,
 * both against the local server and against a port where nothing listens. Static singletons are
 * cleared by reflection before and after each test, so cached settings, ad state and Retrofit
 * clients never carry over. The fetch completes asynchronously, so the tests poll static state
 * with until, which idles the main looper where the callbacks are delivered.
 */
package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.get;
import static com.free.anyvideodownloader.LinkFlow.set;
import static com.free.anyvideodownloader.LinkFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.free.anyvideodownloader.ads.InterstitialAdManager;
import com.free.anyvideodownloader.api.ApiClient;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.media.ServerConfig;
import com.free.anyvideodownloader.ui.MainTabActivity;
import com.free.anyvideodownloader.util.AppPrefs;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 3: MainTabActivity.fetchConfig keeps the server's settings for the app, and the defaults when the call fails. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /**
     * The appId that the served settings are expected to carry.
     */
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    @Before
    public void setUp() throws Exception {
        TestServer.start(RuntimeEnvironment.getApplication());
        // Reusing the @After method as the last setup step makes every test start from the same
        // cleared statics.
        reset();
    }

    @After
    public void reset() {
        set(AppController.class, "helper", null);
        set(AppConfig.class, "settingsManager", null);
        set(InterstitialAdManager.class, "interstitialAd", null);
        set(ApiClient.class, "retrofit", null);
        set(ApiClient.class, "apiService", null);
    }

    @Test
    public void serverSettingsAreKeptAndAnUnknownAppChangesNothing() throws Exception {
        // Starts with the YouTube preference off, so the later assertion shows that the fetched
        // settings turned it on.
        AppPrefs.setYoutube(false);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        until(() -> AppConfig.getAppSettings() != null);
        assertConfiguredAsServed();
        assertTrue(AppPrefs.isYoutube());
        assertNotNull(get(InterstitialAdManager.class, "interstitialAd"));

        // a restart: nothing cached, the settings come back through ServerConfig.load; the 404 keeps them
        set(AppController.class, "helper", null);
        set(AppConfig.class, "settingsManager", null);
        set(InterstitialAdManager.class, "interstitialAd", null);
        // fetchConfig is private, so it is called by reflection, here with a package the server
        // has no settings for.
        Method fetch = MainTabActivity.class.getDeclaredMethod("fetchConfig", String.class);
        fetch.setAccessible(true);
        fetch.invoke(tabs, "com.unknown.app");
        // settingsManager is non-null again only once the load path has run, so this waits for the
        // failed call to finish.
        until(() -> get(AppConfig.class, "settingsManager") != null);
        assertConfiguredAsServed();
        assertTrue(AppPrefs.isYoutube());
        // After the unknown-app response the interstitial stays unloaded, although the cached
        // settings come back.
        assertNull(get(InterstitialAdManager.class, "interstitialAd"));
    }

    @Test
    public void networkFailureFallsBackToDefaults() throws Exception {
        // kept is the object whose identity the later wait watches; the wait ends once the failure
        // path replaces it.
        ServerConfig kept = new Gson().fromJson(Files.readString(
                Paths.get("stubs/standin/data/settings/com.lightday.anydownloader.json")), ServerConfig.class);
        AppConfig.setSettingsManager(kept);
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // the replaced Retrofit's connection fails.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        set(ApiClient.class, "retrofit", new Retrofit.Builder().baseUrl("http://localhost:" + closed + "/")
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build());

        // The replaced Retrofit delivers callbacks through a main-looper Handler, so the idle
        // inside until is what runs the failure callback.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Compared by identity: any new manager set by the failure path ends the wait.
        until(() -> AppConfig.getSettingsManager() != kept);
        assertNull(AppConfig.getAppSettings());
        assertFalse(AppConfig.isConfigured());
        // Reloading after the failure also gives no ad config, so the defaults replaced the
        // earlier settings for later loads too.
        assertNull(ServerConfig.load().adConfig);
    }

    private static void assertConfiguredAsServed() {
        assertEquals(APP_ID, AppConfig.getAppSettings().appId);
        assertEquals(3, AppConfig.getInterstitialInterval());
        assertTrue(AppConfig.isConfigured());
        assertTrue(AppConfig.isYoutubeEnabled());
    }
}
