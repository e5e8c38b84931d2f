/*
 * Holds a playlist response: a flat list of PlayTag entries, PlayTag groups as a two-dimensional
 * array, and version and owner strings. toString renders it as JSON indented four spaces, or
 * returns an empty string on failure.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

public class PlaylistData {
    public int code;
    public String errorMessage;
    public String version;
    public String owner;
    public List<PlayTag> entries;
    public PlayTag[][] groups;
    public int update;

    @Override
    public String toString() {
        String result = "";
        try {
            result = JsonUtils.toJsonObject(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
