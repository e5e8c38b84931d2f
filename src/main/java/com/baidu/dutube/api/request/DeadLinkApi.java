/*
 * Sends dead-link reports through the event bus: each DeadLinkRequest goes to sendRequest with
 * DeadLinkResult as the reply type. The request carries a single url id as its query parameter,
 * and a shared SuggestParser handles the reply.
 */
package com.baidu.dutube.api.request;

import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class DeadLinkApi extends ApiRequestHandler {
    public DeadLinkApi(EventBus eventBus,DiskLruCache diskCache) {
        super(eventBus,diskCache);
    }
    public void onEvent(DeadLinkRequest event){
        sendRequest(event, DeadLinkResult.class);
    }
    public static class DeadLinkResult extends ResponseEvent{

        public DeadLinkResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }
    }
    public static class DeadLinkRequest extends RequestEvent{

        final String urlId;
        static ResponseParser parser = new SuggestParser();
        public static final String KEY_URLID = "urlid";

        public DeadLinkRequest(String urlId) {

        // No first argument and no extra value are given, and refresh is set.
        super(null,null, true,parser);
        this.urlId = urlId ;
            }
        @Override
        protected String getPath() {
            return "/dutube/api/deadlink";
        }

        @Override
        protected String getExtraParams() {

            // For urlId "v1" this returns "urlid=v1".
            return KEY_URLID +"=" + urlId ;
        }


        @Override
        protected boolean isEnvIncluded() {
            return true;
        }
        @Override
        public String getUrl() {
            return super.getUrl();
        }
    }
}
