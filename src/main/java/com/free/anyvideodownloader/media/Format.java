/*
 * Holds the extension, frame rate and audio bitrate that YtFile copies from a MediaInfo. They are
 * read only through getters.
 */
package com.free.anyvideodownloader.media;

/**
 * Container and stream figures of one YtFile.
 */
public class Format {
    private String ext;
    private int fps;
    private int audioBitrate;

    public Format(String ext, int fps, int audioBitrate) {
        this.ext = ext;
        this.fps = fps;
        this.audioBitrate = audioBitrate;
    }

    public String getExt() {
        return ext;
    }

    public int getFps() {
        return fps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
