/*
 * Checks the category page opened from a home row's label. It asks /videolist with catg and pn,
 * loads the next page on an upward drag, and refreshes in place on a downward drag. The back key
 * closes it. Reopening while the stored rows are fresh makes no request. A failing reload shows
 * the net error view again. The start also replaces the stored category list with the server's
 * list. Helpers read the page's title and rows, count VideoListResult events, and fetch the last
 * query the server received.
 */
package com.baidu.dutube.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.CategoryListApi;
import com.baidu.dutube.api.request.VideoListRequester;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.main.MainActivity;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 10: a home row's category label opens that category's page (/videolist with catg), cached. */
public class CategoryPageTest extends AppTestCase {

    /** The page's list once it shows the rows (it has a header and a footer row). */
    private static ListView categoryRows(MainActivity activity, String label, int rows) {
        // The title must match first, so a wrong row's page fails here instead of timing out on
        // its row count.
        assertEquals(label, ((TextView) activity.findViewById(R.id.favorite_title_right_name)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The two extra adapter items are the list's header and footer, so 8 videos give a count
        // of 10.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    private long answers() {
        // Counts every VideoListResult posted so far, so a test can wait for the nth answer,
        // whatever the request kind.
        return responses.events.stream().filter(e -> e instanceof VideoListRequester.VideoListResult).count();
    }

    private static Map<String, String> lastAsked() {
        // The received list is in arrival order, so index count − 1 is the newest query.
        return server.received("videolist").get(server.count("videolist") - 1);
    }

    @Test
    public void labelOpensTheCategoryPageWhichLoadsMoreAndRefreshesAndBackCloses() {
        MainActivity activity = openCategoryOfRow(launch(MainActivity.class).get(), 1);
        ListView list = categoryRows(activity, "Music", 8);
        assertEquals("1", lastAsked().get("catg"));
        // The first page is numbered 0, so the load-more below must ask pn 1.
        assertEquals("0", lastAsked().get("pn"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progressbar_list).getVisibility());

        // A long upward drag reaches the list's end and triggers load-more, asking the next page
        // without refresh.
        drag(list, 400, -10000);
        waitUntil(() -> answers() == 2);
        assertEquals("1", lastAsked().get("pn"));
        assertEquals("0", lastAsked().get("refresh"));

        // A downward drag pulls to refresh. It asks again for catg 1 with refresh 1, and the count
        // stays 10, so refreshed rows replace the old ones instead of adding to them.
        drag(list, 100, 10000);
        waitUntil(() -> answers() == 3);
        assertEquals("1", lastAsked().get("catg"));
        assertEquals("1", lastAsked().get("refresh"));
        assertEquals(8 + 2, list.getAdapter().getCount());

        activity.onBackPressed();
        // Idling lets the pending fragment removal commit before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoClassifyTag));
    }

    @Test
    public void reopeningWhileFreshShowsTheStoredRowsWithoutARequest() {
        MainActivity activity = openCategoryOfRow(launch(MainActivity.class).get(), 9);
        categoryRows(activity, "Comedy", 7);
        activity.findViewById(R.id.video_classify_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoClassifyTag));

        // Reopening row 9's page must post no CategoryVideoListRequest, because its rows were
        // stored by the first opening.
        assertEquals(0, asked(VideoListRequester.CategoryVideoListRequest.class, () -> {
            openCategoryOfRow(activity, 9);
            categoryRows(activity, "Comedy", 7);
        }));
        // The server saw one videolist query in total: the first opening's.
        assertEquals(1, server.count("videolist"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progressbar_list).getVisibility());
    }

    @Test
    public void aReloadThatFailsAgainShowsTheNetErrorViewAgain() {
        server.failing("videolist", true);
        View page = openCategoryOfRow(launch(MainActivity.class).get(), 1).findViewById(R.id.video_category);
        // The error view comes from a stub that is inflated only on failure, so its id resolves
        // only once the failure has been shown.
        waitUntil(() -> page.findViewById(R.id.video_stub_net_error) != null);
        page.findViewById(R.id.reload).performClick();
        waitUntil(() -> answers() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_stub_net_error).getVisibility());
        // Switches the failure back off so later queries in this app run succeed.
        server.failing("videolist", false);
    }

    /** The start stores the server's category list (/catglist), which the rows' labels come from. */
    @Test
    public void aStoredCategoryTheServerNoLongerListsIsDropped() {
        // Seeds a stored category with id 99, which the server's list lacks, before the start
        // fetches /catglist.
        Category gone = new Category();
        gone.idNumber = 99;
        gone.label = "Gone";
        CategoryDao.replaceCategories(new ArrayList<>(List.of(gone)), "en", true);
        launch(MainActivity.class);
        // The replacement happens when CategoryListResult arrives, so the lookups wait for it.
        responses.await(CategoryListApi.CategoryListResult.class);
        assertNull(CategoryDao.getCategory(99));
        assertEquals("Music", CategoryDao.getCategory(1).label);
    }
}
