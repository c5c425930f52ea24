package com.free.anyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.free.anyvideodownloader.api.ApiClient;
import com.free.anyvideodownloader.media.MediaInfo;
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

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import b.ae;
import d.b_2;
import d.d_2;
import d.l;

/** Issue 4: RetrofitClient's VideoService (through ConnectivityInterceptor) and ApiClient.fetchUrl against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private Application app;
    private VideoService videos;

    interface Probe {
        Object get() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.start(app);
        reset();
        videos = RetrofitClient.getRetrofit(app).a(VideoService.class);
    }

    @After
    public void reset() throws Exception {
        set(RetrofitClient.class, "instance", null);
        set(ApiClient.class, "retrofit", null);
        set(ApiClient.class, "apiService", null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoServiceReturnsTheMediaMapOfAServedId() throws Exception {
        l<Map<String, MediaInfo>> r = (l<Map<String, MediaInfo>>) call(videos.getVideos("standinClip01"));
        assertTrue(r.a());
        assertEquals(Set.of("18", "136", "140"), r.b().keySet());
        MediaInfo muxed = r.b().get("18"), audio = r.b().get("140");
        assertEquals("Sample Artist - Sample Song", muxed.getTitle());
        assertEquals(360, muxed.getHeight());
        assertEquals("mp4", muxed.getExt());
        assertEquals(TestServer.BASE + "/media/muxed.mp4", muxed.getUrl());
        assertEquals(0, audio.getHeight());
        assertEquals(128, audio.getAbr());

        l<?> unknown = (l<?>) call(videos.getVideos("noSuchClip"));
        assertFalse(unknown.a());
        assertNull(unknown.b());
    }

    @Test
    public void videoServiceFailsWithNoConnectivityWhenOffline() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(call(videos.getVideos("standinClip01")) instanceof NoConnectivityException);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(call(videos.getVideos("standinClip01")) instanceof NoConnectivityException);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void apiClientFetchUrlReturnsAServedPage() throws Exception {
        l<ae> r = (l<ae>) call(ApiClient.getService().fetchUrl(TestServer.BASE + "/pages/video.html"));
        assertTrue(r.a());
        assertEquals(Files.readString(Paths.get("stubs/standin/data/pages/video.html")).replace("{base}", TestServer.BASE),
                r.b().f());
    }

    /** Runs the call; its l on success or its Throwable on failure, delivered on the main thread. */
    private static <T> Object call(b_2<T> c) throws Exception {
        Object[] out = new Object[1];
        c.a(new d_2<T>() {
            public void a(b_2<T> call, l<T> response) {
                out[0] = onMain(response);
            }

            public void a(b_2<T> call, Throwable t) {
                out[0] = onMain(t);
            }
        });
        return await(() -> out[0]);
    }

    private static Object onMain(Object o) {
        return Looper.myLooper() == Looper.getMainLooper() ? o : "callback off the main thread";
    }

    static Object await(Probe p) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object v = p.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing arrived in 10 s");
    }

    static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
