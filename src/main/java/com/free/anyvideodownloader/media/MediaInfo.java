/*
 * Holds the service's media fields privately, with no setters or value constructor, so their
 * values come from deserialising the reply.
 */
package com.free.anyvideodownloader.media;

/**
 * One media entry of a video as VideoService returns it. A height of 0 means audio only, an abr of
 * 0 means video only.
 */
public class MediaInfo {
    private String title;
    private String format;
    private String ext;
    /**
     * groupFormats treats height > 0 as a stream with video, and abr == 0 on such a stream as one
     * lacking audio.
     */
    private int height;
    private int fps;
    private int abr;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getAbr() {
        return abr;
    }

    public String getUrl() {
        return url;
    }
}
