/*
 * The folder is created on demand in dir(), so copy needs no setup beforehand, and a repeated copy
 * of the same name replaces the earlier file. The metadata registered with the shadow retriever is
 * keyed by the copy's absolute path, so app code must open exactly that path to see it.
 */
package com.free.anyvideodownloader;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO;
import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO;

import android.os.Environment;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The "Video Downloader" folder on external storage, filled with the stand-in server's media. The host
 * reads no media, so each copied file's tracks and duration, read with isoparser, are told to its
 * MediaMetadataRetriever.
 */
public final class MediaFolder {
    public static File dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Video Downloader");
        // The mkdirs result is ignored; it is false when the folder already exists, the usual case
        // after the first call.
        dir.mkdirs();
        return dir;
    }

    public static File copy(String name) throws IOException {
        File file = new File(dir(), name);
        Files.copy(new File("stubs/standin/data/media", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (IsoFile iso = new IsoFile(file.getPath())) {
            String path = file.getAbsolutePath();
            // Only tracks whose handler type is vide or soun register anything, so a file with
            // neither gets a duration and nothing else.
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                String handler = track.getMediaBox().getHandlerBox().getHandlerType();
                if ("vide".equals(handler)) ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_HAS_VIDEO, "yes");
                if ("soun".equals(handler)) ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_HAS_AUDIO, "yes");
            }
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // The movie header counts duration in timescale units; multiplying by 1000 before the
            // integer division keeps millisecond precision, e.g. 90000 units at timescale 30000
            // give 3000 ms.
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION,
                    String.valueOf(header.getDuration() * 1000 / header.getTimescale()));
        }
        return file;
    }
}
