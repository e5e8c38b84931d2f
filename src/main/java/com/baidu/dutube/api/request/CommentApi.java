/*
 * Serves video comment requests from the event bus: each VideoCommentRequest goes to sendRequest
 * with VideoCommentResult as the reply type. The request reuses the paging, version and refresh
 * handling of VideoListRequest and adds the video id to both the query string and the cache key. A
 * shared CommentParser parses its replies.
 */
package com.baidu.dutube.api.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class CommentApi extends ApiRequestHandler {

    public CommentApi(EventBus eventBus, DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }
    public void onEvent(VideoCommentRequest event) {
        sendRequest(event, VideoCommentResult.class);
    }


    public static class VideoCommentResult extends ResponseEvent {

        public VideoCommentResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }

    }
    public static class VideoCommentRequest extends VideoListRequester.VideoListRequest{

        public final String videoId;
        static final ResponseParser parser = new CommentParser();

        /**
         * In the short form the video id also becomes the extra value, and the base defaults
         * apply: page 0, size 10, no version and refresh on.
         */
        public VideoCommentRequest(Object source, String videoId) {
            super(source, videoId, parser);
            this.videoId = videoId ;
        }

        public VideoCommentRequest(Object source, Object extra, String videoId,
                int pageNumber, int pageSize, String version,boolean refresh) {
            super(source, extra, pageNumber, pageSize, version,refresh ,parser);
            this.videoId = videoId ;
        }
        public VideoCommentRequest(Object source, Object extra, String videoId,
                int pageNumber, int pageSize,boolean refresh) {
            super(source, extra, pageNumber, pageSize, null,refresh ,parser);
            this.videoId = videoId ;
        }

        @Override
        public String getUrl() {
            return super.getUrl() ;
        }
        @Override
        public String getCacheKey() {

            // videoId must be non-null here. Example: id "AbC" on page 0, size 10, no version,
            // language "en" gives "video_comment_abc-en-0-10-null".
            return "video_comment_" + videoId.toLowerCase() + "-" + super.getCacheKey() ;
        }
        @Override
        protected String getPath() {
            return "/dutube/api/comment";
        }
        @Override
        protected String getExtraParams() {
            StringBuilder sb = new StringBuilder( super.getExtraParams() ) ;
            sb.append("&vid=").append(videoId) ;
            return sb.toString();
        }


    }

}
