/*
 * Parses a reply whose data field is a JSON array of strings into a StringListInfo. A non-empty
 * errmsg is kept instead of the list, and a missing code or data array makes parse return null.
 * The parser never touches banner settings.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.api.request.ApiRequestHandler.ResponseParser;
import com.baidu.dutube.data.response.StringListInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestParser implements ResponseParser {

    @Override
    public Object parse(Object response) {
        StringListInfo stringList = new StringListInfo();
        if (response == null || (!(response instanceof JSONObject)))
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
        JSONObject jsonObject = (JSONObject) response;
        try {
            stringList.code = jsonObject.getInt(ResponseParser.CODE);
            if (jsonObject.has(ResponseParser.ERR_MSG) && jsonObject.getString(ResponseParser.ERR_MSG).length() > 0) {
                stringList.errorMessage = jsonObject.getString(ResponseParser.ERR_MSG);
            } else {
                stringList.names = parseStringArray(jsonObject.getJSONArray(ResponseParser.DATA));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            stringList = null;
        }

        return stringList;
    }

    @Override
    public void onRequestStart(Object params) {

    }

    /**
     * Copies the elements in order with getString, and an empty array gives a zero-length array.
     * An element that getString rejects throws JSONException, so the whole parse returns null.
     */
    public static final String[] parseStringArray(JSONArray array) throws JSONException {
        String[] result;
        int count = array.length();
        result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = array.getString(i);
        }
        return result;
    }

    @Override
    public void parseBanner(Object response) {

    }

}
