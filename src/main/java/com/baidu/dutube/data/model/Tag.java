/*
 * A plain tag with a numeric id and a display name.
 */
package com.baidu.dutube.data.model;

public class Tag {
    public int tagId;
    public String name;
}
