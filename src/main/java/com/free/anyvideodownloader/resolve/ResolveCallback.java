/*
 * Receives MediaUrlResolver's outcomes: five abstract methods carry results, and three pairs of
 * defaults carry progress and messages.
 */
package com.free.anyvideodownloader.resolve;

import android.net.Uri;

import com.free.anyvideodownloader.media.MediaInfo;
import com.free.anyvideodownloader.media.YtFileGroup;

import java.util.List;

/**
 * What MediaUrlResolver reports to its screen. Progress and messages go by two names (the
 * activities use showProgress/dismissProgress/showToast, the fragments onConfirmed/onCancelled/
 * onUrlSelected); each name hands on to the other, so a screen overrides one of each pair.
 */
public interface ResolveCallback {
    void startDownload(Uri uri, String extension);

    void showFormats(List<YtFileGroup> formats, String title);

    void showMediaList(List<MediaInfo> mediaList, String title);

    void showTitle(String title);

    void loadPage(String url);

    /**
     * If a screen overrides neither method of a pair, each default calls the other until a
     * StackOverflowError. The same holds for the other two pairs.
     */
    default void showProgress() {
        onConfirmed();
    }

    default void onConfirmed() {
        showProgress();
    }

    default void dismissProgress() {
        onCancelled();
    }

    default void onCancelled() {
        dismissProgress();
    }

    /**
     * The message text is passed unchanged as onUrlSelected's argument, e.g. "No video found for
     * this link".
     */
    default void showToast(String message) {
        onUrlSelected(message);
    }

    default void onUrlSelected(String message) {
        showToast(message);
    }
}
