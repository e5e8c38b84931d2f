package com.baidu.dutube.data.dao;

import com.j256.ormlite.field.DatabaseField;

/** The user's like of a video, keyed by the md5 of its url. */
public class PraiseRecord {
    /**
     * Set by the database on create; save reuses it for updates.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String urlId;
    @DatabaseField
    public int priaseCount;
    @DatabaseField
    public boolean selfPriase;
}
