/*
 * A liked video stored with every VideoInfo column plus a generated id; the second constructor
 * builds one from any VideoInfo.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

public class VideoFavorite extends VideoInfo {
    @DatabaseField(generatedId = true)
    public int id;

    public VideoFavorite() {
    }

    public VideoFavorite(VideoInfo video) {
        super(video);
    }

    public int getId() {
        return id;
    }
}
