/*
 * Handles category requests posted on the EventBus. Each is sent through sendRequest with a disk
 * cache, and the result is wrapped in a CategoryResponse. The request takes no arguments: it uses
 * the current language as its source and always asks for the same fixed category and section.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.LocaleUtils;

import de.greenrobot.event.EventBus;

public class CategoryApi extends ApiRequestHandler {

    public CategoryApi(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(CategoryRequest request) {
        sendRequest(request, CategoryResponse.class);
    }

    public static class CategoryRequest extends RequestEvent {

        private static final ResponseParser parser = new VideoListParser();

        public CategoryRequest() {
            super(LocaleUtils.getLanguage(), null, true, parser);
        }

        @Override
        protected String getExtraParams() {
            StringBuffer buffer = new StringBuffer();
            // Fixed query catg=4&section=1, the same values VerticalRequest adds for this path.
            buffer.append("catg=").append("4").append("&section=").append("1");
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

    public static class CategoryResponse extends ResponseEvent {

        public CategoryResponse(RequestEvent request, Boolean succeeded,
                                Object result) {
            super(request, succeeded, result);
        }
    }

}
