/*
 * Checks DownUrlActivity's link flow against LinkFlow's local server. A pasted direct media link
 * goes to Fetch, the saved tab opens and the screen finishes. A YouTube link submitted with Go
 * offers three qualities, and the muxed 360p one queues a single system download.
 */
package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.free.anyvideodownloader.ui.DownUrlActivity;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 6: the Download tab resolves a link, offers qualities, queues Fetch downloads and opens SAVED. */
@RunWith(RobolectricTestRunner.class)
public class DownUrlLinkTest {
    private DownUrlActivity screen;

    @Before
    public void start() throws Exception {
        LinkFlow.setUp();
        // setup runs create, start and resume, so the views exist before each test.
        screen = Robolectric.buildActivity(DownUrlActivity.class).setup().get();
    }

    @Test
    public void pastedMediaLinkIsQueuedInFetchAndSavedTabOpens() throws Exception {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", MEDIA));
        screen.findViewById(R.id.paste_clip).performClick();
        savedTabOpened(screen);
        assertTrue(screen.isFinishing());
        fetched("muxed.mp4");
    }

    @Test
    public void youtubeQualitiesOfferedAndMuxedOneDownloadsAlone() throws Exception {
        EditText url = screen.findViewById(R.id.url_field);
        url.setText(YOUTUBE);
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(Arrays.asList("720p", "360p", "Audio (mp3) 128 kbit/s"), choices());
        // Index 1 is 360p, a stream with both video and audio, so no separate audio part is
        // needed.
        choose(1);
        assertEquals(1, requests().size());
        assertEquals(MEDIA, uri(requests().get(0)));
        // A video-only choice records its pair in a cache file named with a dash between the two
        // download ids; no such file should exist here.
        assertEquals(0, screen.getCacheDir().list((dir, name) -> name.contains("-")).length);
    }
}
