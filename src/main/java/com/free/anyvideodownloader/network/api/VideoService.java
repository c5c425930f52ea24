package com.free.anyvideodownloader.network.api;

import com.free.anyvideodownloader.media.MediaInfo;

import d.b.f;
import d.b.t;
import d.b_2;

import java.util.HashMap;

/**
 * Returns a map from string keys to MediaInfo for a single videoId.
 */
public interface VideoService {

  @f(a = "youtube_downloader")
  b_2<HashMap<String, MediaInfo>>
  getVideos(@t(a = "id") String videoId);
}
