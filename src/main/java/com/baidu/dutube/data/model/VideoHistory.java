package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browse_history")
public class VideoHistory extends VideoInfo {
    @DatabaseField(generatedId = true)
    public int id;
    /** When it was viewed, in ms. */
    @DatabaseField
    public long current_time;
    @DatabaseField(columnName = "video_classify")
    public int videoClassifyId;
    @DatabaseField
    public int showType;
    @DatabaseField
    public int adStyle;

    public VideoHistory() {
    }

    public VideoHistory(VideoInfo video) {
        super(video);
        videoClassifyId = video.playbackPosition;
        showType = video.sourceType;
        adStyle = video.dataType;
    }

    public int getId() {
        return id;
    }
}
