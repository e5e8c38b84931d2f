package com.baidu.dutube.data.response;

import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.JsonUtils;

public class VideoListResult {
    public VideoInfo[] videos;
    public String cursor;
    public String nextToken;
    public int pageSize;
    public int pageIndex;
    public int count;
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
