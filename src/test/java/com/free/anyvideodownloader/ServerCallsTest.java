/*
 * Builds VideoService from RetrofitClient once the app points at the local server, then makes the
 * shadow ConnectivityManager report no network and then a disconnected Wi-Fi network. Each state
 * must make the call fail with NoConnectivityException, which call() captures from the failure
 * callback. The RetrofitClient singleton is cleared before and after every test, so each test
 * builds its own client.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.free.anyvideodownloader.network.NoConnectivityException;
import com.free.anyvideodownloader.network.RetrofitClient;
import com.free.anyvideodownloader.network.api.VideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Job 4: the YouTube media list is asked through RetrofitClient, whose ConnectivityInterceptor fails offline. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private Application app;
    private VideoService videos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        reset();
        // Built after reset, so this client is created for the current application with the server
        // preference just written.
        videos = RetrofitClient.getRetrofit(app).create(VideoService.class);
    }

    @After
    public void reset() {
        LinkFlow.set(RetrofitClient.class, "instance", null);
    }

    @Test
    public void videoServiceFailsWithNoConnectivityWhenOffline() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The first offline case is a null active network; the second is a network that exists but
        // reports DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(call(videos.getVideos("standinClip01")) instanceof NoConnectivityException);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(call(videos.getVideos("standinClip01")) instanceof NoConnectivityException);
    }

    /** Runs the call; its Response on success or its Throwable on failure. */
    private static <T> Object call(Call<T> c) throws Exception {
        // Enqueues rather than executes, so the callback path is exercised; the one-slot array
        // holds whichever callback fires first.
        Object[] out = new Object[1];
        c.enqueue(new Callback<T>() {
            public void onResponse(Call<T> call, Response<T> response) {
                out[0] = response;
            }

            public void onFailure(Call<T> call, Throwable t) {
                out[0] = t;
            }
        });
        // until idles the main looper while waiting, in case callbacks are delivered there, and
        // times out if neither callback fires.
        LinkFlow.until(() -> out[0] != null);
        return out[0];
    }
}
