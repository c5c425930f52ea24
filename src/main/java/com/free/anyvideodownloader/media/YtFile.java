/*
 * Copies a MediaInfo's url, extension, fps and abr when it is built, and keeps no reference to
 * that MediaInfo.
 */
package com.free.anyvideodownloader.media;

/**
 * One downloadable stream of a YouTube video.
 */
public class YtFile {
    private String url;
    private Format format;

    public YtFile(MediaInfo info) {
        url = info.getUrl();
        format = new Format(info.getExt(), info.getFps(), info.getAbr());
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
