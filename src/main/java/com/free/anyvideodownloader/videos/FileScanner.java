/*
 * Builds the lists of downloaded media by reading every entry in the "Video Downloader" folder on
 * external storage. For each entry it reads duration and track metadata with
 * MediaMetadataRetriever, falls back to the file extension when that read throws, and sorts both
 * results newest first. The scan runs on the calling thread and ends by handing the video list and
 * the audio list to the listener's showFiles, so the listener must be ready to receive them when
 * scan is called.
 */
package com.free.anyvideodownloader.videos;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileScanner {

    /**
     * Receives the finished lists; set once in the constructor.
     */
    private VideoActionListener listener;
    private Context context;

    public FileScanner(VideoActionListener actionListener, Context context) {
        listener = actionListener;
        this.context = context;
    }

    private void loadFiles() {
        File folder = new File(Environment.getExternalStorageDirectory().toString()
                + File.separator + "Video Downloader");
        // listFiles returns null when the folder does not exist or cannot be read; in that case,
        // or when it is empty, both lists stay empty and showFiles is still called with them.
        File[] finalList = folder.listFiles();
        ArrayList<VideoFile> tempFiles = new ArrayList<>();
        ArrayList<VideoFile> tempAudios = new ArrayList<>();

        if (finalList != null && finalList.length > 0) {
            for (File file : finalList) {
                VideoFile videoFile = new VideoFile();
                videoFile.setName(file.getName());

                boolean audio = false;
                String filePath = file.getPath();
                Uri videoUri = Uri.parse(file.getAbsolutePath());

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, videoUri);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    // Audio files have an audio track but no video track
                    audio = hasAudio != null && hasAudio.equalsIgnoreCase("yes") &&
                            (hasVideo == null || !hasVideo.equalsIgnoreCase("yes"));

                    // Duration stays 0 when the key is missing or not a number; for example, a
                    // null duration string makes parseInt throw, so the row later shows no
                    // duration.
                    int durationInt = 0;
                    try {
                        durationInt = Integer.parseInt(duration);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    videoFile.setDuration(durationInt);
                    videoFile.setAudio(audio);
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                    // Metadata could not be read, so guess from the file extension
                    if (filePath.contains(".mp3") || filePath.contains(".m4a")) {
                        audio = true;
                    } else if (filePath.contains(".aac")) {
                        audio = true;
                    }
                } finally {
                    // Released in finally so the retriever is freed whether or not the metadata
                    // read failed.
                    try {
                        retriever.release();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }

                File newFile = new File(filePath);
                videoFile.setFile(newFile);
                // lastModified gives 0 when the time cannot be read, which the adapters treat as
                // no date and hide.
                videoFile.setDate(newFile.lastModified());
                videoFile.setPath(filePath);

                // The local flag decides the list, so files classified by the extension fallback
                // are routed here too.
                if (audio) {
                    tempAudios.add(videoFile);
                } else {
                    tempFiles.add(videoFile);
                }
            }
        }

        // Newest files first
        if (tempAudios.size() > 0) {
            Collections.sort(tempAudios, new Comparator<VideoFile>() {
                // The arguments are swapped to sort descending: with dates 100 and 200, comparing
                // the 100 item to the 200 item gives a positive result, so the 200 item comes
                // first.
                public int compare(VideoFile videoFile, VideoFile t1) {
                    Long o1 = videoFile.getDate();
                    return Long.valueOf(t1.getDate()).compareTo(o1);
                }
            });
        }

        if (tempFiles.size() > 0) {
            Collections.sort(tempFiles, new Comparator<VideoFile>() {
                public int compare(VideoFile videoFile, VideoFile t1) {
                    Long o1 = videoFile.getDate();
                    return Long.valueOf(t1.getDate()).compareTo(o1);
                }
            });
        }
        listener.showFiles(tempFiles, tempAudios);
    }

    /**
     * Public entry point; runs the whole scan synchronously, including a metadata read for every
     * file.
     */
    public void scan() {
        loadFiles();
    }
}
