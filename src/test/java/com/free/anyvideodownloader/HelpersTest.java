/*
 * Checks helper classes on small fixed inputs. The cases cover AppPrefs unit conversion, site
 * detection, formatting and string extraction, and FileNameUtils path parts. They also cover
 * JsonUtils null and type handling, VideoStreamParser and VideoQuality mapping, and
 * PreferenceStore round trips including objects. Screen density is changed in place and then
 * restored, so later checks see the real value.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.DisplayMetrics;

import com.free.anyvideodownloader.stream.VideoStream;
import com.free.anyvideodownloader.stream.VideoStream.VideoQuality;
import com.free.anyvideodownloader.stream.VideoStreamParser;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.util.FileNameUtils;
import com.free.anyvideodownloader.util.JsonUtils;
import com.free.anyvideodownloader.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 19: each helper call gives what its comment describes, on the comments' own examples. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appPrefs() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        float density = metrics.density;
        metrics.density = 2f;
        // 15 px at density 2 is 7.5 dp, rounded to 8; 15 dp at density 1.5 is 22.5 px, rounded to
        // 23.
        assertEquals(8, AppPrefs.pxToDp(app, 15));
        metrics.density = 1.5f;
        assertEquals(23, AppPrefs.dpToPx(app, 15));
        metrics.density = density;
        // A youtu.be link with facebook in its query still counts as YouTube, so the YouTube check
        // wins.
        assertEquals(1, AppPrefs.getSiteType("https://youtu.be/x?facebook"));
        assertEquals(2, AppPrefs.getSiteType("https://m.facebook.com/v"));
        assertEquals(4, AppPrefs.getSiteType("https://www.instagram.com/p"));
        assertEquals(0, AppPrefs.getSiteType("https://vimeo.com/1"));
        assertEquals("Mar 15, 2021", AppPrefs.formatDate(1615809600000L));
        // 3725000 ms is 3725 s, which is 62 minutes and 5 seconds; minutes are not carried into
        // hours.
        assertEquals("62:05", AppPrefs.formatDuration(3725000));
        assertEquals("b", AppPrefs.substringBetween("a[b]c[d]", "[", "]"));
        // With no closing marker the result is empty; an empty opening marker matches at the
        // start, giving everything before the first close.
        assertEquals("", AppPrefs.substringBetween("a[b", "[", "]"));
        assertEquals("a[b", AppPrefs.substringBetween("a[b]", "", "]"));
        // The watch form stops the id at the next &, while the short form keeps any query.
        assertEquals("abc", AppPrefs.extractYoutubeId("https://www.youtube.com/watch?v=abc&t=1"));
        assertEquals("xyz?t=5", AppPrefs.extractYoutubeId("youtu.be/xyz?t=5"));
        assertEquals(20, AppPrefs.getRatingInterval());
        assertTrue(AppPrefs.isYoutube());
        // Turning YouTube off makes it disallowed.
        AppPrefs.setYoutube(false);
        assertFalse(AppPrefs.isYoutubeAllowed());
        assertThrows(NullPointerException.class, () -> AppPrefs.getSiteType(null));
    }

    @Test
    public void fileNameUtils() {
        assertEquals("c.mp4", FileNameUtils.getName("a/b\\c.mp4"));
        assertNull(FileNameUtils.getName(null));
        // Either separator counts: in a\b/c.mp4 the last one is the slash at index 3.
        assertEquals(3, FileNameUtils.indexOfLastSeparator("a\\b/c.mp4"));
        // A dot before the last separator is not an extension, so none is found; in x.tar.gz only
        // the last dot, at index 5, counts.
        assertEquals(-1, FileNameUtils.indexOfExtension("dir.v1/file"));
        assertEquals(5, FileNameUtils.indexOfExtension("x.tar.gz"));
        assertEquals("dir.v1/file", FileNameUtils.removeExtension("dir.v1/file"));
        assertEquals("clip", FileNameUtils.getBaseName("dir.v1/clip.mp4"));
    }

    @Test
    public void jsonUtils() throws Exception {
        JSONObject o = new JSONObject("{\"n\":null,\"i\":7,\"f\":false,\"o\":{\"a\":1},\"arr\":[1],\"passenger\":[2]}");
        // A JSON null and a missing key both give null, while a number comes back as its text.
        assertNull(JsonUtils.getString(o, "n"));
        assertNull(JsonUtils.getString(o, "missing"));
        assertEquals("7", JsonUtils.getString(o, "i"));
        JSONArray a = new JSONArray("[{\"a\":1},2]");
        assertEquals(1, JsonUtils.getObjectAt(a, 0).getInt("a"));
        // An element that isn't an object gives null.
        assertNull(JsonUtils.getObjectAt(a, 1));
        assertFalse(JsonUtils.getBoolean(null, "boarded"));
        assertFalse(JsonUtils.getBoolean(o, "f"));
        // The three listed names give true in any letter case, though o holds none of them; other
        // absent names give false.
        assertTrue(JsonUtils.getBoolean(o, "Boarded") && JsonUtils.getBoolean(o, "allowbooking") && JsonUtils.getBoolean(o, "CHECKEDIN"));
        assertFalse(JsonUtils.getBoolean(o, "other"));
        assertNull(JsonUtils.getJsonObject(null, "o"));
        assertEquals(1, JsonUtils.getJsonObject(o, "o").getInt("a"));
        // A missing key gives an empty object, while a key of the wrong type gives null.
        assertEquals(0, JsonUtils.getJsonObject(o, "missing").length());
        assertNull(JsonUtils.getJsonObject(o, "i"));
        assertEquals(7, JsonUtils.getInt(o, "i"));
        // A missing int gives -1.
        assertEquals(-1, JsonUtils.getInt(o, "missing"));
        assertNull(JsonUtils.getJsonArray(null, "arr"));
        assertEquals(0, JsonUtils.getJsonArray(o, "missing").length());
        assertNull(JsonUtils.getJsonArray(o, "i"));
        // passengers finds the value stored under passenger. Passengers on an empty object gives
        // null, not the empty array that other missing keys give.
        assertEquals(2, JsonUtils.getJsonArray(o, "passengers").getInt(0));
        assertNull(JsonUtils.getJsonArray(new JSONObject(), "Passengers"));
    }

    @Test
    public void videoStreamParser() throws Exception {
        JSONObject qualities = VideoStreamParser.parseJsonObject("{\"720\":[{\"type\":\"video/mp4; codecs=avc1\",\"url\":\"u720\"},"
                + "{\"type\":\"application/x-mpegURL\",\"url\":\"hls\"}],\"bad\":5,\"auto\":[{\"type\":\"video/mp4\",\"url\":\"uauto\"}]}");
        ArrayList<VideoStream> streams = VideoStreamParser.parseVideoStreams(qualities);
        // The HLS entry and the non-list bad entry are both skipped, leaving two streams.
        assertEquals(2, streams.size());
        // The codec part after the semicolon is cut from the type.
        assertEquals("video/mp4", streams.get(0).type);
        assertEquals(VideoQuality.HD720, streams.get(0).quality);
        assertEquals("uauto", streams.get(1).url);
        // auto is not a height, so its quality is UNKNOWN.
        assertEquals(VideoQuality.UNKNOWN, streams.get(1).quality);
        // Unparseable text gives null rather than throwing.
        assertNull(VideoStreamParser.parseJsonObject("{bad"));
    }

    @Test
    public void videoStream() {
        // Each threshold is inclusive: 1079 falls to HD720, 719 to LARGE, and anything under 240
        // to UNKNOWN.
        int[] heights = {1080, 1079, 720, 719, 480, 360, 240, 239};
        VideoQuality[] expected = {VideoQuality.HD1080, VideoQuality.HD720, VideoQuality.HD720, VideoQuality.LARGE,
                VideoQuality.LARGE, VideoQuality.MEDIUM, VideoQuality.SMALL, VideoQuality.UNKNOWN};
        for (int i = 0; i < heights.length; i++) {
            assertEquals(expected[i], VideoQuality.fromHeight(heights[i]));
        }
        // Unknown names and null both map to UNKNOWN.
        assertEquals(VideoQuality.UNKNOWN, VideoQuality.fromString("hd"));
        assertEquals(VideoQuality.UNKNOWN, VideoQuality.fromString(null));
        assertEquals("video/webm", new VideoStream("u", "video/webm;codecs=vp9", VideoQuality.SMALL).type);
    }

    /**
     * A plain class with fields, used for the object round trip.
     */
    static class Saved {
        String name;
        int count;
    }

    @Test
    public void preferenceStore() {
        PreferenceStore store = new PreferenceStore(app);
        assertEquals("", store.getString("missing"));
        store.putString("k", "v");
        // A second store instance sees the value, so it is kept in preferences rather than in the
        // instance.
        assertEquals("v", new PreferenceStore(app).getString("k"));
        Saved saved = new Saved();
        saved.name = "clip";
        saved.count = 3;
        store.putObject("obj", saved);
        Saved read = (Saved) store.getObject("obj", Saved.class);
        assertEquals("clip", read.name);
        assertEquals(3, read.count);
        // Reading a missing object, or putting a null key or value, throws; the failed put leaves
        // k2 unset.
        assertThrows(NullPointerException.class, () -> store.getObject("missing", Saved.class));
        assertThrows(NullPointerException.class, () -> store.putString(null, "v"));
        assertThrows(NullPointerException.class, () -> store.putString("k2", null));
        assertEquals("", store.getString("k2"));
    }
}
