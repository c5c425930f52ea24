/*
 * Turns typed text into a web search address, with Uri.encode escaping spaces and reserved
 * characters.
 */
package com.free.anyvideodownloader.browser.utils;

import android.net.Uri;

public class SearchUtils {

    public static String buildSearchUrl(String query) {
        return "https://www.google.com/search?q=" + Uri.encode(query);
    }
}
