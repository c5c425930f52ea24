/*
 * Classifies typed input as an address or not, and recognises YouTube hosts by domain.
 */
package com.free.anyvideodownloader.browser.utils;

import android.net.Uri;
import android.util.Patterns;

public class UrlUtils {

    /**
     * True for input with a scheme ("://") or a web address such as example.com, with no spaces.
     */
    public static boolean isUrl(String input) {
        // input must not be null, since trim is called on it directly.
        String text = input.trim();
        // Any inner whitespace, as in "cat videos", returns false.
        if (text.isEmpty() || text.matches(".*\\s.*")) {
            return false;
        }
        return text.contains("://") || Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * True for pages of sites whose videos the page detection can't download (YouTube).
     */
    public static boolean isYouTubePage(String url) {
        // A null url, or plain text that parses without a host, gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        // Matches the bare domain and any subdomain such as m.youtube.com, but not notyoutube.com.
        return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    /**
     * The parse service address; only searchVideos reads it, and nothing calls that.
     */
    public static String generateUrl() {
        return "https://www.videoparse.example/parse";
    }
}
