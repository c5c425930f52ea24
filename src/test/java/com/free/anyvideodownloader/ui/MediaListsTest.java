/*
 * Covers the three screens that list files copied into the media folder: MediasActivity, which the
 * isAudio extra switches between kinds; VideosAndAudiosActivity with its videos and audio buttons;
 * and SavedActivity's two view-pager pages. The list helpers read page's videos_list when page is
 * set to a SavedActivity page, and the screen's own list otherwise. Playing and sharing are
 * checked through the started Intents, whose content Uris are queried back for name and size.
 * Deleting goes through the row's popup menu and a confirmation dialog, then checks the file, the
 * empty-state views and the recorded MediaStore delete.
 */
package com.free.anyvideodownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.free.anyvideodownloader.MediaFolder;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

/**
 * Jobs 13 and 8: MediasActivity, VideosAndAudiosActivity and SavedActivity's two pages list the saved media, play,
 * share and delete them, or say there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    private Activity screen;
    private View page;

    @Before
    public void plainMediaStore() {
        // Robolectric's fake MediaStore throws on a delete by path, where Android's deletes the matching rows.
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    @Test
    public void mediasActivityListsKindPlaysSharesDeletes() throws Exception {
        // Two video files and one audio file are copied, so the video list shows 2 rows and the
        // audio list 1.
        File muxed = MediaFolder.copy("muxed.mp4"), videoOnly = MediaFolder.copy("video_only.mp4");
        File audio = MediaFolder.copy("audio_only.m4a");
        screen = Robolectric.buildActivity(MediasActivity.class, new Intent().putExtra("isAudio", false)).setup().get();
        assertEquals(2, rows());

        screen = Robolectric.buildActivity(MediasActivity.class, new Intent().putExtra("isAudio", true)).setup().get();
        assertEquals(1, rows());
        assertEquals(audio.getName(), text(row(0), R.id.name));
        row(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertServes(play.getData(), audio);

        menu(0, R.id.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertServes(share.getParcelableExtra(Intent.EXTRA_STREAM), audio);

        menu(0, R.id.delete);
        // The confirmation message names the file about to be deleted.
        assertEquals(screen.getString(R.string.delete_video_message, audio.getName()),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(audio.exists());
        // Deleting the only audio file leaves the audio empty state showing, while the video files
        // stay.
        assertEmpty(R.string.no_audio);
        assertTrue(muxed.exists() && videoOnly.exists());
        // The removal reaches the resolver as a delete on the audio content Uri, with rows matched
        // by the _data column equal to the file's path.
        ShadowContentResolver.DeleteStatement row = shadowOf(screen.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals("_data=?", row.getWhere());
        assertEquals(audio.getPath(), row.getSelectionArgs()[0]);
    }

    @Test
    public void videosAndAudiosToggleShowsKindAndDeletes() throws Exception {
        File muxed = MediaFolder.copy("muxed.mp4");
        File audio = MediaFolder.copy("audio_only.m4a");
        screen = Robolectric.buildActivity(VideosAndAudiosActivity.class).setup().get();
        // VideosAndAudiosActivity starts on videos, so only muxed.mp4 is listed.
        assertEquals(1, rows());
        assertEquals(muxed.getName(), text(row(0), R.id.name));
        row(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertServes(play.getData(), muxed);

        screen.findViewById(R.id.audio_btn).performClick();
        assertEquals(1, rows());
        assertEquals(audio.getName(), text(row(0), R.id.name));
        menu(0, R.id.delete);
        // Cancelling the confirmation keeps both the file and its row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(audio.exists());
        assertEquals(1, rows());
        menu(0, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(audio.exists());
        assertEmpty(R.string.no_audio);

        screen.findViewById(R.id.videos_btn).performClick();
        assertEquals(1, rows());
        assertEquals(muxed.getName(), text(row(0), R.id.name));
    }

    @Test
    public void savedPagesListKindPlayShareAndDelete() throws Exception {
        File muxed = MediaFolder.copy("muxed.mp4");
        File audio = MediaFolder.copy("audio_only.m4a");
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        screen = saved;
        // Item 0 of the pager adapter is the videos page. Its fragment's root view becomes the
        // scope for the list helpers.
        page = saved.viewPager.getAdapter().getItem(0).getView();
        assertEquals(1, rows());
        assertEquals(muxed.getName(), text(row(0), R.id.name));
        row(0).performClick();
        assertEquals("video/*", shadowOf(screen).getNextStartedActivity().getType());
        // A long press opens the menu, and releasing it plays nothing.
        long down = SystemClock.uptimeMillis();
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper waits 200 ms past the long-press timeout, so the delayed long-press callback
        // runs before the popup check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A null next Intent proves that releasing after the long press started no playback.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Item 1 is the audio page, so the helpers now read its list.
        page = saved.viewPager.getAdapter().getItem(1).getView();
        assertEquals(1, rows());
        menu(0, R.id.share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertServes(share.getParcelableExtra(Intent.EXTRA_STREAM), audio);
        menu(0, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(audio.exists());
        // After deleting the only audio file, the page's list is left with no rows.
        assertEquals(0, list().getChildCount());
        assertTrue(muxed.exists());
    }

    @Test
    public void emptyFolderShowsEmptyState() {
        MediaFolder.dir();
        // With no media and no isAudio extra, MediasActivity shows the videos empty message.
        screen = Robolectric.buildActivity(MediasActivity.class).setup().get();
        assertEmpty(R.string.no_videos);
        screen = Robolectric.buildActivity(VideosAndAudiosActivity.class).setup().get();
        assertEmpty(R.string.no_videos);
        screen.findViewById(R.id.audio_btn).performClick();
        assertEmpty(R.string.no_audio);
    }

    /**
     * Checks that the Uri is a content Uri from the app's file provider, then queries it so its
     * display name and size match the original file.
     */
    private void assertServes(Uri uri, File file) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.free.anyvideodownloader.provider", uri.getAuthority());
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * Opens the row's options popup and runs the item through the popup's menu. Fails if no
     * handler took the item.
     */
    private void menu(int row, int item) {
        row(row).findViewById(R.id.options).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
    }

    /**
     * The looper is idled after the click so dismissal and any delete finish before the dialog is
     * checked as closed.
     */
    private static void answer(int button) {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
    }

    /**
     * The empty state hides the list and shows the image and the given message.
     */
    private void assertEmpty(int message) {
        assertEquals(View.GONE, screen.findViewById(R.id.videos_list).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view_image).getVisibility());
        TextView empty = screen.findViewById(R.id.empty_view_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(message), empty.getText().toString());
    }

    private RecyclerView list() {
        return page != null ? page.findViewById(R.id.videos_list) : screen.findViewById(R.id.videos_list);
    }

    /**
     * The list must be visible before its rows are counted, so an empty state is never counted as
     * zero rows.
     */
    private int rows() {
        assertEquals(View.VISIBLE, list().getVisibility());
        return list().getChildCount();
    }

    private View row(int i) {
        return list().getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
