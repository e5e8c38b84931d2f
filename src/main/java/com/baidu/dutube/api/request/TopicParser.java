/*
 * Parses the topic-list JSON reply into a PlaylistData whose entries are PlayTag objects built by
 * the public static parseTopics. Null or non-JSONObject input gives an empty PlaylistData, and a
 * JSONException gives null.
 */
package com.baidu.dutube.api.request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.response.PlaylistData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicParser implements ApiRequestHandler.ResponseParser {
    @Override
    public Object parse(Object object) {
        PlaylistData result = new PlaylistData();
        if (object == null || !(object instanceof JSONObject)) {
            return result;
        }
        JSONObject data = (JSONObject) object;
        try {
            result.code = data.getInt("code");

            // Counts as success when there is no errmsg or when code is 0; only a non-zero code
            // together with an errmsg records the error message.
            if (!data.has("errmsg") || result.code == 0) {

                // A successful reply without data leaves entries null, not an empty list.
                if (data.has("data")) {
                    JSONArray jsonArray = data.getJSONArray("data");
                    result.entries = new ArrayList<PlayTag>();
                    parseTopics(result.entries, jsonArray);
                }
            } else {
                result.errorMessage = data.getString("errmsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static final void parseTopics(List<PlayTag> list, JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            PlayTag tag = new PlayTag();
            JSONObject jTag = jsonArray.getJSONObject(i);
            // topic_id, topic_name and topic_img are required; if one is missing, JSONException is
            // thrown and parse returns null.
            tag.tagId = jTag.getString("topic_id");
            try {
                String topicName = jTag.getString("topic_name");
                // The name is URL-encoded and then decoded again as UTF-8; if that throws,
                // tag.name stays unset and the topic is still added.
                String name = URLDecoder.decode(URLEncoder.encode(topicName, "utf-8"), "utf-8");
                tag.name = name;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tag.thumb = jTag.getString("topic_img");

            list.add(tag);
        }
    }

    @Override
    public void onRequestStart(Object url) {

    }

    @Override
    public void parseBanner(Object banner) {

    }


}
