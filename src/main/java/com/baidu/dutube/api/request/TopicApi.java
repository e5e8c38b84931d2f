/*
 * Routes two topic requests from the event bus to sendRequest. TopicListRequest fetches the list
 * of topics, is answered as TopicListResult and is parsed by TopicParser. TopicVideoRequest
 * fetches one page of videos within a topic, is answered as TopicVideoResult and is parsed by
 * TopicDetailParser. Both requests pass the current language as their first constructor argument
 * and no extra value.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.LocaleUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

public class TopicApi extends ApiRequestHandler {


   public TopicApi(EventBus eventBus, DiskLruCache diskCache ) {
        super(eventBus,diskCache);
    }
    public void onEvent(TopicVideoRequest event) {
        sendRequest(event, TopicVideoResult.class);
    }
    public void onEvent(TopicListRequest event) {
        sendRequest(event, TopicListResult.class);
    }
    public static class TopicListResult extends ResponseEvent {

        public TopicListResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }

    }
    public static class TopicListRequest extends RequestEvent{
        public final boolean firstPage;

        public TopicListRequest(boolean refresh) {
           // firstPage simply mirrors refresh, so a refreshed load counts as the first page.
           super(LocaleUtils.getLanguage(), null,refresh, parser);
           this.firstPage = refresh;
        }

        static ResponseParser parser = new TopicParser();
        @Override
        protected String getPath() {
            return "/dutube/api/topiclist";
        }
        @Override
        public String getCacheKey() {
            // There is one key per language, whatever refresh holds; for language "en" it is
            // "video_topicen".
            return ("video_topic" + LocaleUtils.getLanguage()).toLowerCase() ;
        }
        @Override
        protected String getExtraParams() {
            return "";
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
    public static class TopicVideoResult extends ResponseEvent {

        public TopicVideoResult(RequestEvent requestEvent, Boolean result, Object object) {
            super(requestEvent, result, object);
        }

    }


    public static class TopicVideoRequest extends RequestEvent {

        private final String topicId;

        private final int pageNumber;
        private final int pageSize;
        private final boolean firstPage;
        static ResponseParser parser = new TopicDetailParser();

        public TopicVideoRequest (int pageNumber, String topicId,boolean firstPage) {
            // refresh is always passed as true here, whatever firstPage holds.
            super(LocaleUtils.getLanguage(),null, true,parser);
            this.topicId = topicId;
            this.pageNumber = pageNumber;
            // Page size is fixed at 10 and is not range-checked as it is in VideoListRequest.
            this.pageSize = 10;
            this.firstPage = firstPage;
        }
        public boolean isFirstPage(){
            return firstPage;
        }
        @Override
        protected String getPath() {
            return "/dutube/api/videolist";
        }
        @Override
        public String getCacheKey() {
            // Example: topic "T9", page 2 gives "request_video_topic_t9-2"; unlike the video-list
            // keys, it leaves out the language and page size.
            return ("request_video_topic_" + topicId + "-" + pageNumber).toLowerCase() ;
        }
        @Override
        protected String getExtraParams() {
            // Example: topic "T9", page 2 gives "topic_id=T9&pn=2&rn=10".
            StringBuilder sb = new StringBuilder("topic_id=");
            sb.append(topicId) ;
            sb.append("&pn=").append(pageNumber).append("&rn=").append(pageSize);
            return sb.toString();
        }
        @Override
        public String getUrl() {
            // Logs the full URL before returning it, so the base getUrl is called twice.
            ConditionalLog.info("fan","requestTopicDetailList url = "+ super.getUrl() );
            return super.getUrl();
        }
        @Override
        protected boolean isEnvIncluded() {
            return true;
        }

    }
}
