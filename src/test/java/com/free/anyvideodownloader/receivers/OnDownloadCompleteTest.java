/*
 * Sends DOWNLOAD_COMPLETE broadcasts for requests in Robolectric's DownloadManager and checks what
 * the receiver does with the finished files in the "Video Downloader" folder. Each step is fixed
 * in order: enqueue copies the media to its destination and registers a titled request, cacheEntry
 * creates the cache file keyed by the download ids, and complete sets the shadow request's status,
 * broadcasts the id and idles the main looper so the receiver finishes. Files are checked by their
 * MP4 track handler types, read with mp4parser, and by whether the cache entries are gone.
 */
package com.free.anyvideodownloader.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.HandlerBox;
import com.free.anyvideodownloader.TestServer;
import com.free.anyvideodownloader.util.AppPrefs;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 15: DOWNLOAD_COMPLETE merges a two-part download, tags an audio file, drops a failed one's cache entry. */
@RunWith(RobolectricTestRunner.class)
public class OnDownloadCompleteTest {
    private Application app;
    private DownloadManager manager;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The folder where the receiver looks for finished files. mkdirs ensures it exists before
        // the copies into it.
        dir = new File(Environment.getExternalStorageDirectory(), "Video Downloader");
        dir.mkdirs();
    }

    @Test
    public void mergesBothPartsTagsAudioAndDropsFailedEntry() throws Exception {
        long audio = enqueue("audio_only.m4a", "Clip.m4a", "Clip");
        long video = enqueue("video_only.mp4", "Clip.mp4", "Clip");
        // The entry for a split download is named audio id, hyphen, video id. For example, ids 1
        // and 2 give "1-2".
        File entry = cacheEntry(audio + "-" + video);
        assertFalse(AppPrefs.getBoolean("openRatingDialog", false));

        // The video part alone cannot be merged yet: Clip.mp4 keeps only its video track, and both
        // the .m4a file and the entry stay. The rating-dialog flag is set all the same.
        complete(video, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(List.of("vide"), handlers(new File(dir, "Clip.mp4")));
        assertTrue(new File(dir, "Clip.m4a").exists());
        assertTrue(entry.exists());
        assertTrue(AppPrefs.getBoolean("openRatingDialog", false));

        // Once the audio part also completes, its sound track is merged into Clip.mp4 after the
        // video track, and the .m4a file and the pair's entry are removed.
        complete(audio, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(List.of("vide", "soun"), handlers(new File(dir, "Clip.mp4")));
        assertFalse(new File(dir, "Clip.m4a").exists());
        assertFalse(entry.exists());

        // A single audio download titled "Artist - Song" must come back tagged with artist
        // "Artist" and name "Song", with its own entry dropped.
        long song = enqueue("audio_only.m4a", "song.m4a", "Artist - Song");
        File songEntry = cacheEntry("" + song);
        complete(song, DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(songEntry.exists());
        try (IsoFile iso = new IsoFile(new File(dir, "song.m4a").getPath())) {
            assertEquals(List.of("soun"), handlers(iso));
            assertEquals("Artist", iso.getBoxes(AppleArtistBox.class, true).get(0).getValue());
            assertEquals("Song", iso.getBoxes(AppleNameBox.class, true).get(0).getValue());
        }

        long failed = enqueue("muxed.mp4", "failed.mp4", "Failed");
        File failedEntry = cacheEntry("" + failed);
        // A failed download drops its entry and shows the failure toast; no file work is checked.
        complete(failed, DownloadManager.STATUS_FAILED);
        assertFalse(failedEntry.exists());
        assertEquals("Download Failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** A finished request: its file already written where it points. */
    private long enqueue(String media, String name, String title) throws Exception {
        // Files.copy fails if the target already exists, so each file name is used only once per
        // test.
        Files.copy(new File("stubs/standin/data/media", media).toPath(), new File(dir, name).toPath());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(TestServer.BASE + "/media/" + media));
        request.setTitle(title);
        request.setDestinationUri(Uri.fromFile(new File(dir, name)));
        return manager.enqueue(request);
    }

    private File cacheEntry(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // createNewFile returns false if the file already exists, so a stale entry fails the test
        // here instead of passing falsely later.
        assertTrue(file.createNewFile());
        return file;
    }

    private void complete(long id, int status) {
        // The inner shadow finds the stored request by id, and the outer one changes the status
        // the receiver will query.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> handlers(File file) throws Exception {
        try (IsoFile iso = new IsoFile(file.getPath())) {
            return handlers(iso);
        }
    }

    /**
     * Lists one handler type per track at moov/trak/mdia/hdlr, in file order. For example, "vide"
     * then "soun" after a merge.
     */
    private static List<String> handlers(IsoFile iso) {
        List<String> types = new ArrayList<>();
        for (HandlerBox h : Path.<HandlerBox>getPaths(iso, "/moov/trak/mdia/hdlr")) types.add(h.getHandlerType());
        return types;
    }
}
