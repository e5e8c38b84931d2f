/*
 * Holds an app-version response. toString renders it as JSON indented four spaces through
 * JsonUtils and returns an empty string if that conversion throws.
 */
package com.baidu.dutube.data.response;

import com.baidu.dutube.util.JsonUtils;

public class AppVersionInfo {
    public String version;
    public String downloadUrl;
    public String versionNo;
    public String description;
    /**
     * Starts at -1, so an instance whose code was never assigned can be told apart from one given
     * 0.
     */
    public int code = -1;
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
