/*
 * Provides two reusable ResponseParser implementations. StatusParser reads a status code and
 * optional error message into a StatusResult. AppVersionParser reads the update details of a
 * version check into an AppVersionInfo. Both throw on a reply that is not a JSONObject and return
 * null when a required key is missing; their banner and request-start hooks do nothing.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.response.StatusResult;
import com.baidu.dutube.data.response.AppVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParsers {

    public static class StatusParser implements ApiRequestHandler.ResponseParser {

        @Override
        public void parseBanner(Object json) {

        }

        @Override
        public void onRequestStart(Object extra) {

        }

        @Override
        public Object parse(Object json) {
            StatusResult result = new StatusResult();
            JSONObject jsonObject = null;
            if (json == null || !(json instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + json);
            } else {
                jsonObject = (JSONObject) json;
            }
            try {
                result.code = jsonObject.getInt("code");
                // errmsg is read whenever present, whatever the code value.
                if (jsonObject.has("errmsg")) {
                    result.errorMessage = jsonObject.getString("errmsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }

    public static class AppVersionParser implements ApiRequestHandler.ResponseParser {

        @Override
        public void parseBanner(Object json) {

        }

        @Override
        public void onRequestStart(Object extra) {

        }

        @Override
        public Object parse(Object json) {
            AppVersionInfo result = new AppVersionInfo();
            JSONObject jsonObject = null;
            if (json == null || !(json instanceof JSONObject)) {
                throw new IllegalArgumentException("Response must be a JSONObject instance :"
                        + json);
            } else {
                jsonObject = (JSONObject) json;
            }
            try {
                result.code = jsonObject.getInt("code");
                // Code 0 means success. If "data" exists, all four of its fields are required; a
                // success reply without "data" leaves them unset.
                if (result.code == 0) {
                    if (jsonObject.has("data")) {
                        result.downloadUrl = jsonObject.getJSONObject("data").getString("url");
                        result.description = jsonObject.getJSONObject("data").getString("description");
                        result.version = jsonObject.getJSONObject("data").getString("version");
                        result.versionNo = jsonObject.getJSONObject("data").getString("version_no");
                    }
                } else {
                    // A non-zero code must carry errmsg; without it the JSONException path returns
                    // null.
                    result.errorMessage = jsonObject.getString("errmsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }
}
