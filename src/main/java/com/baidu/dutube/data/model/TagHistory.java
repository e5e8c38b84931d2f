/*
 * An ORMLite row whose only field is a generated id.
 */
package com.baidu.dutube.data.model;

import com.j256.ormlite.field.DatabaseField;

public class TagHistory {
    @DatabaseField(generatedId = true)
    public int id;
}
