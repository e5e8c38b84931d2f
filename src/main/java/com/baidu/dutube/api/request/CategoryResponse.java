/*
 * Holds parsed categories, the status code and an error message.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class CategoryResponse {
    public List<Category> categories;
    public int code;
    public String message;
    @Override
    public String toString() {
        String str = "" ;
        try {
            // Any failure while converting leaves the result as an empty string; on success it is
            // JSON indented by four spaces.
            JSONObject json = JsonUtils.toJsonObject(this);
            str = json.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str ;
    }
}
