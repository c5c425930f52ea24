package com.free.anyvideodownloader.media;

/**
 * One quality offered for a YouTube video. selectedIndex is the video height, or -1 for audio
 * only. A group with both files is downloaded in two parts and merged afterwards.
 */
public class YtFileGroup {
    public int selectedIndex;
    // the audio
    public YtFile primaryFile;
    // the video
    public YtFile secondaryFile;

    public YtFileGroup(int selectedIndex, YtFile primaryFile, YtFile secondaryFile) {
        this.selectedIndex = selectedIndex;
        this.primaryFile = primaryFile;
        this.secondaryFile = secondaryFile;
    }
}
