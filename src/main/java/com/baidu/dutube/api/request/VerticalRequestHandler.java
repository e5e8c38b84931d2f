/*
 * Fetches videos related to one given video. An incoming VerticalRequestEvent goes through
 * ApiRequestHandler.sendRequest and is answered with a VerticalResponseEvent whose payload comes
 * from SearchResultParser. The request event builds on VideoListRequest for paging, version and
 * cacheFirst. It adds the source video's urlid and a detail flag to the query and the cache key.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.model.VideoInfo;

import de.greenrobot.event.EventBus;

public class VerticalRequestHandler extends ApiRequestHandler { // recommended video

    public VerticalRequestHandler(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache cache) {
        super(eventBus, cache);
    }

    public void onEvent(VerticalRequestEvent verticalRequestEvent) {
        sendRequest(verticalRequestEvent, VerticalResponseEvent.class);
    }

    public static class VerticalResponseEvent extends ApiRequestHandler.ResponseEvent {

        public VerticalResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class VerticalRequestEvent extends VideoListRequester.VideoListRequest {

        public VerticalRequestEvent(Object source, Object extra, VideoInfo videoInfo,
                                    boolean isDetail, int pageNumber, int pageSize, String version,
                                    boolean cacheFirst) {
            super(source, extra, pageNumber, pageSize, version, cacheFirst, PARSER);
            this.video = videoInfo;
            this.detail = isDetail;
        }

        public VerticalRequestEvent(Object source, Object extra, VideoInfo videoInfo,
                                    boolean isDetail) {
            // Defaults to page 1, page size 10, no version and cacheFirst false.
            super(source, extra, 1, 10, null, false, PARSER);
            this.video = videoInfo;
            this.detail = isDetail;
        }

        public VerticalRequestEvent(Object source, Object extra, VideoInfo videoInfo,
                                    boolean isDetail, boolean cacheFirst) {
            super(source, extra, 1, 10, null, cacheFirst, PARSER);
            this.video = videoInfo;
            this.detail = isDetail;
        }

        @Override
        public String getCacheKey() {
            StringBuffer buffer = new StringBuffer("recom-");
            buffer.append(super.getCacheKey()).append("-");
            // urlId goes through String.valueOf and is lowercased, so "AbC" gives recom-<parent
            // key>-abc. A null urlId becomes "null".
            buffer.append(String.valueOf(video.urlId).toLowerCase());
            return buffer.toString();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/vertical";
        }

        @Override
        protected String getExtraParams() {
            // 将videoInfo的相关信息补齐
            StringBuilder builder = new StringBuilder();
            // catg and section are fixed at 4 and 1, and isdetail is 1 or 0. For example, urlid x1
            // with detail true gives &urlid=x1&isdetail=1&catg=4&section=1.
            builder.append("&urlid=").append(video.urlId);
            builder.append("&isdetail=").append(detail ? 1 : 0);
            builder.append("&catg=").append("4");
            builder.append("&section=").append("1");
            return builder.toString();
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        /**
         * Must be non-null, since both the cache key and the query parameters read its urlId.
         */
        public final VideoInfo video;
        public final boolean detail;

        private static final ResponseParser PARSER = new SearchResultParser();
    }
}
