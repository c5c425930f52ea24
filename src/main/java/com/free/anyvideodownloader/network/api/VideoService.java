/*
 * Retrofit API that sends GET youtube_downloader, relative to the base URL, with an id query, and
 * parses the response with Gson into a map from string keys to MediaInfo.
 */
package com.free.anyvideodownloader.network.api;

import com.free.anyvideodownloader.media.MediaInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.HashMap;

public interface VideoService {

  @GET("youtube_downloader")
  Call<HashMap<String, MediaInfo>>
  getVideos(@Query("id") String videoId);
}
