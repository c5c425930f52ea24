/*
 * Post-processes downloads that the system download manager reports as finished. It looks up the
 * download's status, then finds a marker file in the cache directory whose name holds the download
 * id. A download with a single-id marker has artist and title parsed from its title and is remuxed
 * in place with those tags. A two-part marker pairs an audio and a video download: the first part
 * to finish records its path in the marker, and the second merges both into the video file.
 * Processed files go to the media scanner, preference-driven vibration and sound follow, and a
 * failed download loses its marker and shows a toast.
 */
package com.free.anyvideodownloader.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.free.anyvideodownloader.util.AppPrefs;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;
import com.lightday.anydownloader.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnDownloadComplete extends BroadcastReceiver {
    /**
     * Splits a title of the form "artist - song" and stops the song part at end of text, a quote,
     * "(", "[", "lyric" or "official", ignoring case. For "Artist - Song (Official Video)", group
     * 1 is "Artist" and group 5 is "Song". Group 5 needs at least two characters, so a one-letter
     * song name does not match.
     */
    private final static Pattern titlePattern = Pattern.compile("(.+?)(\\s*?)-(\\s*?)(\"|)(\\S(.+?))\\s*?([&\\*+,-/:;<=>@_\\|]+?\\s*?|)(\\z|\"|\\(|\\[|lyric|official)", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.DOWNLOAD_COMPLETE".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Stays false unless a completed cache entry reports alreadyRated.
                boolean rated = false;
                DownloadManager.Query q = new DownloadManager.Query();
                // A missing EXTRA_DOWNLOAD_ID reads as 0.
                long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                q.setFilterById(downloadId);
                Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(q);
                // An empty cursor means the id is unknown; nothing is done except closing the
                // cursor.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // This is the COLUMN_LOCAL_URI value, a file URI rather than a plain path;
                        // the helpers convert it with toFilePath.
                        String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        // Consumes or rewrites the marker, so it must run once per completion
                        // event.
                        DownloadInfo downloadInfo = readCacheEntry(context, downloadId, path);
                        // With no marker, a read failure, or the first half of a pair, no remux
                        // runs, but the rating block below still does.
                        if (downloadInfo != null && downloadInfo.completed) {
                            rated = downloadInfo.alreadyRated;
                            if (!downloadInfo.twoPart) {
                                Matcher m = titlePattern.matcher(title);
                                String artist = null;
                                if (m.find()) {
                                    artist = m.group(1);
                                    title = m.group(5);
                                } else {
                                    // With no match, both title and artist stay null, so
                                    // remuxAudioFile rebuilds the file without writing tags.
                                    title = null;
                                }
                                remuxAudioFile(path, title, artist);
                                scanMediaFile(path, context);
                            } else {
                                // The extension tells which half this is. If this download is
                                // "x.mp4", the audio is the recorded sourcePath; if it is "x.m4a",
                                // the video is. Any other extension skips the merge but still
                                // scans both paths.
                                if (path.endsWith(".mp4")) {
                                    remuxVideoFile(downloadInfo.sourcePath, path);
                                } else if (path.endsWith(".m4a")) {
                                    remuxVideoFile(path, downloadInfo.sourcePath);
                                }
                                try {
                                    scanMediaFile(path, context);
                                    scanMediaFile(downloadInfo.sourcePath, context);
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        // Runs for every successful download not marked as rated, including ones
                        // that had no marker.
                        if (!rated) {
                            AppPrefs.setBoolean("openRatingDialog", true);
                            // The time is stored in milliseconds since the epoch.
                            AppPrefs.setLong("timeOfRating", new Date().getTime());

                            if (AppPrefs.getBoolean("settingsVibration", false)) {
                                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                if (v != null) {
                                    // API 26 and later take a VibrationEffect; older versions use
                                    // the plain duration overload. Both vibrate for 500 ms.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        v.vibrate(500);

                                    }
                                }
                            }

                            if (AppPrefs.getBoolean("settingsSound", false)) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.finished_task);
                                // The player frees itself once the sound has played.
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            }
                        }

                    } else if(status == DownloadManager.STATUS_FAILED) {
                        // The marker is removed so that a retry does not pair with stale state.
                        deleteCacheFile(context, downloadId);
                        Toast.makeText(context, "Download Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after both the empty and non-empty cursor cases.
                c.close();
            }
        }
    }

    // Reads the cache file whose name holds the download id; returns null on a read or write error.
    private DownloadInfo readCacheEntry(Context context, long downloadId, String filePath) {
        DownloadInfo downloadInfo = null;
        // Only top-level files of the app cache directory are searched.
        File[] files = new File(context.getCacheDir().getAbsolutePath()).listFiles();
        File targetFile = null;
        for (File file : files) {
            // The first file whose name contains this id is used.
            if (namesDownload(file, downloadId)) {
                targetFile = file;
                break;
            }
        }

        if (targetFile != null && targetFile.exists()) {
            downloadInfo = new DownloadInfo();
            // A name such as "41-42" marks a two-part download; "41" marks a single one.
            downloadInfo.twoPart = targetFile.getName().contains("-");
            BufferedReader reader = null;
            BufferedWriter w = null;
            try {
                Scanner scanner = new Scanner(targetFile);
                // An empty marker leaves sourcePath null.
                if (scanner.hasNextLine()) {
                    downloadInfo.sourcePath = scanner.nextLine();
                }
                scanner.close();
                // A single marker, or a pair marker that already holds the partner's path, is
                // consumed and reported complete. A pair marker that is still empty means this is
                // the first half to finish. For example, if 41 finishes first, its URI is written
                // into "41-42" and completed stays false; when 42 finishes, it reads that URI as
                // sourcePath.
                if (downloadInfo.sourcePath != null || !downloadInfo.twoPart) {
                    targetFile.delete();
                    downloadInfo.completed = true;
                } else {
                    // Overwrites the marker so that its only line is this download's URI.
                    w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile)));
                    w.write(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return downloadInfo;
    }

    // A cache file's name is one download id or two joined by "-"; one of them must equal this id.
    private boolean namesDownload(File file, long downloadId) {
        return Arrays.asList(file.getName().split("-")).contains("" + downloadId);
    }

    // Turns the download manager's file URI back into a path.
    private String toFilePath(String localUri) {
        return localUri.replaceAll("%20", " ").replaceAll("file://", "");
    }

    /**
     * Removes only the first marker naming the id; for a pair, this also drops the partner's
     * pairing.
     */
    private void deleteCacheFile(Context context, long downloadId) {
        File[] files = new File(context.getCacheDir().getAbsolutePath()).listFiles();
        for (File file : files) {
            if (namesDownload(file, downloadId)) {
                file.delete();
                break;
            }
        }
    }

    /**
     * Adds offset to every value of each array found under the given path. The box is then
     * replaced by a rebuilt StaticChunkOffsetBox holding the new values, and the parent's other children are kept.
     */
    private void shiftChunkOffsets(Container file, long offset) {
        // Each trak contributes at most one stco, because the path selects stco[0].
        for (Box stco : Path.getPaths(file, "/moov[0]/trak/mdia[0]/minf[0]/stbl[0]/stco[0]")) {
            // The child list is copied because the parent's children are replaced as a whole, and
            // the rebuilt box ends up last among them.
            List<Box> stblKids = new LinkedList<>(stco.getParent().getBoxes());
            stblKids.remove(stco);
            long[] cos = ((ChunkOffsetBox) stco).getChunkOffsets();
            for (int i = 0; i < cos.length; i++) {
                // Offsets are absolute positions in the file, so when media data lies after moov,
                // growing moov by the new udta moves every chunk by the same amount.
                cos[i] += offset;
            }
            StaticChunkOffsetBox newStco = new StaticChunkOffsetBox();
            newStco.setChunkOffsets(cos);
            stblKids.add(newStco);
            // Replacing the children swaps the old stco for the shifted copy.
            stco.getParent().setBoxes(stblKids);
        }

    }

    /**
     * Nothing is written when no top-level box has a type containing "moov".
     */
    private void writeMetadataTags(Container file, String title, String artist) {
        MovieBox moov = null;
        for (Box box : file.getBoxes()) {
            if (box.getType().contains("moov")) {
                // The matched box is cast to MovieBox, so a top-level box with "moov" in its type
                // must be one.
                moov = (MovieBox) box;
                break;
            }
        }


        if (moov != null) {
            UserDataBox userData;
            userData = new UserDataBox();
            // The tag tree is moov/udta/meta, with an hdlr of type "mdir" followed by an ilst of
            // tags.
            moov.addBox(userData);

            MetaBox meta;
            meta = new MetaBox();
            userData.addBox(meta);

            HandlerBox hdlr;
            hdlr = new HandlerBox();
            hdlr.setName(null);
            hdlr.setHandlerType("mdir");
            meta.addBox(hdlr);

            AppleItemListBox itemList;
            itemList = new AppleItemListBox();
            meta.addBox(itemList);

            AppleArtistBox artistTag = new AppleArtistBox();
            artistTag.setValue(artist);
            itemList.addBox(artistTag);
            AppleNameBox titleTag = new AppleNameBox();
            titleTag.setValue(title);
            itemList.addBox(titleTag);
            // The album tag also receives the title.
            AppleAlbumBox songTag = new AppleAlbumBox();
            songTag.setValue(title);
            itemList.addBox(songTag);

            // The size is read only after every tag has been added, so it covers the whole udta
            // subtree. Shifting earlier would undercount.
            shiftChunkOffsets(file, userData.getSize());
        }
    }

    private void scanMediaFile(String mediaPath, Context context) {
        final File file = new File(toFilePath(mediaPath));
        Uri outputFileUri = Uri.fromFile(file);
        // Asks the media scanner to index the file so it appears in media apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
        context.sendBroadcast(intent);

    }

    /**
     * Appends the first track of the audio file to the movie read from the video file and writes
     * the result to a temporary file. It then deletes the audio file and puts the temporary file
     * in place of the video file.
     */
    private void remuxVideoFile(String audioInput, String videoInput) {
        audioInput = toFilePath(audioInput);
        videoInput = toFilePath(videoInput);
        String output = videoInput.substring(0, videoInput.lastIndexOf("/"));
        try {
            Movie videoTrack = MovieCreator.build(videoInput);
            // A file with no tracks throws IndexOutOfBoundsException, which the IOException catch
            // does not handle.
            Track audioTrack = MovieCreator.build(audioInput).getTracks().get(0);
            videoTrack.addTrack(audioTrack);
            DefaultMp4Builder builder = new DefaultMp4Builder();
            Container finalVideo = builder.build(videoTrack);
            // The current time in milliseconds makes the temporary name distinct for each run.
            long ts = System.currentTimeMillis();
            try (FileOutputStream fos = new FileOutputStream(new File(output + "tmp-" + ts + ".mp4"))) {
                finalVideo.writeContainer(fos.getChannel());
            }
            // The audio file is deleted once the write succeeds, whether or not the rename below
            // happens.
            new File(audioInput).delete();
            File f = new File(videoInput);
            // The rename happens only if the old video file was deleted. Otherwise the temporary
            // file stays and the video file is unchanged.
            if (f.delete()) {
                new File(output + "tmp-" + ts + ".mp4").renameTo(f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file and rebuilds it with DefaultMp4Builder so that tags can be inserted into the
     * box tree before it is written back.
     */
    private void remuxAudioFile(String audioInput, String title, String artist) {
        audioInput = toFilePath(audioInput);
        String output = audioInput.substring(0, audioInput.lastIndexOf("/"));
        try {
            Movie audioTrack = MovieCreator.build(audioInput);
            DefaultMp4Builder builder = new DefaultMp4Builder();
            Container finalAudio = builder.build(audioTrack);
            // onReceive sets both values only when titlePattern matches, so a failed match writes
            // no tags.
            if(artist != null && title != null) {
                writeMetadataTags(finalAudio, title, artist);
            }
            long ts = System.currentTimeMillis();
            try (FileOutputStream fos = new FileOutputStream(new File(output + "tmp-" + ts + ".m4a"))) {
                finalAudio.writeContainer(fos.getChannel());
            }
            File f = new File(audioInput);
            // If the original file cannot be deleted, the temporary file is left beside it.
            if (f.delete()) {
                new File(output + "tmp-" + ts + ".m4a").renameTo(f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds what readCacheEntry learned from a marker file.
     */
    private class DownloadInfo {
        /**
         * The partner download's URI, read from the marker's first line.
         */
        String sourcePath;
        /**
         * True when the marker name contains "-".
         */
        boolean twoPart;
        /**
         * True once the marker has been consumed and deleted.
         */
        boolean completed = false;
        boolean alreadyRated = false;
    }

}
