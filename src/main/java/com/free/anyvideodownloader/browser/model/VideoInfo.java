/*
 * Holds one found video as plain public fields, built either from values or from a JSON item.
 */
package com.free.anyvideodownloader.browser.model;

import org.json.JSONObject;

/**
 * One video found on a page: its title, link, extension, format label and size in bytes.
 */
public class VideoInfo {
    public String title;
    public String link;
    public String ext;
    public String format;
    public long size;

    /**
     * Reads an item of the parse service's JSON array; the link may come as "link" or "url".
     */
    public VideoInfo(JSONObject object) {
        // optString and optLong give "" and 0 for absent keys. A missing title, ext or format
        // therefore becomes "", link falls back to url and then to "", and size becomes 0.
        this(object.optString("title"), object.optString("link", object.optString("url")),
                object.optString("ext"), object.optString("format"), object.optLong("size"));
    }

    public VideoInfo(String title, String link, String ext, String format, long size) {
        this.title = title;
        this.link = link;
        this.ext = ext;
        this.format = format;
        this.size = size;
    }
}
