/*
 * Built only as groupFormats shapes them. For a stream that already has audio, primaryFile is
 * null. For the audio-only group, secondaryFile is null.
 */
package com.free.anyvideodownloader.media;

/**
 * One quality offered for a YouTube video, by video height, or -1 for audio
 * only. A group with both files is downloaded in two parts and merged afterwards.
 */
public class YtFileGroup {
    public int height;
    // the audio
    public YtFile primaryFile;
    // the video
    public YtFile secondaryFile;

    public YtFileGroup(int height, YtFile primaryFile, YtFile secondaryFile) {
        this.height = height;
        this.primaryFile = primaryFile;
        this.secondaryFile = secondaryFile;
    }
}
