/*
 * Builds MainTabActivity, whose tabs host child activities through its LocalActivityManager, and
 * checks which child is current and how the tab row marks it. select clicks a tab, idles the
 * looper and calls assertShowing. That common check covers the current tab index, the class of the
 * current child, that its window is attached, and, for every tab, a bold title and 2dp icon top
 * padding on the chosen tab against 4dp on the rest. The interstitial interval in AppPrefs is read
 * after each step to follow its countdown, and Back is driven through onKeyDown with the looper's
 * clock moved forward.
 */
package com.free.anyvideodownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.free.anyvideodownloader.MediaFolder;
import com.free.anyvideodownloader.browser.BrowserMainActivity;
import com.free.anyvideodownloader.config.AppConfig;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 2: the main tabs host their screens, highlight the chosen one, count ads down, rescan SAVED, close on Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private MainTabActivity tabs;

    @Test
    public void tabsHostScreensHighlightCountDownAndRescanSaved() throws Exception {
        // Prepares the media folder before SAVED first scans it, so its list starts with no rows.
        MediaFolder.dir();
        // Starting at 4, each tab shown lowers it by one: opening on DOWNLOAD gives 3, then
        // BROWSER 2, SAVED 1 and HOME 0.
        AppPrefs.setInterstitialInterval(4);
        tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("selTab", 1)).setup().get();
        TabWidget widget = tabs.getTabWidget();
        assertEquals(4, widget.getTabCount());
        String[] labels = {"HOME", "DOWNLOAD", "BROWSER", "SAVED"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.ivTabTitle)).getText().toString());
        }
        assertLinkFieldOnTop(assertShowing(1, DownUrlActivity.class));
        assertEquals(3, AppPrefs.getInterstitialInterval());

        select(2, BrowserMainActivity.class);
        assertEquals(2, AppPrefs.getInterstitialInterval());
        Activity saved = select(3, SavedActivity.class);
        assertEquals(1, AppPrefs.getInterstitialInterval());
        assertEquals(0, rows(saved));
        assertLinkFieldOnTop(select(0, HomeActivity.class));
        assertEquals(0, AppPrefs.getInterstitialInterval());

        MediaFolder.copy("muxed.mp4");
        // Copying a file does not refresh the list by itself; SAVED picks it up only when its tab
        // is chosen again.
        assertEquals(0, rows(saved));
        widget.getChildTabViewAt(3).performClick();
        // With the countdown at 0, showing another tab resets it to AppConfig's interval instead
        // of going below zero.
        assertEquals(AppConfig.getInterstitialInterval(), AppPrefs.getInterstitialInterval());
        idle();
        // Reselecting reuses the same SavedActivity instance rather than building a new one.
        assertTrue(saved == assertShowing(3, SavedActivity.class));
        assertEquals(1, rows(saved));
        assertEquals("muxed.mp4", ((TextView) saved.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertShowing(0, HomeActivity.class);
        String hint = tabs.getString(R.string.click_back_again) + tabs.getString(R.string.app_name);
        // A first Back only shows the hint toast. After 3000 ms the window has passed, so the next
        // Back counts as a first press again. A Back 2500 ms after that falls inside the window
        // and finishes the activity.
        back();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Clears the recorded toasts, so the next hint check sees a toast raised by the second
        // Back.
        ShadowToast.reset();
        back();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        back();
        assertTrue(tabs.isFinishing());
    }

    private void back() {
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private Activity select(int tab, Class<?> screen) {
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        idle();
        return assertShowing(tab, screen);
    }

    private Activity assertShowing(int tab, Class<?> screen) {
        assertEquals(tab, tabs.getTabHost().getCurrentTab());
        Activity current = tabs.getLocalActivityManager().getCurrentActivity();
        assertEquals(screen, current.getClass());
        assertTrue(current.getWindow().getDecorView().isAttachedToWindow());
        TabWidget widget = tabs.getTabWidget();
        for (int i = 0; i < widget.getTabCount(); i++) {
            View indicator = widget.getChildTabViewAt(i);
            TextView title = indicator.findViewById(R.id.ivTabTitle);
            // The title is bold only on the chosen tab. A null typeface counts as not bold.
            assertEquals(i == tab, title.getTypeface() != null && title.getTypeface().getStyle() == Typeface.BOLD);
            // Compares in pixels for the current density, so the check holds on any screen.
            assertEquals(AppPrefs.dpToPx(tabs, i == tab ? 2f : 4f), indicator.findViewById(R.id.ivTabIcon).getPaddingTop());
        }
        return current;
    }

    /** The link screens open scrolled to their top, the link field on screen. */
    private static void assertLinkFieldOnTop(Activity screen) {
        idle();
        View field = screen.findViewById(R.id.url_field);
        View scroll = field;
        while (!(scroll instanceof ScrollView)) scroll = (View) scroll.getParent();
        assertEquals(0, scroll.getScrollY());
        assertTrue(field.getHeight() > 0 && field.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Counts laid-out rows only, which is enough for these short lists.
     */
    private static int rows(Activity saved) {
        return ((RecyclerView) saved.findViewById(R.id.videos_list)).getChildCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
