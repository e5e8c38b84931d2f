/*
 * Handles category-list requests posted on the event bus: the onEvent handler passes each
 * CategoryListRequest to the inherited sendRequest and names CategoryListResult as the reply type.
 * The request has a fixed path and no extra query parameters, and one shared CategoryParser parses
 * every reply.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.LocaleUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class CategoryListApi extends ApiRequestHandler {

    public CategoryListApi(EventBus eventBus,DiskLruCache diskCache) {
        super(eventBus,diskCache);
    }
    public void onEvent(CategoryListRequest request){
        sendRequest(request, CategoryListResult.class);
    }

    public static class CategoryListResult extends ResponseEvent{

        public CategoryListResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }
    }
    public static class CategoryListRequest extends RequestEvent{

        /**
         * One parser serves every request; CategoryParser holds only constant keys, so it keeps no
         * per-request state.
         */
        private static final ResponseParser parser = new CategoryParser();

        public CategoryListRequest(){
            super(LocaleUtils.getLanguage(),null, true,parser);
        }
        @Override
        protected String getExtraParams() {

            return "";
        }

        @Override
        protected String getPath() {
            return "/dutube/api/catglist";
        }
        @Override
        protected boolean isEnvIncluded() {
            return false ;
        }
        @Override
        public String getUrl() {

            return super.getUrl();
        }

    }
}
