package com.baidu.dutube.data.response;

import com.baidu.dutube.util.JsonUtils;

public class VideoDetail {
    public String title;
    public String description;
    public String url;
    public String icon;
    public int position = -1;
    public String label;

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
