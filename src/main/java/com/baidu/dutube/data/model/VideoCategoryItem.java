package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A cached feed row of a category in a language. */
public class VideoCategoryItem extends VideoInfo {
    @DatabaseField(columnName = "category_id")
    public int categoryId;
    @DatabaseField
    public String locale;
    @DatabaseField(columnName = "video_classify")
    public int videoClassifyId;
    @DatabaseField
    public int showType;
    @DatabaseField
    public int adStyle;

    public VideoCategoryItem() {
    }

    public VideoCategoryItem(VideoInfo video) {
        super(video);
        videoClassifyId = video.playbackPosition;
        showType = video.sourceType;
        adStyle = video.dataType;
    }
}
