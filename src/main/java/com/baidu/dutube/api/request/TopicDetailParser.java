/*
 * Parses a video-list reply into a VideoListResult and updates the stored banner settings in the
 * same way as the search parser. parse reads the code, the banner, data.videolist, an optional
 * refresh value and the end flag. parseVideoList is also used by SearchResultParser to build
 * VideoInfo arrays. Any JSONException, including a missing data object when data is expected,
 * makes parse return null.
 */
package com.baidu.dutube.api.request;

import android.text.TextUtils;

import com.baidu.dutube.ads.BannerPrefs;
import com.baidu.dutube.api.request.ApiRequestHandler.ResponseParser;
import com.baidu.dutube.data.model.AdBanner;
import com.baidu.dutube.data.model.Tag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.util.ConditionalLog;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailParser implements ResponseParser {

    @Override
    public Object parse(Object response) {
        ConditionalLog.verbose("dev", "topicDetailResponse = " + response);
        VideoListResult result = new VideoListResult();
        if (response == null || !(response instanceof JSONObject)) {

            throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
        }
        JSONObject jsonObject = (JSONObject) response;
        try {
            result.code = jsonObject.getInt(ResponseParser.CODE);
            if (jsonObject.has(BANNER)) {
                JSONObject obj = jsonObject.getJSONObject(BANNER); // 获得广告位信息
                parseBanner(obj);
            } else {
                BannerPrefs.setShown(false);
            }
            // Data is read whenever code is 0 or errmsg is absent or empty; only a non-zero code
            // with a non-empty errmsg gives an error result. For example, code 2 with errmsg ""
            // still reads data and fails if data is missing.
            if (result.code == 0 || (!jsonObject.has(ResponseParser.ERR_MSG)) || TextUtils.isEmpty(
                            jsonObject.getString(ResponseParser.ERR_MSG))) {
                // 已经获得了后台完整返回的结果
                JSONObject dataObject = jsonObject.getJSONObject(ResponseParser.DATA);
                result.videos = parseVideoList(dataObject.getJSONArray("videolist"));
                if (dataObject.has("refresh")) {
                    result.refresh = dataObject.getInt("refresh");
                }
            } else {
                result.errorMessage = jsonObject.getString(ResponseParser.ERR_MSG);
            }
            // end defaults to 0 when absent and is read for error results too.
            result.end = jsonObject.optInt("end");
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * The output has one slot per input element. A slot is filled only for an element with both
     * type and style, or for a video element that has every required field; other slots stay null,
     * so callers must skip nulls.
     */
    public static final VideoInfo[] parseVideoList(JSONArray array) throws JSONException {
        Collection<Tag> tempTags;
        int count = array.length();
        VideoInfo[] result = new VideoInfo[count];
        for (int i = 0; i < count; i++) {
            VideoInfo iVideo = new VideoInfo();
            JSONObject json = array.getJSONObject(i);
            // Elements with type and style are stored with sourceType 1 and the style number as
            // dataType, and no other fields are read. style must be an integer string.
            if (json.has("type") && json.has("style")) {
                json.getString("type");
                iVideo.sourceType = 1;
                iVideo.dataType = Integer.parseInt(json.getString("style"));
                result[i] = iVideo;
            } else if (json.has("urlid")) {
                iVideo.urlId = json.getString("urlid");
                if (json.has("url")) {
                    iVideo.url = json.getString("url");
                    if (json.has("vtime")) {
                        iVideo.vtime = json.getString("vtime");
                        if (json.has("vcount")) { // 播放次数
                            iVideo.vcount = json.getString("vcount");
                            if (json.has("orginalbigurl")) {
                                iVideo.orginalBigUrl = json.getString("orginalbigurl");
                                if (json.has("title")) {
                                    iVideo.title = json.getString("title").replace("（", "").replace("）", "");
                                    // 标题里的（）去掉
                                    if (json.has("description")) {
                                        iVideo.description = json.getString("description");
                                        // category_id is optional; when it is absent, classifyId
                                        // keeps its default.
                                        if (json.has("category_id")) {
                                            iVideo.classifyId = json.getInt("category_id");
                                        }
                                        if (json.has("embed_url")) {
                                            iVideo.embedUrl = json.getString("embed_url"); // 视频地址
                                            if (json.has("thumb_url")) {
                                                iVideo.thumbUrl = json.getString("thumb_url"); // 缩略图地址
                                                if (json.has("shared_url")) {
                                                    iVideo.sharedUrl = json.getString("shared_url"); // 分享
                                                    if (json.has("likes")) {
                                                        iVideo.likes = json.getInt("likes");
                                                        // originalsmallurl and from are optional and are
                                                        // read only once likes is present.
                                                        if (json.has("originalsmallurl")) {
                                                            iVideo.smallThumbnail = json.getString("originalsmallurl");
                                                        }
                                                        if (json.has("from")) {
                                                            iVideo.from = json.getString("from");
                                                        }
                                                        // Each stored video is stamped with the current time
                                                        // as lastViewed.
                                                        iVideo.lastViewed = System.currentTimeMillis();
                                                        // The slot is filled before tags are read, but a
                                                        // malformed tag still throws JSONException and fails
                                                        // the whole list.
                                                        result[i] = iVideo;
                                                        if (json.has("tags")) {
                                                            JSONArray tagArray = json.getJSONArray("tags");
                                                            tempTags = new ArrayList<Tag>();
                                                            for (int j = 0; j < tagArray.length(); j++) {
                                                                Tag tag = new Tag();
                                                                JSONObject tagObject = tagArray.getJSONObject(j);
                                                                // Each tag needs an integer id and a name.
                                                                tag.tagId = tagObject.getInt("id");
                                                                tag.name = tagObject.getString("name");
                                                                tempTags.add(tag);
                                                            }
                                                            iVideo.setTags(tempTags);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return result;
    }

    @Override
    public void onRequestStart(Object params) {

    }

    public static final String SMALL_URL_KEY = "originalsmallurl";

    @Override
    public void parseBanner(Object response) {
        JSONObject banner = (JSONObject) response;
        AdBanner adBanner = new AdBanner();
        boolean showBanner = false;
        int pos = 0;
        try {
            String show = banner.getString("display");
            if ("true".equals(show)) {
                showBanner = true;
            } else {
                showBanner = false;
            }
            adBanner.display = showBanner;
            pos = Integer.parseInt(banner.getString("pos"));
            adBanner.position = pos;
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
