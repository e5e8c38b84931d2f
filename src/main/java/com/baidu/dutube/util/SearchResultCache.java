package com.baidu.dutube.util;

import com.baidu.dutube.data.model.VideoInfo;

/**
 * The videos of the search result list shown last.
 */
public class SearchResultCache {
    public static SearchResultCache INSTANCE = new SearchResultCache();

    /**
     * Holds the reference it was given, so later changes to that array show here. It is null until
     * the first setVideos.
     */
    private VideoInfo[] videos;

    private SearchResultCache() {}

    public VideoInfo[] getVideos() {
        return videos;
    }

    public void setVideos(VideoInfo[] videos) {
        this.videos = videos;
    }
}
