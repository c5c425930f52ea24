/*
 * Routes a link to one of three outcomes reported through ResolveCallback. A path ending in a
 * known media extension goes straight to startDownload. When AppPrefs.getSiteType gives 1 and
 * YouTube is allowed, an asynchronous VideoService lookup runs. Everything else goes to loadPage.
 * showProgress always comes first. In the lookup path dismissProgress follows, before either the
 * results or the "nothing found" toast.
 */
package com.free.anyvideodownloader.resolve;

import android.content.Context;
import android.net.Uri;

import com.free.anyvideodownloader.media.MediaInfo;
import com.free.anyvideodownloader.media.YtFile;
import com.free.anyvideodownloader.media.YtFileGroup;
import com.free.anyvideodownloader.network.RetrofitClient;
import com.free.anyvideodownloader.network.api.VideoService;
import com.free.anyvideodownloader.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works out what a link points to: a media file is downloaded as it is, a YouTube video is asked
 * from VideoService for its streams, any other page goes back to the screen to load and scan.
 */
public class MediaUrlResolver {

    /**
     * Compared with the lowercased path extension, so "CLIP.MP4" matches "mp4".
     */
    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList("mp4", "m4a", "mp3", "3gp", "webm", "mkv", "mov");

    private ResolveCallback callback;
    private Context context;

    public MediaUrlResolver(ResolveCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * The extension check comes first, so a YouTube-host link whose path ends in .mp4 downloads
     * directly.
     */
    public void resolveUrl(String url) {
        callback.showProgress();
        Uri uri = Uri.parse(url);
        // For ".../clip.MP4?x=1", the path is "/clip.MP4", which gives "mp4" and then
        // startDownload(uri, ".mp4").
        String ext = getExtension(uri.getPath());
        if (MEDIA_EXTENSIONS.contains(ext)) {
            callback.startDownload(uri, "." + ext);
        } else if (AppPrefs.getSiteType(url) == 1 && AppPrefs.isYoutubeAllowed()) {
            fetchYoutube(AppPrefs.extractYoutubeId(url));
        } else {
            callback.loadPage(url);
        }
    }

    private static String getExtension(String path) {
        // A dot before the last slash, as in "/v1.2/watch", gives "". With neither a dot nor a
        // slash, both indexes are -1 and the whole path comes back lowercased.
        if (path == null || path.lastIndexOf('.') < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    private void fetchYoutube(String videoId) {
        Callback<HashMap<String, MediaInfo>> answer = new Callback<HashMap<String, MediaInfo>>() {
            @Override
            public void onResponse(Call<HashMap<String, MediaInfo>> call, Response<HashMap<String, MediaInfo>> response) {
                // A null or empty map counts the same as a failed request.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    showMedia(new ArrayList<>(response.body().values()));
                } else {
                    showNothingFound();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, MediaInfo>> call, Throwable t) {
                showNothingFound();
            }
        };
        // Building the client or enqueuing can throw at once. That case ends in the same message
        // as a failed reply.
        try {
            RetrofitClient.getRetrofit(context).create(VideoService.class).getVideos(videoId).enqueue(answer);
        } catch (Exception e) {
            showNothingFound();
        }
    }

    /**
     * Progress is closed before the toast, on every failure path.
     */
    private void showNothingFound() {
        callback.dismissProgress();
        callback.showToast("No video found for this link");
    }

    // Highest quality first
    private void showMedia(List<MediaInfo> mediaList) {
        // Sorts by height, descending, so audio-only entries (height 0) end up last.
        Collections.sort(mediaList, (first, second) -> second.getHeight() - first.getHeight());
        String title = "";
        // Takes the first non-empty title in sorted order. An entry whose title is "" leaves later
        // entries a chance.
        for (MediaInfo info : mediaList) {
            if (title.isEmpty() && info.getTitle() != null) {
                title = info.getTitle();
            }
        }
        callback.dismissProgress();
        // This preference alone decides between grouped formats and the raw sorted list.
        if (AppPrefs.isYoutubeFetchLocal()) {
            callback.showFormats(groupFormats(mediaList), title);
        } else {
            callback.showMediaList(mediaList, title);
        }
    }

    /**
     * Each video-only stream is paired with the best audio-only stream, each stream holding both
     * is offered alone, and the best audio-only stream is offered last.
     */
    private static List<YtFileGroup> groupFormats(List<MediaInfo> mediaList) {
        // Picks the audio-only entry with the highest abr. On a tie the earlier entry is kept.
        MediaInfo bestAudio = null;
        for (MediaInfo info : mediaList) {
            if (info.getHeight() == 0 && (bestAudio == null || info.getAbr() > bestAudio.getAbr())) {
                bestAudio = info;
            }
        }
        // With no audio-only entry, video-only groups get a null audio file and no -1 group is
        // added.
        YtFile audio = bestAudio == null ? null : new YtFile(bestAudio);
        List<YtFileGroup> groups = new ArrayList<>();
        for (MediaInfo info : mediaList) {
            if (info.getHeight() > 0) {
                // Heights keep the sorted order. Take 1080 with abr 0, 360 with abr 96, and audio
                // at 128 and 160. This gives (1080, audio160, v1080), then (360, null, v360), then
                // (-1, audio160, null) below.
                groups.add(new YtFileGroup(info.getHeight(), info.getAbr() == 0 ? audio : null, new YtFile(info)));
            }
        }
        if (audio != null) {
            groups.add(new YtFileGroup(-1, audio, null));
        }
        return groups;
    }
}
