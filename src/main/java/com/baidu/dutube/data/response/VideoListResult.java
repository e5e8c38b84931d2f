/*
 * Holds a page of VideoInfo results with a next-page token and refresh, end and total counters.
 * toString renders it as JSON indented four spaces, or returns an empty string on failure.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.JsonUtils;

public class VideoListResult {
    public VideoInfo[] videos;
    public String errorMessage;
    public String nextToken;
    public int refresh;
    public int end;
    public int code;
    public int total;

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
