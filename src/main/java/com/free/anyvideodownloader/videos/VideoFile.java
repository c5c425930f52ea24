/*
 * Mutable holder for one scanned media file: its File, display name, path, duration in
 * milliseconds from the metadata retriever, last-modified time, and whether it is treated as
 * audio.
 */
package com.free.anyvideodownloader.videos;

import java.io.File;

public class VideoFile {
    private File file;
    private String name;
    private String path;
    private long duration;
    /**
     * Milliseconds since the epoch from File.lastModified; 0 means unknown and hides the date in
     * the lists.
     */
    private long date;
    /**
     * Stays false unless setAudio is called.
     */
    private boolean audio = false;

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public String getName() {
        return name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public long getDate() {
        return date;
    }

    public File getFile() {
        return file;
    }

    public boolean isAudio() {
        return audio;
    }
}
