/*
 * DownloadAdapter calls these from a row's action and cancel buttons, passing that row's Fetch
 * download id.
 */
package com.free.anyvideodownloader.multidownloader;

/**
 * Actions of the buttons of a download row, by download id.
 */
public interface DownloadActionListener {
    void resumeDownload(int downloadId);

    void pauseDownload(int downloadId);

    void retryDownload(int downloadId);

    void cancelDownload(int downloadId);
}
