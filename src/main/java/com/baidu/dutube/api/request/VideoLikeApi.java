/*
 * Sends a like status for one video through the event bus: each VideoLikeRequest goes to
 * sendRequest with VideoLikeResult as the reply type. The request carries a url id and an integer
 * status in the query string, and all requests share one SuggestParser.
 */
package com.baidu.dutube.api.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class VideoLikeApi extends ApiRequestHandler {

    public VideoLikeApi(EventBus eventBus, DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(VideoLikeRequest event) {
        sendRequest(event, VideoLikeResult.class);
    }

    public static class VideoLikeResult extends ResponseEvent {
        public VideoLikeResult(RequestEvent requestEvent, Boolean result,
                Object object) {
            super(requestEvent, result, object);
        }

    }

    public static class VideoLikeRequest extends RequestEvent {
        public static final String KEY_URLID = "urlid";
        static ResponseParser parser = new SuggestParser();
        private final String urlId;
        /**
         * Sent as-is in the st parameter; this class puts no limit on its value.
         */
        private final int status;

        public VideoLikeRequest(String urlId, int status) {
            // No first argument and no extra value are given, and refresh is set.
            super(null, null, true , parser);
            this.status = status;
            this.urlId = urlId;

        }

        @Override
        protected String getPath() {
            return "/dutube/api/videolike";
        }

        @Override
        protected String getExtraParams() {
            // Example: urlId "v1" and status 1 give "urlid=v1&st=1".
            StringBuilder sb = new StringBuilder(KEY_URLID);
            sb.append("=").append(urlId);
            sb.append("&st=").append(status);
            return sb.toString();
        }
        @Override
        protected boolean isEnvIncluded() {
            return true ;
        }
        @Override
        public String getUrl() {

            return super.getUrl();
        }
    }
}
