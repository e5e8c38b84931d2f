package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

/** A search-history row, and the bus event that clears them all. */
public class HistoryCleanEvent {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * The searched text of one history row.
     */
    @DatabaseField
    public String keywords;
}
