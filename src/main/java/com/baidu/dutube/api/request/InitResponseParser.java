/*
 * Turns the init endpoint's JSON reply into a PlaylistData. It reads the status code, the optional
 * update flag and version, a flat list of tags from "data", and a grid of tag rows from "tags"
 * with at most three tags per row. A missing required key or wrong JSON type makes parse return
 * null instead of a partial result. A reply that is not a JSONObject at all throws.
 */
package com.baidu.dutube.api.request;

import java.util.ArrayList;
import java.util.List;

import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.response.PlaylistData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitResponseParser implements ApiRequestHandler.ResponseParser {

    private static final int MAX_TAGS_PER_ROW = 3;

    @Override
    public void parseBanner(Object json) {

    }

    @Override
    public void onRequestStart(Object extra) {

    }

    @Override
    public Object parse(Object json) {
        PlaylistData result = new PlaylistData();
        JSONObject jsonObject = null;
        if (json == null || !(json instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :"
                    + json);
        } else {
            jsonObject = (JSONObject) json;
        }
        try {
            result.code = jsonObject.getInt("code");
            // The other fields are parsed only when there is no error to report. A non-zero code
            // without errmsg still falls through and is parsed like a success.
            if (jsonObject.has("errmsg") && result.code != 0) {
                result.errorMessage = jsonObject.getString("errmsg");
            } else {
                if (jsonObject.has("update")) {
                    result.update = jsonObject.getInt("update");
                }
                if (jsonObject.has("version")) {
                    result.version = jsonObject.getString("version");
                }
                if (jsonObject.has("data")) {
                    JSONArray entriesArray = jsonObject.getJSONArray("data");
                    result.entries = new ArrayList<PlayTag>();
                    parseTags(result.entries, entriesArray);
                }
                if (jsonObject.has("tags")) {
                    JSONArray tagsArray = jsonObject.getJSONArray("tags");
                    int rowCount = tagsArray.length();
                    // Each row has exactly three slots. A row of two tags becomes [tag, tag,
                    // null], and tags beyond the third are dropped.
                    PlayTag[][] tags = new PlayTag[tagsArray.length()][MAX_TAGS_PER_ROW];
                    for (int i = 0; i < rowCount; i++) {
                        JSONArray row = tagsArray.getJSONArray(i);
                        int length = Math.min(row.length(), MAX_TAGS_PER_ROW);
                        for (int j = 0; j < length; j++) {
                            JSONObject object = row.getJSONObject(j);
                            PlayTag tag = new PlayTag();
                            // All four keys are required here, unlike the tag_-prefixed keys read
                            // for the "data" list.
                            tag.tagId = object.getString("id");
                            tag.name = object.getString("name");
                            tag.cols = object.getString("cols");
                            tag.thumb = object.getString("thumb");
                            tags[i][j] = tag;
                        }
                    }
                    result.groups = tags;
                }
            }
        } catch (JSONException e) {
            // Any JSON error discards the partly filled result.
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends one PlayTag per array element to out, reading tag_id, tag_name and tag_img. A
     * missing key throws JSONException to the caller, which in parse turns the whole result into
     * null.
     */
    public static final void parseTags(List<PlayTag> out, JSONArray array)
            throws JSONException {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            PlayTag tag = new PlayTag();
            JSONObject object = array.getJSONObject(i);
            tag.tagId = object.getString("tag_id");
            tag.name = object.getString("tag_name");
            tag.thumb = object.getString("tag_img");
            out.add(tag);
        }
    }
}
