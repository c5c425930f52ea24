/*
 * Callbacks from the scanner and the list adapters to the screen that owns the lists: delivery of
 * scan results, plus share, delete and playback requests.
 */
package com.free.anyvideodownloader.videos;

import java.util.ArrayList;

public interface VideoActionListener {
    void showFiles(ArrayList<VideoFile> fileList, ArrayList<VideoFile> audioList);

    void deleteVideo(VideoFile video);

    void shareVideo(VideoFile video);

    void playAudio(String path);

    void playVideo(String path);
}
