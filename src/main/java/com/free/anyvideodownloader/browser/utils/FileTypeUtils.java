/*
 * Reads a video extension from a URL's path and turns it into a file suffix, falling back to .mp4.
 */
package com.free.anyvideodownloader.browser.utils;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileTypeUtils {
    public static String filePrefix = "video_";

    /**
     * Compared after lowercasing, so "MP4" in a path also matches.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "webm", "m3u8", "3gp", "mkv", "mov", "flv");

    /**
     * The media extension of the URL's path, e.g. "mp4", or "novideo" when the path names no video file.
     */
    public static String getKnownExtension(String url) {
        // getPath leaves out the query and fragment, so "/a/clip.mp4?x=1" still yields "mp4".
        String path = Uri.parse(url).getPath();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The dot must come after the last slash, so "/v1.2/clip" has no extension. With no
            // dot and no slash both are -1, and the test fails.
            if (dot > path.lastIndexOf('/')) {
                String ext = path.substring(dot + 1).toLowerCase(Locale.US);
                if (VIDEO_EXTENSIONS.contains(ext)) {
                    return ext;
                }
            }
        }
        return "novideo";
    }

    /**
     * "." and the known extension of the URL, ".mp4" when it has none.
     */
    public static String getFileExtension(String url) {
        String ext = getKnownExtension(url);
        // "novideo" is not in VIDEO_EXTENSIONS, so it can only mean no match.
        return ext.equals("novideo") ? ".mp4" : "." + ext;
    }
}
