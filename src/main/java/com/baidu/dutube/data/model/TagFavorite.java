/*
 * An ORMLite row that holds only its generated id.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

public class TagFavorite {
    @DatabaseField(generatedId = true)
    public int id;
}
