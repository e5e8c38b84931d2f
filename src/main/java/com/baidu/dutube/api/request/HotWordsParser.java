package com.baidu.dutube.api.request;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.util.ConditionalLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the hot search words and topics reply into a HotWordsResult.
 */
public class HotWordsParser implements ApiRequestHandler.ResponseParser {

    @Override
    public void parseBanner(Object json) {

    }

    @Override
    public void onRequestStart(Object extra) {

    }

    /**
     * Unlike the other parsers, this one does not throw on non-JSONObject input. It returns an
     * empty result whose code is the default 0.
     */
    @Override
    public Object parse(Object json) {
        HotWordsResult result = new HotWordsResult();
        JSONObject jsonObject = null;
        ConditionalLog.verbose("fan", "hotwords_topic response = " + json);
        if (json == null  || !(json instanceof JSONObject)) {
            return result;
        } else {
            jsonObject = (JSONObject) json;
        }
        try {
            result.code = jsonObject.getInt("code");
            // Treated as success when errmsg is absent or code is 0. Only the first element of
            // data is read. A missing data key or an empty array throws, which gives null.
            if (!jsonObject.has("errmsg") || result.code == 0) {
                JSONArray array = jsonObject.getJSONArray("data");
                JSONObject item = array.getJSONObject(0);
                if (item.has("hotsug")) {
                    JSONArray words = item.getJSONArray("hotsug");
                    result.hotWords = new ArrayList<String>();
                    parseStringList(result.hotWords, words);
                }
                if (item.has("topics")) {
                    JSONArray topics = item.getJSONArray("topics");
                    result.topics = new ArrayList<PlayTag>();
                    parseTopics(result.topics, topics);
                }
            } else {
                result.errorMessage = jsonObject.getString("errmsg");
            }
        } catch (JSONException e) {
            // Any malformed or missing required field makes the whole result null.
            result = null;
        }
        return result;
    }

    public static final void parseStringList(List<String> out, JSONArray array)
            throws JSONException {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            out.add(array.getString(i));
        }
    }

    /**
     * Each topic must have topic_id, topic_name and topic_img. One missing key fails the whole
     * parse.
     */
    public static final void parseTopics(List<PlayTag> out, JSONArray array)
            throws JSONException {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            PlayTag tag = new PlayTag();
            JSONObject object = array.getJSONObject(i);
            tag.tagId = object.getString("topic_id");
            tag.name = object.getString("topic_name");
            tag.thumb = object.getString("topic_img");
            out.add(tag);
        }
    }
}
