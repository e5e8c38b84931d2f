/*
 * Routes search-related request events from the event bus to sendRequest, pairing each request
 * type with its response event class. Each request event defines its endpoint path, query
 * parameters and parser. Hotword and topic requests use fixed cache keys, search-video requests
 * key the cache by keyword and position, and plain search and suggest requests have no cache key.
 * Search and video-search replies go through SearchResultParser, hotwords and suggestions through
 * SuggestParser, and topics through HotWordsParser.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.ImageUrls;

import de.greenrobot.event.EventBus;

public class SearchRequestHandler extends ApiRequestHandler {

    public SearchRequestHandler(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache cache) {
        super(eventBus, cache);
    }

    /**
     * EventBus picks the onEvent overload from the class of the posted event.
     */
    public void onEvent(HotwordsRequestEvent requestEvent) {
        sendRequest(requestEvent, HotwordsResponseEvent.class);
    }

    public void onEvent(SuggestRequestEvent requestEvent) {
        sendRequest(requestEvent, SuggestResponseEvent.class);
    }

    public void onEvent(SearchRequestEvent requestEvent) {
        sendRequest(requestEvent, SearchResponseEvent.class);
    }

    public void onEvent(TopicRequestEvent requestEvent) {
        sendRequest(requestEvent, TopicResponseEvent.class);
    }

    public void onEvent(SearchVideoRequestEvent requestEvent) {
        sendRequest(requestEvent, SearchVideoResponseEvent.class);
    }

    public static class HotwordsRequestEvent extends RequestEvent {

        public HotwordsRequestEvent(Object source, Object extra) {
            super(source, extra, true, PARSER);
        }

        @Override
        public String getCacheKey() {
            // The base key is null, and StringBuffer appends it as the text "null", so every
            // hotwords request shares one key.
            return new StringBuffer("hotwords-").append(super.getCacheKey()).toString();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/hotsug";
        }

        private static final ResponseParser PARSER = new SuggestParser();
    }

    public static class HotwordsResponseEvent extends ResponseEvent {

        public HotwordsResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class TopicRequestEvent extends RequestEvent {
        public TopicRequestEvent(Object source, Object extra) {
            super(source, extra, true, PARSER);
        }

        @Override
        protected String getPath() {
            return "/dutube/api/explore";
        }

        @Override
        public String getCacheKey() {
            // As with hotwords, the prefix plus the appended text "null" gives one key shared by
            // all topic requests, distinct from the hotwords key.
            return new StringBuffer("hotwords-topic-").append(super.getCacheKey()).toString();
        }

        @Override
        protected boolean isEnvIncluded() {
            return true;
        }

        @Override
        public String getUrl() {
            // super.getUrl() runs twice, once for this log and once for the result. Both calls
            // build the same string because the static parameters do not change.
            ConditionalLog.verbose("dev", "hot_words = " + super.getUrl());
            return super.getUrl();
        }

        private static final ResponseParser PARSER = new HotWordsParser();
    }

    public static class TopicResponseEvent extends ResponseEvent {

        public TopicResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class SearchRequestEvent extends RequestEvent {

        public SearchRequestEvent(Object source, Object extra, int pageNumber, String keyword) {
            super(source, extra, true, PARSER);
            // The keyword is trimmed and stored inside the check. Null or whitespace-only input
            // throws; for example, "  " trims to a string of length 0.
            if (keyword == null || (this.keyword = keyword.trim()).length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
            this.pageNumber = pageNumber;
            // Page size is always 20 for search requests.
            pageSize = SearchRequestEvent.PAGE_SIZE;
        }

        public int getPageNumber() {
            return this.pageNumber;
        }

        @Override
        protected String getPath() {
            return "/dutube/api/search";
        }

        @Override
        protected String getExtraParams() {
            // For example, keyword "cats" on page 2 gives q=<encoded cats>&pn=2&rn=20.
            return new StringBuilder().append("q=").append(ImageUrls.encodeQuery(keyword)).append("&pn=").append(pageNumber).append("&rn=").append(pageSize).toString();
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        private final String keyword;
        private final int pageNumber;
        private final int pageSize;

        private static final int PAGE_SIZE = 20;
        private static final ResponseParser PARSER = new SearchResultParser();
    }

    public static class SearchResponseEvent extends ResponseEvent {

        public SearchResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class SuggestRequestEvent extends RequestEvent {

        public SuggestRequestEvent(Object source, Object extra, String keyword) {
            super(source, extra, true, PARSER);
            // Same rule as search: null or blank keywords throw, and the stored keyword is
            // trimmed.
            if (keyword == null || (this.keyword = keyword.trim()).length() == 0) {
                throw new IllegalArgumentException("Input cannot be empty");
            }
        }

        @Override
        protected String getPath() {
            return "/dutube/api/sug";
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getExtraParams() {
            return "q=" + ImageUrls.encodeQuery(keyword);
        }

        private final String keyword;

        private static final ResponseParser PARSER = new SuggestParser();
    }

    public static class SuggestResponseEvent extends ResponseEvent {
        public SuggestResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class SearchVideoResponseEvent extends ResponseEvent {

        public SearchVideoResponseEvent(RequestEvent requestEvent, Boolean succeeded,
                                        Object payload) {
            super(requestEvent, succeeded, payload);
        }
    }

    public static class SearchVideoRequestEvent extends RequestEvent {

        public SearchVideoRequestEvent(String keyword, int position) {
            // The extra, which becomes the Volley tag, is the keyword and position joined; "cats"
            // and 3 give "cats3". The source is null.
            super(null, keyword + "" + position, true, PARSER);
            this.keyword = keyword;
            this.position = position;
        }

        @Override
        protected String getExtraParams() {
            // pn is fixed at -1 and rn at 10; "cats" at position 3 gives q=<encoded
            // cats>&pos=3&pn=-1&rn=10.
            return "q=" + ImageUrls.encodeQuery(keyword) + "&pos=" + position + "&pn=-1&rn=" + PAGE_SIZE;
        }

        @Override
        public String getCacheKey() {
            // Each keyword and position pair gets its own cache entry.
            return ImageUrls.toCacheKey(keyword) + "_" + position;
        }

        @Override
        public String getUrl() {
            ConditionalLog.verbose("dev", "video_recommend = " + super.getUrl());
            return super.getUrl();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/search";
        }

        public static final int PAGE_SIZE = 10;
        private String keyword;
        private int position;
        private static final ResponseParser PARSER = new SearchResultParser();

    }
}
