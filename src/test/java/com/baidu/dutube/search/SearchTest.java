/*
 * Drives the search page reached from the Mine tab and checks suggestions, results, paging,
 * history and hot words against the requests the server records. openSearch must run first in each
 * test. It clears saved history, starts the app, opens the page and keeps the page's root view in
 * page, which every helper reads. The result list carries one header row and one footer row, so
 * rows, row and tapRow shift positions by one. groups renders the hot page as a short string that
 * the asserts compare as a whole.
 */
package com.baidu.dutube.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.SearchRequestHandler.SearchRequestEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SearchResponseEvent;
import com.baidu.dutube.api.request.SearchRequestHandler.SuggestResponseEvent;
import com.baidu.dutube.data.dao.HistoryDao;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainActivity;
import com.duvideos.amrdiabmusic.R;

import java.util.Map;

import org.junit.Test;

public class SearchTest extends AppTestCase {

    private MainActivity activity;
    private View page;

    /** Starts the app, taps Mine in the bottom bar and the Mine page's search button; waits for the hot page. */
    private void openSearch() {
        // Clearing first means no history group exists, so the hot page starts with only its two
        // groups.
        HistoryDao.clear();
        activity = startApp();
        activity.findViewById(R.id.bottom_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.me_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.searchFragmentTag).getView();
        waitUntil(() -> hot().getExpandableListAdapter() != null);
    }

    private ExpandableListView hot() {
        return (ExpandableListView) page.findViewById(R.id.hotwords_expand_list);
    }

    private ListView list() {
        return (ListView) page.findViewById(R.id.search_result_list);
    }

    private EditText input() {
        return (EditText) page.findViewById(R.id.input_video_name);
    }

    /** Result or suggestion rows shown (the list has a header and a footer row). */
    private int rows() {
        ListAdapter a = list().getAdapter();
        // A hidden list or a missing adapter counts as zero rows; otherwise the header and footer
        // are subtracted, so a count of 22 means 20 rows.
        return list().getVisibility() != View.VISIBLE || a == null ? 0 : a.getCount() - 2;
    }

    private Object row(int i) {
        // Index 0 is the first row after the header. Suggestion rows hold plain strings and result
        // rows hold VideoInfo.
        return list().getAdapter().getItem(i + 1);
    }

    private void tapRow(int i) {
        list().performItemClick(null, i + 1, 0);
    }

    /** The hot page's groups as "title+children;" while it is shown. */
    private String groups() {
        if (hot().getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        ExpandableListAdapter a = hot().getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each group is written as its toString followed by its child count, e.g. "Trending3;"
            // for a Trending group with three children.
            b.append(a.getGroup(g)).append(a.getChildrenCount(g)).append(';');
        }
        return b.toString();
    }

    /** The shown view of the hot page with that id and text (or, with text null, the first with that id). */
    private static View find(View v, int id, String text) {
        // Searches depth-first and returns the first match in child order. When text is given, a
        // view with that id must be a TextView, or the cast fails.
        if (v.getId() == id && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private String history() {
        return activity.getString(R.string.search_divider_history);
    }

    private boolean emptyShown() {
        View empty = page.findViewById(R.id.search_stub_result);
        return empty != null && empty.getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchFromMinePageAndPlayAResult() {
        openSearch();
        // Opening the page makes one explore request, which fills the two hot groups.
        assertEquals("Trending3;Topics4;", groups());
        assertEquals(1, server.count("explore"));

        input().setText("penal");
        // Typing alone asks for suggestions, and the first sug request carries the typed text as
        // q.
        waitUntil(() -> rows() == 1);
        assertEquals("Penalty Shootout Final - Sports Video", row(0));
        assertEquals("penal", server.received("sug").get(0).get("q"));

        // Tapping a suggestion copies it into the box and searches it from page 0, and the keyword
        // becomes the first history entry.
        tapRow(0);
        assertEquals("Penalty Shootout Final - Sports Video", input().getText().toString());
        waitUntil(() -> rows() == 1 && row(0) instanceof VideoInfo);
        Map<String, String> q = server.received("search").get(0);
        assertEquals("Penalty Shootout Final - Sports Video", q.get("q"));
        assertEquals("0", q.get("pn"));
        assertEquals("Penalty Shootout Final - Sports Video", HistoryDao.getAll().get(0).keywords);

        tapRow(0);
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoDetailTag).getView();
        assertEquals("Penalty Shootout Final - Sports Video",
                ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
    }

    @Test
    public void noResultShowsEmptyViewAndClearingTheBoxShowsHistoryAndHotWords() {
        openSearch();
        // A blank query starts no search: the hot groups remain and the progress bar stays gone.
        input().setText("   ");
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trending3;Topics4;", groups());
        assertEquals(View.GONE, page.findViewById(R.id.search_video_progressbar).getVisibility());

        input().setText("zzz");
        // The search image button searches the box text, as the keyboard action does.
        page.findViewById(R.id.search_video_image).performClick();
        responses.await(SearchResponseEvent.class);
        assertTrue(emptyShown());
        assertEquals(0, rows());

        page.findViewById(R.id.clear_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the box hides the empty view and shows a history group holding the one keyword,
        // ahead of the hot groups.
        assertTrue(!emptyShown());
        assertEquals(history() + "1;Trending3;Topics4;", groups());
        assertEquals("zzz", ((TextView) find(hot(), R.id.search_group_left_item, "zzz")).getText().toString());
    }

    @Test
    public void loadMoreFetchesNextPagesUntilTheEnd() {
        openSearch();
        input().setText("video");
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 20 results, and each long upward drag asks for the next page.
        waitUntil(() -> rows() == 20);

        drag(list(), 400, -10000);
        waitUntil(() -> rows() == 30);
        drag(list(), 400, -10000);
        // The third request, for page 2, adds no rows, which is expected to mark the end.
        waitUntil(() -> server.count("search") == 3);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i), server.received("search").get(i).get("pn"));
        }

        // asked counts the SearchRequestEvents posted during the drag, and zero means no further
        // page is asked for once the end is reached.
        assertEquals(0, asked(SearchRequestEvent.class, () -> drag(list(), 400, -10000)));
        assertEquals(30, rows());
        // New pages are appended, so the first row is still the first result of page 0.
        assertEquals("Tamally Maak - Music Video", ((VideoInfo) row(0)).title);
    }

    @Test
    public void suggestionAnswerForOldTextIsDropped() {
        openSearch();
        // The answer for "pen" arrives after the box is already empty, so its suggestions must not
        // be shown.
        input().setText("pen");
        input().setText("");
        waitUntil(() -> server.count("sug") == 1 && responses.last(SuggestResponseEvent.class) != null);
        assertEquals(0, rows());
        assertEquals("Trending3;Topics4;", groups());

        input().setText("kun");
        waitUntil(() -> rows() == 1);
        assertEquals("Kunafa at Home - Cooking Video", row(0));
    }

    @Test
    public void hotWordSearchesTopicOpensAndHistoryClears() {
        openSearch();
        // Tapping a hot word fills the box with it and searches it.
        find(hot(), R.id.search_group_left_item, "kunafa").performClick();
        waitUntil(() -> rows() == 1);
        assertEquals("kunafa", input().getText().toString());
        assertEquals("Kunafa at Home - Cooking Video", ((VideoInfo) row(0)).title);

        page.findViewById(R.id.clear_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(history() + "1;Trending3;Topics4;", groups());
        // Deleting history removes its group and empties HistoryDao.
        find(hot(), R.id.delete_history_btn, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trending3;Topics4;", groups());
        assertTrue(HistoryDao.getAll().isEmpty());

        // The cover is searched within the parent of the "Match Day" name view, so the cover
        // tapped belongs to that topic.
        View topic = (View) find(hot(), R.id.topic_name, "Match Day").getParent();
        find(topic, R.id.search_group_topic_cover, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoTopicFragmentTag));
        waitUntil(() -> server.count("videolist") == 1);
        // Opening the topic fetches its video list with its topic id, 13.
        assertEquals("13", server.received("videolist").get(0).get("topic_id"));
    }

    @Test
    public void failedLoadMoreKeepsTheResultsAndTheNextPullAsksThatPageAgain() {
        openSearch();
        input().setText("video");
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows() == 20);

        // While search fails, the load-more reply comes back unsuccessful and the 20 rows already
        // shown stay.
        server.failing("search", true);
        drag(list(), 400, -10000);
        waitUntil(() -> !responses.last(SearchResponseEvent.class).succeeded);
        assertEquals(20, rows());

        server.failing("search", false);
        drag(list(), 400, -10000);
        waitUntil(() -> rows() == 30);
        // The retry asks for page 1 again, so a failed page is not skipped; the recorded pn values
        // run 0, 1, 1.
        assertEquals("1", server.received("search").get(2).get("pn"));
    }
}
