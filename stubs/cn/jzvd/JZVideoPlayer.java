// Stand-in for JiaoZi video player's base view, on VideoView: a tap starts, pauses or resumes, and each is reported.
package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * This stub is itself a VideoView that the whole view starts, pauses or resumes on a tap, unlike
 * JiaoZi's player, which is a FrameLayout with its own start button, progress bar and full-screen
 * controls.
 */
public class JZVideoPlayer extends VideoView {
    private static JZUserAction jzUserAction;
    private static JZVideoPlayer current;
    private String url;
    private int screen;
    private Object[] objects = {};
    private boolean started;

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView takes focus as it is made, which scrolls a ScrollView holding it; the player takes none.
        setFocusable(false);
        clearFocus();
        setOnClickListener(v -> {
            if (url == null) return;
            if (isPlaying()) {
                pause();
                report(JZUserAction.ON_CLICK_PAUSE);
            } else {
                report(started ? JZUserAction.ON_CLICK_RESUME : JZUserAction.ON_CLICK_START_ICON);
                startVideo();
            }
        });
        setOnCompletionListener(mp -> report(JZUserAction.ON_AUTO_COMPLETE));
    }

    public static void setJzUserAction(JZUserAction action) {
        jzUserAction = action;
    }

    /** Releases every player: stops the one playing. */
    public static void releaseAllVideos() {
        if (current != null) current.stopPlayback();
        current = null;
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        started = false;
        setVideoURI(Uri.parse(url));
    }

    /** Whether it is playing. */
    public boolean isCurrentPlay() {
        return isPlaying();
    }

    /** Starts playback. */
    public void startVideo() {
        if (current != null && current != this) current.stopPlayback();
        current = this;
        started = true;
        start();
    }

    private void report(int type) {
        if (jzUserAction != null) jzUserAction.onEvent(type, url, screen, objects);
    }
}
