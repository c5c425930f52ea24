/*
 * Drives MainActivity through its bottom navigation in one Robolectric run: the Download page with
 * its intro dialog, the Videos page with video and audio filters over three copied media files,
 * the Settings page, and then Back twice. assertPage checks both the fragment manager and the
 * container's single child. choose clicks a navigation child and drains the main looper. rows
 * counts list rows only while the list is visible. A second activity build at the end confirms
 * that the first-run flag persisted.
 */
package com.free.anyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.anyvideodownloader.resolve.DownloadFragment;
import com.free.anyvideodownloader.settings.SettingsFragment;
import com.free.anyvideodownloader.util.AppPrefs;
import com.free.anyvideodownloader.videos.VideosFragment;
import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: the bottom-navigation screen's pages, Back to Download, and the intro once. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {
    private MainActivity main;

    @Before
    public void grantStorage() {
        // Storage permission is granted before each test so the pages that read the media folder
        // can list it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pagesSwitchBackReturnsToDownloadIntroOnce() throws Exception {
        // Two video files and one audio file, so the Videos page's filters have something to tell
        // apart.
        MediaFolder.copy("muxed.mp4");
        MediaFolder.copy("video_only.mp4");
        MediaFolder.copy("audio_only.m4a");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPage(DownloadFragment.class);
        // The download button starts disabled while the link field is empty.
        assertTrue(main.findViewById(R.id.url_field) != null && !main.findViewById(R.id.download_btn).isEnabled());
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(intro.isShowing());
        assertEquals(main.getString(R.string.intro_text), shadowOf(intro).getMessage().toString());
        // The first-run flag is already cleared while the intro is still showing, which is what
        // keeps the second launch below from showing it again.
        assertFalse(AppPrefs.getBoolean("firstRun", true));
        intro.dismiss();

        choose(1);
        assertPage(VideosFragment.class);
        // Two rows by default, the two .mp4 files; the audio filter then leaves only the .m4a.
        assertEquals(2, rows());
        main.findViewById(R.id.audio_btn).performClick();
        assertEquals(1, rows());
        assertEquals("audio_only.m4a", ((TextView) main.findViewById(R.id.videos_list).findViewById(R.id.name)).getText().toString());
        main.findViewById(R.id.videos_btn).performClick();
        assertEquals(2, rows());

        choose(2);
        assertPage(SettingsFragment.class);
        assertTrue(main.findViewById(R.id.settings_vibrate) != null);
        // Back from a page other than Download returns to Download instead of finishing; only Back
        // on Download finishes the activity.
        main.onBackPressed();
        assertPage(DownloadFragment.class);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Clears the remembered dialog so the null check below sees only dialogs from the new
        // activity.
        ShadowAlertDialog.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPage(DownloadFragment.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void choose(int item) {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.getChildAt(item).performClick();
        // Idling runs the work the click posts, so assertPage sees the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPage(Class<? extends Fragment> page) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(page, shown.getClass());
        ViewGroup container = main.findViewById(R.id.frame_container);
        // Exactly one child means the old page's view was replaced, not stacked under the new one.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) == shown.getView());
    }

    private int rows() {
        RecyclerView list = main.findViewById(R.id.videos_list);
        // getChildCount counts laid-out rows, and a hidden list counts as empty.
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }
}
