package com.baidu.dutube.api.request;

import com.baidu.dutube.util.LocaleUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class CategoryListApi extends ApiRequestHandler {

    public CategoryListApi(EventBus eventBus,DiskLruCache diskCache) {
        super(eventBus,diskCache);
    }
    public void onEvent(CacheRequest cacheRequest){
        sendRequest(cacheRequest, CacheResult.class);
    }

    public static class CacheResult extends ResponseEvent{

        public CacheResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }
    }
    public static class CacheRequest extends RequestEvent{

        private static final ResponseParser parser = new CategoryParser();

        public CacheRequest(){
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
