package com.baidu.dutube.api.request;

import android.text.TextUtils;

import com.baidu.dutube.ads.BannerPrefs;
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

/**
 * Parses video list replies. As a side effect, it stores the banner settings in BannerPrefs.
 */
public class VideoListParser implements ApiRequestHandler.ResponseParser {

    public static final String SMALL_THUMB_KEY = "originalsmallurl";

    /**
     * The banner is displayed only for the exact string "true". pos must be a numeric string: a
     * non-numeric value throws NumberFormatException, which neither this method nor parse catches.
     */
    @Override
    public void parseBanner(Object json) {
        JSONObject object = (JSONObject) json;
        AdBanner banner = new AdBanner();
        boolean shown = false;
        int position = 0;
        try {
            String show = object.getString("display");
            if ("true".equals(show)) {
                shown = true;
            } else {
                shown = false;
            }
            banner.display = shown;
            position = Integer.parseInt(object.getString("pos"));
            banner.position = position;
            banner.imageUrl = object.getString("img_url");
            banner.jumpUrl = object.getString("jump_url");
            banner.jumpType = object.getString("jump_type");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing field only forces shown to false. The position read so far, or 0, and the
            // partly filled banner are still saved below.
            shown = false;
        }
        BannerPrefs.setShown(shown);
        BannerPrefs.setPosition(position);
        BannerPrefs.saveBanner(banner);
    }

    @Override
    public void onRequestStart(Object extra) {

    }

    @Override
    public Object parse(Object json) {
        VideoListResult result = new VideoListResult();
        JSONObject jsonObject = null;
        if (json == null || !(json instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :"
                    + json);
        } else {
            jsonObject = (JSONObject) json;
        }
        try {
            result.code = jsonObject.getInt("code");
            if (jsonObject.has("banner")) {
                parseBanner(jsonObject.getJSONObject("banner"));
            } else {
                // A reply without a banner hides any previously stored one.
                BannerPrefs.setShown(false);
            }
            // Parsed as a list when code is 0, errmsg is absent, or errmsg is empty. So a non-zero
            // code with an empty errmsg still reads data.
            if (result.code == 0 || !jsonObject.has("errmsg") || TextUtils.isEmpty(jsonObject.getString("errmsg"))) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray dataArray = dataObject.getJSONArray("videolist");
                result.videos = parseVideos(dataArray);
                if (dataObject.has("refresh")) {
                    result.refresh = dataObject.getInt("refresh");
                }
                // end becomes 0 when absent.
                result.end = dataObject.optInt("end");
            } else {
                result.errorMessage= jsonObject.getString("errmsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The returned array always matches the input length. Entries that fit neither shape below, or
     * that lack a required field, stay null, so callers must skip nulls.
     */
    public static final VideoInfo[] parseVideos(JSONArray array) throws JSONException {
        int length = array.length();
        VideoInfo[] videos = new VideoInfo[length];
        for (int i = 0; i < length; i++) {
            VideoInfo video = new VideoInfo();
            JSONObject object = array.getJSONObject(i);
            // Ad entry: has both type and style. style must parse as an int, or
            // NumberFormatException escapes.
            if(object.has("type") && object.has("style")){
                ConditionalLog.debug("lupai", "parseData----ad--->");
                object.getString("type");
                video.sourceType = 1;
                String style = object.getString("style");
                video.dataType = Integer.parseInt(style);
                videos[i] = video;
            } else if (object.has("urlid")) {
                video.urlId = object.getString("urlid");
                if (object.has("url")) {
                    video.url = object.getString("url");
                    if (object.has("vtime")) {
                        video.vtime = object.getString("vtime");
                        if (object.has("vcount")) {
                            video.vcount = object.getString("vcount");
                            if (object.has("orginalbigurl")) {
                                video.orginalBigUrl = object.getString("orginalbigurl");
                                if (object.has("title")) {
                                    String title = object.getString("title");
                                    // Removes full-width parentheses, so "（Live）Song" becomes
                                    // "LiveSong".
                                    video.title = title.replace("（","").replace("）", "");
                                    if (object.has("description")) {
                                        video.description = object.getString("description");
                                        if (object.has("category_id")) {
                                            video.classifyId = object.getInt("category_id");
                                        }
                                        if (object.has("embed_url")) {
                                            video.embedUrl = object.getString("embed_url");
                                            if (object.has("thumb_url")) {
                                                video.thumbUrl = object.getString("thumb_url");
                                                if (object.has("shared_url")) {
                                                    video.sharedUrl = object.getString("shared_url");
                                                    if (object.has("likes")) {
                                                        video.likes = object.getInt("likes");
                                                        if(object.has(SMALL_THUMB_KEY)) {
                                                            video.smallThumbnail = object.getString(SMALL_THUMB_KEY);
                                                        }
                                                        if(object.has("from")) {
                                                            video.from = object.getString("from");
                                                        }
                                                        // Set to parse time, so freshly fetched videos count
                                                        // as just viewed.
                                                        video.lastViewed = System.currentTimeMillis();
                                                        // The slot is filled before tags are read. A tag
                                                        // without an integer id or a name still throws, and
                                                        // the whole list result becomes null.
                                                        videos[i] = video;
                                                        if(object.has("tags")) {
                                                            JSONArray tagsArray = object.getJSONArray("tags");
                                                            Collection<Tag> tags = new ArrayList<Tag>();
                                                            video.setTags(tags);
                                                            for (int j = 0; j < tagsArray.length(); j++) {
                                                                Tag tag = new Tag();
                                                                JSONObject tagObject = tagsArray.getJSONObject(j);
                                                                tag.tagId = tagObject.getInt("id");
                                                                tag.name = tagObject.getString("name");
                                                                tags.add(tag);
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
        }
        return videos;
    }

}
