/*
 * Handles paged video-list requests from the event bus, one kind for a category and one for a tag,
 * each sent through sendRequest with its own result type. Both extend VideoListRequest, which
 * checks the paging values and builds the shared part of the query string and cache key. Each
 * subclass appends its own id to both. CommentApi's request builds on the same base.
 */
package com.baidu.dutube.api.request;

import android.util.Log;

import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.LocaleUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class VideoListRequester extends ApiRequestHandler {

    public VideoListRequester(EventBus bus, DiskLruCache diskCache) {
        super(bus, diskCache);
    }

    public void onEvent(CategoryVideoListRequest event) {
        sendRequest(event, VideoListResult.class);
    }

    public void onEvent(TagVideoListRequest Event) {
        Log.i("TAG", "request TagData");
        sendRequest(Event, TagVideoListResult.class);
    }

    public static class VideoListResult extends ResponseEvent {

        public VideoListResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }

    }


    public static class CategoryVideoListRequest extends VideoListRequest {
        public final int categoryId;
        private static final ResponseParser parser = new TopicDetailParser();

        public CategoryVideoListRequest(Object source, Object extra,
                int categoryId, int pageNumber, int pageSize, String version, boolean refresh) {
            super(source, extra, pageNumber, pageSize, version, refresh, parser);
            this.categoryId = categoryId;
        }

        public CategoryVideoListRequest(Object source, Object extra, int categoryId) {
            // The short form uses the base defaults: page 0, size 10, no version and refresh on.
            super(source, extra, parser);
            this.categoryId = categoryId;
        }

        @Override
        public String getUrl() {
            ConditionalLog.verbose("fan", "requestCategory_url = " + super.getUrl());
            return super.getUrl();
        }

        @Override
        public String getCacheKey() {
            // Example: category 5, language "en", page 0, size 10 and no version give
            // "catg-en-0-10-null-5".
            StringBuffer sb = new StringBuffer("catg-");
            sb.append(super.getCacheKey()).append("-");
            sb.append(categoryId);
            return sb.toString();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/videolist";
        }

        @Override
        protected String getExtraParams() {
            // Example: the same values give "pn=0&rn=10&refresh=1&catg=5".
            StringBuilder sb = new StringBuilder(super.getExtraParams());
            sb.append("&catg=").append(categoryId);

            return sb.toString();
        }
    }

    public static class TagVideoListRequest extends VideoListRequest {
        public final int tagId;
        private static final ResponseParser parser = new TopicDetailParser();

        /**
         * Lets the caller supply its own parser instead of the shared TopicDetailParser.
         */
        public TagVideoListRequest(Object source, Object extra,
                int pageNumber, int pageSize, int tagId, String version, boolean refresh,
                ResponseParser responseParser) {
            super(source, extra, pageNumber, pageSize, version, refresh, responseParser);
            this.tagId = tagId;
        }


        public TagVideoListRequest(Object source, Object extra, int tagId, int pageNumber, int pageSize,
                boolean refresh) {
            super(source, extra, pageNumber, pageSize, null, refresh, parser);
            this.tagId = tagId;
        }


        public TagVideoListRequest(Object source, int tagId) {
            // The tag id is also passed as the extra value.
            super(source, tagId, parser);
            this.tagId = tagId;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        public String getCacheKey() {
            // Example: tag 3 with the base values above gives "video_tagid_3-en-0-10-null".
            return "video_tagid_" + tagId + "-" + super.getCacheKey();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/videolist";
        }

        @Override
        protected String getExtraParams() {

            StringBuilder sb = new StringBuilder(super.getExtraParams());

            sb.append("&tag_id=").append(tagId);

            return sb.toString();
        }
    }

    public static class TagVideoListResult extends ResponseEvent {

        public TagVideoListResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }

    }

    /**
     * Common base for paged video lists; subclasses supply the path and append their own id to the
     * cache key and query string.
     */
    abstract static class VideoListRequest extends RequestEvent {
        public final int pageNumber;
        public final int pageSize;
        public final String version;
        public final boolean refresh;

        public VideoListRequest(Object source, Object extra, int pageNumber, int pageSize,
                String version, boolean refresh, ResponseParser parser) {
            super(source, extra, refresh, parser);

            // Allowed ranges are pageNumber 0 to 1000 and pageSize 10 to 100, both inclusive;
            // anything else throws before any field is set.
            if (pageNumber < 0 || pageNumber > 1000 || pageSize < 10 || pageSize > 100) {
                throw new IllegalArgumentException("Out of range");
            }

            this.refresh = refresh;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
            this.version = version;
        }

        /**
         * Defaults: page 0, size 10, no version and refresh true.
         */
        public VideoListRequest(Object source, Object extra, ResponseParser parser) {
            this(source, extra, 0, 10, null, true, parser);
        }

        @Override
        public String getCacheKey() {
            StringBuilder sb = new StringBuilder();
            // The language comes first, so cached pages of different languages are kept apart; a
            // null version is appended as the text "null".
            sb.append(LocaleUtils.getLanguage().toLowerCase(Locale.ENGLISH)).append("-");
            sb.append(pageNumber).append("-");
            sb.append(pageSize).append("-");
            sb.append(version);
            return sb.toString();
        }

        @Override
        protected String getExtraParams() {
            StringBuffer sb = new StringBuffer();
            sb.append("pn=").append(pageNumber).append("&");
            sb.append("rn=").append(pageSize).append("&");
            // version is sent only when non-null; refresh is always sent, as 1 or 0, and ends the
            // string with no trailing &.
            if (null != version) {
                sb.append("version=").append(version).append("&");
            }
            sb.append("refresh=").append(refresh ? 1 : 0);
            return sb.toString();
        }
    }

}
