/*
 * Turns a search-style JSON reply into a SearchResult and, as a side effect, updates the stored ad
 * banner settings. parse reads the status code and hands any banner block to parseBanner, or marks
 * the banner hidden when there is none. It then fills either the error message or, for status 0,
 * the video list through TopicDetailParser.parseVideoList. Any JSONException makes parse return
 * null, which ApiRequestHandler turns into a failed event.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.ads.BannerPrefs;
import com.baidu.dutube.api.request.ApiRequestHandler.ResponseParser;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser implements ResponseParser {

    @Override
    public Object parse(Object response) {
        SearchResult result = new SearchResult();
        // Input that is not a JSONObject throws instead of returning null.
        if (response == null || !(response instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
        }
        JSONObject jsonObject = (JSONObject) response;
        try {
            result.status = jsonObject.getInt(ResponseParser.CODE);
            if (jsonObject.has(BANNER)) {
                JSONObject obj = jsonObject.getJSONObject(BANNER); // 获得
                parseBanner(obj);
            }else{
                BannerPrefs.setShown(false);
            }
            // A non-empty errmsg wins over the status code, and no videos are read.
            if (jsonObject.has(ResponseParser.ERR_MSG) && jsonObject.getString(ResponseParser.ERR_MSG).length() > 0) {
                result.errorMessage = jsonObject.getString(ResponseParser.ERR_MSG);
            } else {
                if (result.status == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject(ResponseParser.DATA);
                    if (dataObject != null) {
                        JSONArray videoArray = dataObject.optJSONArray("videolist");
                        if (videoArray != null && videoArray.length() > 0) {
                            result.results = TopicDetailParser.parseVideoList(videoArray);
                        }
                    }
                    // With status 0 results is never left null: a missing data object or an empty
                    // videolist yields an empty array.
                    if (result.results == null) {
                        result.results = new VideoInfo[0];
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    public void onRequestStart(Object params) {

    }

    @Override
    public void parseBanner(Object response) {
        JSONObject banner = (JSONObject) response;
        AdBanner adBanner = new AdBanner();
        int pos = 0;
        boolean showBanner = false;
        try {
            String show = banner.getString("display");
            if ("true".equals(show)) {
                showBanner = true;
            } else {
                showBanner = false;
            }
            adBanner.display = showBanner;
            adBanner.position = pos = Integer.parseInt(banner.getString("pos"));
            adBanner.imageUrl = banner.getString("img_url");
            adBanner.jumpUrl = banner.getString("jump_url");
            adBanner.jumpType = banner.getString("jump_type");
        } catch (JSONException e) {
            e.printStackTrace();
            showBanner = false;
        }
        BannerPrefs.setShown(showBanner);
        BannerPrefs.setPosition(pos);
        BannerPrefs.saveBanner(adBanner);
    }
}
