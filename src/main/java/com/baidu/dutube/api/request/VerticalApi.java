/*
 * Handles paged requests for the vertical video list: each VerticalRequest posted on the EventBus
 * goes to sendRequest and is paired with VerticalResponse. The request reuses VideoListRequest's
 * paging and adds a fixed category and section to its query.
 */
package com.baidu.dutube.api.request;

import de.greenrobot.event.EventBus;

public class VerticalApi extends ApiRequestHandler {

    public VerticalApi(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(VerticalRequest request) {
        sendRequest(request, VerticalResponse.class);
    }

    public static class VerticalRequest extends VideoListRequester.VideoListRequest {

        private static final ResponseParser parser = new VideoListParser();
        /**
         * Page size used only by the paged constructor; the single-argument constructor leaves
         * paging to VideoListRequest.
         */
        private static final int PAGE_SIZE = 10;

        public VerticalRequest(Object source) {
            // "4" is passed as the extra value, the same as the catg sent in the query.
            super(source, "4", parser);
        }

        public VerticalRequest(Object source, int pageIndex) {
            super(source, "4", pageIndex, PAGE_SIZE, null, true, parser);
        }

        @Override
        protected String getExtraParams() {
            // Appends &catg=4&section=1 after whatever paging parameters the base class produces.
            StringBuffer buffer = new StringBuffer(super.getExtraParams());
            buffer.append("&catg=").append("4").append("&section=").append("1");
            return buffer.toString();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/vertical";
        }

        @Override
        protected boolean isEnvIncluded() {
            return false;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

    }

    public static class VerticalResponse extends ResponseEvent {

        public VerticalResponse(RequestEvent request, Boolean succeeded,
                                Object result) {
            super(request, succeeded, result);
        }
    }

}
