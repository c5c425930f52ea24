/*
 * Exercises the Download page hosted by MainActivity. Typing a direct link enqueues it in
 * DownloadManager, and a YouTube link offers qualities. A web page link loads into the web view,
 * and the page's HTML is read back by evaluating script rather than through a JavaScript bridge.
 * LinkFlow's until waits for a condition, and answer supplies the result of the web view's script.
 */
package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 11, Download page: MainActivity's DownloadFragment downloads a typed link through the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {
    private EditText url;
    private WebView web;

    @Before
    public void start() throws Exception {
        LinkFlow.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        url = main.findViewById(R.id.url_field);
        web = main.findViewById(R.id.webview);
    }

    @Test
    public void pageLinkIsScannedWithoutABridgeAndItsInlineVideoEnqueued() throws Exception {
        String inline = TestServer.BASE + "/pages/inline.html";
        url.setText(inline);
        until(() -> inline.equals(shadowOf(web).getLastLoadedUrl()));
        // Robolectric's web view loads nothing, so the page-finished callback is fired by hand to
        // start the scan.
        shadowOf(web).getWebViewClient().onPageFinished(web, inline);
        assertNull(shadowOf(web).getJavascriptInterface("DownloadFragment"));
        answer(web, page("inline.html"));
        // The second answer is a list of source and id pairs, the shape the scan expects for
        // inline videos.
        answer(web, new String[][]{{MEDIA, "1000000001"}});
        until(() -> requests().size() == 1);
        assertEquals(MEDIA, uri(requests().get(0)));
    }

    @Test
    public void typedMediaLinkIsEnqueued() throws Exception {
        // There is no Go action here: setting the text alone starts the download.
        url.setText(MEDIA);
        until(() -> requests().size() == 1);
        assertEquals(MEDIA, uri(requests().get(0)));
        // The request for this untitled link is titled NewVideo.mp4.
        assertEquals("NewVideo.mp4", shadowOf(requests().get(0)).getTitle().toString());
    }

    @Test
    public void youtubeAudioOnlyQualityDownloadsTheAudio() throws Exception {
        url.setText(YOUTUBE);
        assertEquals(Arrays.asList("720p", "360p", "Audio (mp3) 128 kbit/s"), choices());
        // Index 2 is the audio-only entry, so the single request is for the .m4a file.
        choose(2);
        assertEquals(1, requests().size());
        assertEquals(TestServer.BASE + "/media/audio_only.m4a", uri(requests().get(0)));
    }
}
