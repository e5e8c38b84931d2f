/*
 * Holds a bare result code and error message. toString renders it as JSON indented four spaces, or
 * returns an empty string on failure.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.util.JsonUtils;

public class StatusResult {
    public int code;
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
