/*
 * Drives the Found tab and the topic pages it opens. The topic list shows four rows. Picking one
 * asks /videolist with its topic_id and shows its videos. Picking a video opens the detail page,
 * and the title closes the topic page. A failed topic list hides the list behind an error view
 * whose reload fetches it again. Pulling up a topic page asks pn 1, then pn 2. Once the server has
 * no more videos, it stops asking. The helpers idle the main looper so clicks and fragment
 * transactions finish before the views are read.
 */
package com.baidu.dutube.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.TopicApi.TopicVideoRequest;
import com.baidu.dutube.api.request.TopicApi.TopicVideoResult;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainActivity;
import com.duvideos.amrdiabmusic.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Job 9: the Found tab's topic list and the topic page opened from it. */
public class TopicsTest extends AppTestCase {

    /**
     * Kept so a test holds the launched activity's controller.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Launches the main screen and waits for its feed, so Found-tab clicks hit a fully started
     * activity.
     */
    private MainActivity home() {
        controller = launch(MainActivity.class);
        return waitForFeed(controller.get());
    }

    private static ListView foundTab(MainActivity activity) {
        activity.findViewById(R.id.bottom_found).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.found_listview);
    }

    /**
     * Idles first so pending fragment transactions commit. It returns null once the topic page has
     * been closed.
     */
    private static Fragment topicPage(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoTopicFragmentTag);
    }

    /** Checks the open topic page's title and waits for its rows (the list has a header and a footer row). */
    private static ListView topicVideos(MainActivity activity, String name, int rows) {
        View page = topicPage(activity).getView();
        assertEquals(name, ((TextView) page.findViewById(R.id.favorite_title_name)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.favorite_video_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    /**
     * The topic_id of the newest videolist query, which identifies the topic the page asked for.
     */
    private static String lastTopicAsked() {
        return server.received("videolist").get(server.count("videolist") - 1).get("topic_id");
    }

    @Test
    public void foundTabListsTopicsAndATopicRowPlaysItsVideoThenTitleCloses() {
        MainActivity activity = home();
        ListView topics = foundTab(activity);
        waitUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 4);
        // A single topiclist request means opening the tab fetched the list once.
        assertEquals(1, server.count("topiclist"));

        // Row 2 is the "Match Day" topic, whose id the server receives as 13.
        topics.performItemClick(topics.getAdapter().getView(2, null, topics), 2, 2);
        ListView videos = topicVideos(activity, "Match Day", 5);
        assertEquals("13", lastTopicAsked());
        // Adapter item 0 is the header, so item 2 is the second video.
        VideoInfo second = (VideoInfo) videos.getAdapter().getItem(2);
        assertEquals("top-10-goals", second.urlId);

        videos.performItemClick(videos.getAdapter().getView(2, null, videos), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.title, ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        // The detail fragment must be shown, not merely added while hidden.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoDetailTag).isHidden());

        // Clicking the topic page's title closes it, so the next lookup finds no fragment.
        topicPage(activity).getView().findViewById(R.id.favorite_title_name).performClick();
        assertNull(topicPage(activity));
    }

    @Test
    public void topicListFailureShowsReloadWhichLoadsAgain() {
        server.failing("topiclist", true);
        MainActivity activity = home();
        ListView topics = foundTab(activity);
        View error = activity.findViewById(R.id.found_video_stub_net_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // While the error view shows, the list itself is hidden.
        assertEquals(View.GONE, topics.getVisibility());

        server.failing("topiclist", false);
        activity.findViewById(R.id.found_reload).performClick();
        // The reload click fetches the topic list again and now gets four rows.
        waitUntil(() -> topics.getAdapter().getCount() == 4);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, topics.getVisibility());
    }

    @Test
    public void topicPagePullsUpPageByPageAndStopsAtTheEnd() {
        MainActivity activity = home();
        ListView topics = foundTab(activity);
        waitUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 4);
        topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
        // Topic 0 ("Summer Hits") starts with 10 videos, plus header and footer.
        ListView videos = topicVideos(activity, "Summer Hits", 10);

        drag(videos, 400, -10000);
        // The second page adds 2 videos, giving 12 plus header and footer.
        waitUntil(() -> videos.getAdapter().getCount() == 12 + 2);
        drag(videos, 400, -10000);
        // A third TopicVideoResult means a third request went out. Its query, index 2 in arrival
        // order, asked pn 2.
        waitUntil(() -> responses.events.stream().filter(e -> e instanceof TopicVideoResult).count() == 3);
        assertEquals("2", server.received("videolist").get(2).get("pn"));

        // After the server reported no more videos, a further pull posts no TopicVideoRequest and
        // the count stays at 14.
        assertEquals(0, asked(TopicVideoRequest.class, () -> drag(videos, 400, -10000)));
        assertEquals(12 + 2, videos.getAdapter().getCount());
    }
}
