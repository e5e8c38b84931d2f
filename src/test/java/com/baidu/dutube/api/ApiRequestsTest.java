package com.baidu.dutube.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.AppVersionSubscriber;
import com.baidu.dutube.api.request.DeviceApi;
import com.baidu.dutube.api.request.ExploreSubscriber;
import com.baidu.dutube.api.request.FeedbackSubscriber;
import com.baidu.dutube.api.request.HotWordsResult;
import com.baidu.dutube.api.request.SearchRequestHandler;
import com.baidu.dutube.api.request.VerticalApi;
import com.baidu.dutube.api.request.VerticalRequestHandler;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.ChannelResult;
import com.baidu.dutube.data.response.PlaylistData;
import com.baidu.dutube.data.response.SearchResult;
import com.baidu.dutube.data.response.StringListInfo;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.util.ChannelInfo;

import java.util.Arrays;

import org.junit.Test;

public class ApiRequestsTest extends AppTestCase {

    @Test
    public void homeFeedPagesCarryTheEndFlag() {
        bus().post(new VerticalApi.VerticalRequest("feed", 0));
        VideoListResult first = (VideoListResult) responses.await(VerticalApi.VerticalResponse.class).payload;
        assertEquals(10, first.videos.length);
        assertEquals(0, first.pageIndex);

        responses.events.clear();
        bus().post(new VerticalApi.VerticalRequest("feed", 2));
        VideoListResult last = (VideoListResult) responses.await(VerticalApi.VerticalResponse.class).payload;
        assertEquals(10, last.videos.length);
        assertEquals(1, last.pageIndex);
    }

    @Test
    public void searchAndSuggestionsComeFromTitles() {
        bus().post(new SearchRequestHandler.SearchRequestEvent(null, this, 0, "cat"));
        SearchResult found = (SearchResult) responses.await(SearchRequestHandler.SearchResponseEvent.class).payload;
        assertEquals(1, found.results.length);
        assertEquals("cat-vs-cucumber", found.results[0].urlId);

        bus().post(new SearchRequestHandler.SuggestRequestEvent("tam", null, "tam"));
        SearchRequestHandler.SuggestResponseEvent suggest =
                responses.await(SearchRequestHandler.SuggestResponseEvent.class);
        assertEquals("tam", suggest.event.source);
        assertTrue(Arrays.asList(((StringListInfo) suggest.payload).names).contains("Tamally Maak - Music Video"));
    }

    @Test
    public void exploreGivesHotWordsAndTopics() {
        bus().post(new SearchRequestHandler.TopicRequestEvent(null, this));
        HotWordsResult result = (HotWordsResult) responses.await(SearchRequestHandler.TopicResponseEvent.class).payload;
        assertTrue(result.hotWords.contains("penalty"));
        assertEquals("Summer Hits", result.topics.get(0).name);
    }

    @Test
    public void topicListAndTopicVideos() {
        bus().post(new AppVersionSubscriber.TopicListRequest(true));
        PlaylistData topics = (PlaylistData) responses.await(AppVersionSubscriber.TopicListResult.class).payload;
        assertEquals(4, topics.entries.size());
        assertEquals("12", topics.entries.get(1).tagId);

        bus().post(new AppVersionSubscriber.TopicVideoRequest(0, "12", true));
        VideoListResult videos = (VideoListResult) responses.await(AppVersionSubscriber.TopicVideoResult.class).payload;
        assertEquals(5, videos.videos.length);
        assertEquals("office-prank", videos.videos[0].urlId);
    }

    @Test
    public void commentsOfAVideoPageToTheEnd() {
        bus().post(new ExploreSubscriber.VideoCommentRequest("c", null, "tamally-maak", 0, 10, true));
        ChannelResult first = (ChannelResult) responses.await(ExploreSubscriber.VideoCommentResult.class).payload;
        assertEquals(10, first.channels.size());
        assertEquals(0, first.limit);

        responses.events.clear();
        bus().post(new ExploreSubscriber.VideoCommentRequest("c", null, "tamally-maak", 1, 10, true));
        ChannelResult second = (ChannelResult) responses.await(ExploreSubscriber.VideoCommentResult.class).payload;
        assertEquals(4, second.channels.size());
        assertEquals(1, second.limit);
    }

    @Test
    public void relatedVideosShareTheVideosCategory() {
        VideoInfo video = new VideoInfo();
        video.urlId = "office-prank";
        bus().post(new VerticalRequestHandler.VerticalRequestEvent(null, this, video, true, true));
        SearchResult related = (SearchResult) responses.await(VerticalRequestHandler.VerticalResponseEvent.class).payload;
        assertEquals(6, related.results.length);
        for (VideoInfo v : related.results) {
            assertNotEquals("office-prank", v.urlId);
            assertEquals(2, v.playbackPosition);
        }
    }

    @Test
    public void likeAndDeviceRegistrationReachTheServer() {
        int likes = server.likes("desert-rose");
        bus().post(new FeedbackSubscriber.FeedbackRequest("desert-rose", 0));
        responses.await(FeedbackSubscriber.FeedbackResult.class);
        assertEquals(likes + 1, server.likes("desert-rose"));

        ChannelInfo.setRegistrationId("gcm-reg-test");
        bus().post(new DeviceApi.RegisterDeviceRequest());
        waitUntil(() -> server.received("device").stream()
                .anyMatch(device -> "gcm-reg-test".equals(device.get("reg_id"))));
    }

    @Test
    public void diskCopyAnswersWhenTheNetworkIsNotAskedFirst() {
        bus().post(new AppVersionSubscriber.TopicListRequest(true));
        responses.await(AppVersionSubscriber.TopicListResult.class);
        responses.events.clear();
        server.failing("topiclist", true);

        bus().post(new AppVersionSubscriber.TopicListRequest(false));
        AppVersionSubscriber.TopicListResult cached = responses.await(AppVersionSubscriber.TopicListResult.class);
        assertTrue(cached.succeeded);
        assertEquals(4, ((PlaylistData) cached.payload).entries.size());
        assertEquals(1, server.count("topiclist"));
    }

    @Test
    public void malformedAnswerGivesAnUnsuccessfulEvent() {
        server.malformed("vertical", true);
        bus().post(new VerticalApi.VerticalRequest("feed", 1));
        assertFalse(responses.await(VerticalApi.VerticalResponse.class).succeeded);
    }
}
