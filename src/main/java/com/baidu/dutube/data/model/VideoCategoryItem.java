package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A cached feed row of a category in a language. */
public class VideoCategoryItem extends ClassifiedVideo {
    @DatabaseField(columnName = "category_id")
    public int categoryId;
    @DatabaseField
    public String locale;

    public VideoCategoryItem() {
    }

    /**
     * Copies only the video; categoryId stays 0 and locale null.
     */
    public VideoCategoryItem(VideoInfo video) {
        super(video);
    }
}
