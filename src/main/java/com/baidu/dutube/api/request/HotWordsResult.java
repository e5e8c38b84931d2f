/*
 * Holds a hot-word query result: status code, optional error message, the words themselves and
 * related topic tags.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class HotWordsResult {

    public int code;
    public String errorMessage;
    public List<String> hotWords;
    public List<PlayTag> topics;

    @Override
    public String toString() {
        JSONObject object;
        try {
            object = JsonUtils.toJsonObject(this);
            // Pretty-prints the JsonUtils JSON form with four-space indentation; any failure
            // yields an empty string.
            return object.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
