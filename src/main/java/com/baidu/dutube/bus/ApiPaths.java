/*
 * Holds the relative endpoint paths of the video service API, all rooted at /dutube/api, plus two
 * host accessors: the server base URL, read from the SettingsManager singleton on every call, and
 * a fixed site URL.
 */
package com.baidu.dutube.bus;

import com.baidu.dutube.setting.SettingsManager;

/**
 * Api Paths.
 *
 */
public class ApiPaths {

    /**
     * Each path starts with a slash and carries no scheme or host, so a caller has to join it to a
     * host before sending a request.
     */
    public final static String INIT = "/dutube/api/init";

    public final static String VIDEO_LIST = "/dutube/api/videolist";

    public final static String RECOMMEND = "/dutube/api/recommend";

    public final static String LOG = "/dutube/api/log";

    public final static String APP_VERSION = "/dutube/api/appversion";

    public final static String FEEDBACK = "/dutube/api/feedback";

    public final static String HOT_SUGGEST = "/dutube/api/hotsug";

    public final static String SEARCH = "/dutube/api/search";

    public final static String SUGGEST = "/dutube/api/sug";

    public final static String CATEGORY_LIST = "/dutube/api/catglist";

    public final static String VIDEO_LIKE = "/dutube/api/videolike";

    public final static String TOPIC_LIST = "/dutube/api/topiclist";

    public final static String DEVICE = "/dutube/api/device";

    public final static String DEAD_LINK = "/dutube/api/deadlink";

    public final static String EXPLORE = "/dutube/api/explore";

    public final static String COMMENT = "/dutube/api/comment";

    public final static String VERTICAL = "/dutube/api/vertical";

    private static final String TAG = "HTTPAPI";

    /**
     * Nothing is cached here, so a base URL changed in SettingsManager is seen by the next caller.
     */
    public static String getServerHost() {
        return SettingsManager.getInstance().getBaseUrl();
    }

    public static String getSiteUrl() {
        return "http://videosite.example";
    }

}
