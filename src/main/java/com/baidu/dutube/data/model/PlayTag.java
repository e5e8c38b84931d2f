/*
 * A tag whose id, name, thumbnail and cols are ORMLite columns; selected is kept only in memory.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

public class PlayTag {
    @DatabaseField
    public String tagId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String thumb;
    @DatabaseField
    public String cols;
    public boolean selected;
}
