/*
 * Reads a video's player config through QualityOptionFetcher.readUrl and returns the url of the
 * progressive entry with the largest width. A missing request, files or progressive member makes
 * getJSONObject or getJSONArray throw JSONException.
 */
package com.free.anyvideodownloader.browser.extractor;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Vimeo video's player config and picks its widest progressive file.
 */
public class VimeoUrlResolver {
    /**
     * Where the config of video id is read: configBase + id + "/config".
     */
    public static String configBase = "https://player.vimeo.com/video/";

    private final String id;

    public VimeoUrlResolver(String id) {
        this.id = id;
    }

    /**
     * The url of the widest entry of request.files.progressive, or null when there is none.
     */
    public String getDownloadUrl() throws IOException, JSONException {
        // configBase is public and not final, so whatever value it holds at call time decides the
        // host that is read.
        JSONObject config = new JSONObject(QualityOptionFetcher.readUrl(configBase + this.id + "/config"));
        JSONArray files = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        String url = null;
        int widest = -1;
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            // optInt gives 0 when width is absent, so such an entry still beats the starting -1.
            // Ties keep the earlier entry.
            if (file.optInt("width") > widest && file.has("url")) {
                widest = file.optInt("width");
                url = file.getString("url");
            }
        }
        return url;
    }
}
