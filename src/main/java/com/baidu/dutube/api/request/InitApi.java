/*
 * Handles the initial-load request: EventBus delivers each InitRequest to sendRequest, paired with
 * InitResponse. InitRequest reuses the video-list paging parameters but targets /dutube/api/init
 * and parses the reply with InitResponseParser.
 */
package com.baidu.dutube.api.request;

import de.greenrobot.event.EventBus;

public class InitApi extends ApiRequestHandler {

    public InitApi(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(InitRequest request) {
        sendRequest(request, InitResponse.class);
    }

    public static class InitResponse extends ResponseEvent {

        public InitResponse(RequestEvent request, Boolean succeeded,
                            Object result) {
            super(request, succeeded, result);
        }
    }

    public static class InitRequest extends VideoListRequester.VideoListRequest {

        private static final ResponseParser parser = new InitResponseParser();

        public InitRequest(Object source,
                           Object extra, int pageIndex, int pageSize, String catg, boolean manual) {
            super(source, extra, pageIndex, pageSize, catg, manual, parser);
        }

        public InitRequest(Object source, Object extra) {
            super(source, extra, parser);
        }

        @Override
        public String getCacheKey() {
            // The "init-" prefix keeps cached init replies apart from other video-list requests
            // with identical parameters, e.g. key k becomes init-k.
            return "init-" + super.getCacheKey();
        }

        @Override
        protected String getPath() {
            return "/dutube/api/init";
        }

    }
}
