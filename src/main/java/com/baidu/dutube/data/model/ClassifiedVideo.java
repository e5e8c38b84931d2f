package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A stored video row that keeps the video's category id, source type and ad style as columns. */
public class ClassifiedVideo extends VideoInfo {
    @DatabaseField(columnName = "video_classify")
    public int videoClassifyId;
    @DatabaseField
    public int showType;
    @DatabaseField
    public int adStyle;

    public ClassifiedVideo() {
    }

    /**
     * classifyId, sourceType and dataType are not columns of VideoInfo, so they are copied into
     * these columns to be stored.
     */
    public ClassifiedVideo(VideoInfo video) {
        super(video);
        videoClassifyId = video.classifyId;
        showType = video.sourceType;
        adStyle = video.dataType;
    }
}
