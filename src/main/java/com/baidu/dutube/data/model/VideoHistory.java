/*
 * A viewed video in the browse_history table: the columns of ClassifiedVideo plus a generated id
 * and current_time, which DataDao stamps and sorts by.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browse_history")
public class VideoHistory extends ClassifiedVideo {
    @DatabaseField(generatedId = true)
    public int id;
    /** When it was viewed, in ms. */
    @DatabaseField
    public long current_time;

    public VideoHistory() {
    }

    public VideoHistory(VideoInfo video) {
        super(video);
    }

    public int getId() {
        return id;
    }
}
