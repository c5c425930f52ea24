/*
 * Exercises HomeActivity's link field end to end against LinkFlow's local server and Robolectric's
 * web view. go submits a link with Go, and paste clicks the paste button after filling the
 * clipboard. The tests cover a direct link sent to Fetch, a second direct link that is refused,
 * and preview in the video view. They also cover a YouTube video-only pick that downloads video
 * and audio together, a page scan that first asks for login and then finds an inline video, an
 * unknown YouTube id, and the remote quality list.
 */
package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.free.anyvideodownloader.login.LoginWebDialog;
import com.free.anyvideodownloader.ui.HomeActivity;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 4: HomeActivity resolves a typed or pasted link and reaches its download. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinkTest {
    private HomeActivity home;
    private EditText url;
    private WebView web;

    @Before
    public void start() throws Exception {
        LinkFlow.setUp();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        url = home.findViewById(R.id.url_field);
        web = home.findViewById(R.id.webview);
    }

    private void go(String link) {
        url.setText(link);
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private void paste(String link) {
        // The field is cleared first so the pasted text is the only link.
        url.setText("");
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link));
        home.findViewById(R.id.paste_clip).performClick();
    }

    @Test
    public void directLinkIsQueuedInFetchAndOpensSavedAndASecondOnItsFileIsRefused() throws Exception {
        go(MEDIA);
        savedTabOpened(home);
        // fetched returns the saved file's path, which is used below to check that its bytes stay
        // those of the first download.
        String file = fetched("muxed.mp4");
        go(TestServer.BASE + "/media/video_only.mp4");
        until(() -> "Could not enqueue this request. Try again".equals(ShadowToast.getTextOfLatestToast()));
        // The refused link starts no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertArrayEquals(served("muxed.mp4"), bytes(file));
    }

    @Test
    public void previewButtonPlaysDirectLink() {
        url.setText(MEDIA);
        home.findViewById(R.id.previewButton).performClick();
        // Idling lets the preview's posted work reach the player.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView player = shadowOf((android.widget.VideoView) home.findViewById(R.id.videoplayer));
        assertEquals(MEDIA, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // After preview, the download button is enabled.
        assertTrue(home.findViewById(R.id.download_btn).isEnabled());
    }

    @Test
    public void youtubeVideoOnlyQualityDownloadsVideoAndAudioWithCacheEntry() throws Exception {
        paste(YOUTUBE);
        assertEquals(Arrays.asList("720p", "360p", "Audio (mp3) 128 kbit/s"), choices());
        choose(0);
        // A video-only pick queues the video first and the matching audio second.
        List<android.app.DownloadManager.Request> parts = requests();
        assertEquals(2, parts.size());
        assertEquals(TestServer.BASE + "/media/video_only.mp4", uri(parts.get(0)));
        assertEquals(TestServer.BASE + "/media/audio_only.m4a", uri(parts.get(1)));
        // The cache file named with the video id, a dash and the audio id records that the two
        // downloads belong together.
        assertTrue(new File(home.getCacheDir(), shadowOf(parts.get(0)).getId() + "-" + shadowOf(parts.get(1)).getId()).exists());
    }

    @Test
    public void pageLinkLoadsAndItsScanAsksForLoginOrDownloadsInlineVideo() throws Exception {
        String login = TestServer.BASE + "/pages/login.html";
        go(login);
        until(() -> login.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, login);
        // The page's HTML is read with evaluateJavascript, not through a JavaScript interface.
        assertNull(shadowOf(web).getJavascriptInterface("DownloadFragment"));
        assertEquals("document.getElementsByTagName('html')[0].innerHTML", shadowOf(web).getLastEvaluatedJavascript());
        // A login page makes the screen show the login dialog under the facebookLogin tag.
        answer(web, page("login.html"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("facebookLogin") instanceof LoginWebDialog);

        // A second page-finished call rescans, and this time it is answered with the inline-video
        // page.
        shadowOf(web).getWebViewClient().onPageFinished(web, login);
        String inline = page("inline.html");
        answer(web, inline);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("inlineVideo"));
        // Pulls the video id and source from the page's own JSON, so the answer matches what the
        // scan would find.
        Matcher store = Pattern.compile("\"videoID\":\"(\\w+)\",\"src\":\"([^\"]+)\"").matcher(inline);
        assertTrue(store.find());
        answer(web, new String[][]{{store.group(2), store.group(1)}});
        savedTabOpened(home);
        String title = ((EditText) home.findViewById(R.id.video_title)).getText().toString();
        // The file is named after the title field plus .mp4, inside the media folder.
        assertEquals(new File(MediaFolder.dir(), title + ".mp4").getPath(), fetched("muxed.mp4"));

        // A relative source is rejected with the no-valid-url toast.
        answer(web, new String[][]{{"media/muxed.mp4", "1"}});
        assertEquals(home.getString(R.string.no_valid_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownYoutubeIdSaysSoAndRemoteListIsOfferedWhenNotLocal() throws Exception {
        go("https://www.youtube.com/watch?v=unknownClip9");
        until(() -> "No video found for this link".equals(ShadowToast.getTextOfLatestToast()));

        // With local fetching off, the qualities come from the remote list with different labels,
        // and index 1 is the muxed MP4 360p.
        AppPrefs.setBoolean("yt_fetch_local", false);
        go(YOUTUBE);
        assertEquals(Arrays.asList("MP4 720p (video only)", "MP4 360p", "M4A 128 kbit/s (audio only)"), choices());
        choose(1);
        savedTabOpened(home);
        fetched("muxed.mp4");
    }
}
