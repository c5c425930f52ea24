/*
 * Gathers the download settings the screens share: the allowed network, the statuses to list and
 * the target file path.
 */
package com.free.anyvideodownloader.multidownloader;

import android.os.Environment;

import com.free.anyvideodownloader.util.FileNameUtils;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Settings shared by the Fetch download requests of the screens.
 */
public class DownloadRequests {

    /**
     * ALL allows downloads on any connection type.
     */
    public static final NetworkType NETWORK_TYPE = NetworkType.ALL;

    // Every status the downloads list shows
    public static final List<Status> DOWNLOADS_FILTER = Arrays.asList(Status.QUEUED, Status.DOWNLOADING,
            Status.PAUSED, Status.COMPLETED, Status.CANCELLED, Status.FAILED, Status.ADDED);

    /**
     * The file in the "Video Downloader" folder that FileScanner lists; a title without extension
     * is saved as mp4.
     */
    public static String getFilePath(String title) {
        // A title for which indexOfExtension gives -1 gets ".mp4" appended. Any other title is
        // used as given.
        String name = FileNameUtils.indexOfExtension(title) == -1 ? title + ".mp4" : title;
        // The path is rebuilt from the external storage root on each call, and the folder is not
        // created here.
        return Environment.getExternalStorageDirectory() + File.separator + "Video Downloader" + File.separator + name;
    }
}
