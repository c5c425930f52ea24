/*
 * Drives the browser screen under Robolectric against TestServer. start() builds
 * BrowserMainActivity, finds its AgentWebFragment and the bottom bar, and the tests then work the
 * fragment's search box, bar buttons, WebViewClient and parse tasks directly. Robolectric's
 * WebView keeps no history of its own, so go() pushes each loaded URL into the shadow history by
 * hand, which the back and forward buttons need. The download icon is the sign that a video was
 * found: tests poll with LinkFlow.until until it turns to icon_down, then open the chooser and
 * read its one entry.
 */
package com.free.anyvideodownloader.browser.Fragment;

import static com.free.anyvideodownloader.TestServer.BASE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;

import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.free.anyvideodownloader.browser.extractor.QualityOptionFetcher;
import com.free.anyvideodownloader.browser.extractor.VimeoUrlResolver;
import com.free.anyvideodownloader.LinkFlow;
import com.free.anyvideodownloader.TestServer;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** Job 7: the browser loads URLs, searches and logos, finds a page's videos and queues the chosen one in Fetch. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * PAGE and MEDIA are TestServer paths. SEARCH is the URL that typing the plain word "kittens"
     * is expected to load, since the word is not a URL.
     */
    private static final String PAGE = BASE + "/pages/video.html", MEDIA = BASE + "/media/muxed.mp4",
            SEARCH = "https://www.google.com/search?q=kittens";
    private BrowserMainActivity activity;
    private AgentWebFragment web;
    private View bar;

    @Before
    public void start() {
        TestServer.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The fragment is looked up by its class name as the tag, so every later call assumes the
        // activity added it under exactly that tag; any other tag yields null and a
        // NullPointerException.
        web = (AgentWebFragment) activity.getSupportFragmentManager().findFragmentByTag(AgentWebFragment.class.getName());
        // The bar is the parent of the back button, the row that also holds the go and home
        // buttons, so those are looked up from it.
        bar = (View) activity.findViewById(R.id.layout_back).getParent();
    }

    private WebView view() {
        return web.agentWeb.getWebCreator().getWebView();
    }


    /**
     * Compares the resource the icon's drawable was created from. icon_down means a downloadable
     * video is known, and onPageStarted puts back icon_down_gray.
     */
    private static boolean active(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_down;
    }

    /**
     * Types the text and taps the search button, then records the URL the WebView was told to load
     * as a history entry, so that back and go have pages to move between.
     */
    private void go(String text) {
        web.searchEdit.setText(text);
        web.searchTextView.performClick();
        shadowOf(view()).pushEntryToHistory(view().getUrl());
    }

    /**
     * The click posts the dialog to the main thread, so the looper is idled before reading the
     * latest dialog. The result is either the nothing-to-download message or the chooser.
     */
    private AlertDialog download() {
        web.downImageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The download button, before any page or on a page with no video, says there is nothing to download. */
    private void assertNothingToDownload() {
        AlertDialog none = download();
        assertTrue(none.isShowing());
        assertEquals(activity.getString(R.string.title_not_support_download), shadowOf(none).getMessage().toString());
        none.dismiss();
    }

    /**
     * Fails unless the chooser offers exactly one entry, then returns that entry's label text.
     */
    private static String only(AlertDialog chooser) {
        assertEquals(1, chooser.getListView().getCount());
        return chooser.getListView().getItemAtPosition(0).toString();
    }

    @Test
    public void searchBoxLogosAndButtonsLoadPages() {
        assertEquals(View.VISIBLE, web.homeLayout.getVisibility());
        web.searchEdit.setText(PAGE);
        // The keyboard's GO action must load the typed URL the same way the search button does.
        web.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(PAGE, view().getUrl());
        // This path skips go(), so the history entry is pushed here by hand.
        shadowOf(view()).pushEntryToHistory(PAGE);
        assertEquals(View.GONE, web.homeLayout.getVisibility());
        assertEquals(View.VISIBLE, web.webLayout.getVisibility());
        go("kittens");
        assertEquals(SEARCH, view().getUrl());

        // History is PAGE then SEARCH: back returns to PAGE, go moves forward to SEARCH again, and
        // home shows the home layout over a blank page.
        bar.findViewById(R.id.layout_back).performClick();
        assertEquals(PAGE, view().getUrl());
        bar.findViewById(R.id.layout_go).performClick();
        assertEquals(SEARCH, view().getUrl());
        bar.findViewById(R.id.layout_home).performClick();
        assertEquals(View.VISIBLE, web.homeLayout.getVisibility());
        assertEquals(View.GONE, web.webLayout.getVisibility());
        assertEquals("about:blank", view().getUrl());

        // A logo on the home layout loads its site and switches back to the web layout.
        web.getView().findViewById(R.id.layout_inst).performClick();
        assertEquals("https://www.instagram.com", view().getUrl());
        assertEquals(View.VISIBLE, web.webLayout.getVisibility());
    }

    @Test
    public void pageVideoIsListedWithItsSizeAndQueuedInFetch() throws Exception {
        // Checked twice: before any page, and on a page that has reported no media resource yet.
        assertNothingToDownload();
        go(PAGE);
        assertNothingToDownload();

        // Reports MEDIA as a resource the page fetched. The fragment then checks it off the main
        // thread, so the test polls the icon instead of asserting at once.
        web.webViewClient.onLoadResource(view(), MEDIA);
        LinkFlow.until(() -> active(web.downImageView));
        AlertDialog chooser = download();
        // The expected size label is the file length in KB with one decimal, in Locale.US so the
        // separator is a dot. For example, 2048 bytes gives "(2.0 KB)".
        String size = String.format(Locale.US, "(%.1f KB)", new File("stubs/standin/data/media/muxed.mp4").length() / 1024.0);
        String item = only(chooser);
        assertTrue(item, item.contains("muxed.mp4") && item.contains(size));

        chooser.getListView().setItemChecked(0, true);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the checked entry hands the file to Fetch. The path LinkFlow.fetched reports
        // must lie in the "Video Downloader" folder under the name muxed.
        assertTrue(LinkFlow.fetched("muxed.mp4").contains("Video Downloader" + File.separator + "muxed"));
    }

    @Test
    public void openedWithAUrlLoadsItAndCloses() {
        // An Intent with a "url" extra loads that page at creation. The URL is read from the
        // shadow's last load, since the WebView does not really navigate.
        activity = Robolectric.buildActivity(BrowserMainActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        web = (AgentWebFragment) activity.getSupportFragmentManager().findFragmentByTag(AgentWebFragment.class.getName());
        assertEquals(PAGE, shadowOf(view()).getLastLoadedUrl());
        web.buttonClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentLinkLoadsItsFallbackPage() {
        go(PAGE);
        String link = "intent://example.com/clip#Intent;scheme=https;package=com.example.none;S.browser_fallback_url="
                + Uri.encode(BASE + "/pages/novideo.html") + ";end";
        // The intent link names a package that is not installed, so the client must claim the URL
        // (return true) and load the decoded browser_fallback_url instead.
        assertTrue(shadowOf(view()).getWebViewClient().shouldOverrideUrlLoading(view(), link));
        assertEquals(BASE + "/pages/novideo.html", view().getUrl());
    }

    @Test
    public void twitchAndVimeoHelpersOfferTheServedSource() throws Exception {
        go(PAGE);
        // TwitchParseTask resolves a clip status from TestServer, and the icon turns active once
        // it finds the source.
        web.new TwitchParseTask().execute(BASE + "/twitch/StandinClipOne/status");
        LinkFlow.until(() -> active(web.downImageView));
        assertTrue(only(download()).contains("muxed.mp4"));

        // A new page start must reset the icon to gray, so the Vimeo step below starts from no
        // known video.
        web.webViewClient.onPageStarted(view(), PAGE, null);
        assertEquals(R.mipmap.icon_down_gray, shadowOf(web.downImageView.getDrawable()).getCreatedFromResId());
        String base = VimeoUrlResolver.configBase;
        // configBase is static and shared by every resolver, so it is pointed at TestServer only
        // inside try and restored in finally, even when an assertion fails.
        VimeoUrlResolver.configBase = BASE + "/vimeo/";
        try {
            web.new VimeoParseTask().execute("100001");
            LinkFlow.until(() -> active(web.downImageView));
            // TestServer serves no config for id 100009, so resolving it must raise IOException.
            assertThrows(IOException.class, () -> new VimeoUrlResolver("100009").getDownloadUrl());
        } finally {
            VimeoUrlResolver.configBase = base;
        }
        assertTrue(only(download()).contains("muxed.mp4"));
        // An unknown Twitch clip must likewise raise IOException rather than return a source.
        assertThrows(IOException.class, () -> new QualityOptionFetcher(BASE + "/twitch/NoSuchClip/status").findSourceUrl());
    }
}
