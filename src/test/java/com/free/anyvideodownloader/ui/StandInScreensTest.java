package com.free.anyvideodownloader.ui;

import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO;
import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.free.anyvideodownloader.TestServer;
import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Issue 6: the screens of jobs 4 to 9 run through the ButterKnife, dialog, web, player and image stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StandInScreensTest {
    private static final String CLIP = TestServer.BASE + "/media/muxed.mp4";

    @Test
    public void bindingsFillAnnotatedFields() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertSame(home.findViewById(R.id.videoplayer), home.videoplayer);
        DownUrlActivity down = Robolectric.buildActivity(DownUrlActivity.class).setup().get();
        assertSame(down.findViewById(R.id.videoplayer), down.videoplayer);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        assertSame(saved.findViewById(R.id.tabLayout), saved.tabLayout);
        assertSame(saved.findViewById(R.id.viewPager), saved.viewPager);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertSame(privacy.findViewById(R.id.webView), privacy.webView);
    }

    @Test
    public void feedbackSendsTypedTextOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        sendFeedback(home, "Works on my phone");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Works on my phone"));
        sendFeedback(home, "");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void browserWebViewLoadsGivenUrl() {
        String url = TestServer.BASE + "/pages/video.html";
        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = find(browser.findViewById(R.id.webFrame), WebView.class);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void previewButtonPlaysDirectLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.url_field)).setText(CLIP);
        home.findViewById(R.id.previewButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView player = shadowOf(home.videoplayer);
        assertEquals(CLIP, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertTrue(home.findViewById(R.id.download_btn).isEnabled());
    }

    @Test
    public void savedRowsShowPlaceholderThenFrameOrMusicIcon() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Video Downloader");
        dir.mkdirs();
        File clip = new File(dir, "clip.mp4");
        File song = new File(dir, "song.m4a");
        Files.copy(new File("stubs/standin/data/media/muxed.mp4").toPath(), clip.toPath());
        Files.copy(new File("stubs/standin/data/media/audio_only.m4a").toPath(), song.toPath());
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), METADATA_KEY_HAS_AUDIO, "yes");

        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        ViewGroup videos = saved.viewPager.getChildAt(0).findViewById(R.id.videos_list);
        ViewGroup audios = saved.viewPager.getChildAt(1).findViewById(R.id.videos_list);
        assertEquals(1, videos.getChildCount());
        assertEquals(1, audios.getChildCount());
        assertEquals(R.drawable.ic_music, resId(thumb(audios)));
        poll(() -> false, 500);
        assertEquals(R.mipmap.ic_launcher, resId(thumb(videos)));

        Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, frame);
        LocalBroadcastManager.getInstance(saved).a(new Intent("_key_broadcastcom.lightday.anydownloader_fetch_media"));
        assertTrue(poll(() -> thumb(videos).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb(videos).getDrawable()).getBitmap().sameAs(frame), 10000));
    }

    private static void sendFeedback(Activity screen, String text) {
        shadowOf(screen).clickMenuItem(R.id.menu_feedback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView thumb(ViewGroup list) {
        return list.getChildAt(0).findViewById(R.id.thumb);
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static boolean poll(BooleanSupplier done, long millis) {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
