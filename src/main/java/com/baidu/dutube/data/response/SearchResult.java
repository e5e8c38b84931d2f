/*
 * Holds an array of VideoInfo search results with a status and error message. toString renders it
 * as JSON indented four spaces, or returns an empty string if conversion throws.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.JsonUtils;

public class SearchResult {
    public VideoInfo[] results;
    public int status;
    public String errorMessage;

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
