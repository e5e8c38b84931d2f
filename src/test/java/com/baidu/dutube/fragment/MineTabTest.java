/*
 * Covers the Mine tab, its History and Likes lists, and the database upgrade. Each test first
 * empties stored history and favorites through DataDao, then seeds rows and opens the Mine page.
 * From there it opens the History or Likes list into the full-screen fragment. Helpers click views
 * inside that fragment and idle the main looper so each click's work finishes. They build rows
 * with the adapter's getView, read titles from adapter items and ids from stored rows, and wait
 * for the detail page to have its video and views. The checks cover newest-first order and the
 * edit mode's select, delete and confirm steps. They also cover the row menu's favorite action and
 * the Mine previews refreshing after playing or favoriting. The last test builds a first-version
 * database and upgrades it to version 4.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.VideoCategoryItem;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.SettingActivity;
import com.duvideos.amrdiabmusic.R;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the Mine tab's previews and rows, the History list and the Likes list. */
public class MineTabTest extends AppTestCase {
    private MainActivity activity;

    /**
     * Clears both tables so each test starts from no history and no favorites, whatever earlier
     * tests stored.
     */
    @Before
    public void emptyStorage() {
        for (VideoHistory h : DataDao.getAllHistory()) {
            DataDao.deleteHistory(h.getId());
        }
        for (VideoFavorite f : DataDao.getAllFavorites()) {
            DataDao.deleteFavorite(f.getId());
        }
    }


    /** Stores the videos as watched, the last one newest. */
    private static void watched(String... ids) {
        // Before each save, waits until the clock has moved past the previous millisecond, so no
        // two seeded videos can share a timestamp.
        for (String id : ids) {
            long t = System.currentTimeMillis();
            waitUntil(() -> System.currentTimeMillis() > t);
            DataDao.saveHistory(new VideoHistory(video(id)));
        }
    }

    private static void liked(String... ids) {
        for (String id : ids) {
            DataDao.saveFavorite(new VideoFavorite(video(id)));
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the main screen, switches to the Mine tab and returns its fragment once the tab switch
     * has run.
     */
    private MeFragment openMine() {
        activity = launch(MainActivity.class).get();
        activity.findViewById(R.id.bottom_mine).performClick();
        idle();
        return (MeFragment) fragment(MainActivity.meFragmentTag);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens History (or Likes) from the Mine page's row and returns its list. */
    private ListView openList(int row) {
        // R.id.txt_history opens History and R.id.txt_favorites opens Likes. Both show their rows
        // in the me_list inside full_fragment.
        openMine().getView().findViewById(row).performClick();
        idle();
        return (ListView) activity.findViewById(R.id.full_fragment).findViewById(R.id.me_list);
    }

    /**
     * Searches only inside full_fragment, where the opened list's edit, select-all and delete
     * buttons live, and returns the clicked view so its text can be checked.
     */
    private View click(int id) {
        View v = activity.findViewById(R.id.full_fragment).findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    /**
     * Builds a fresh row view through the adapter, without scrolling. Clicks on it reach the
     * handlers the adapter set.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((VideoInfo) adapter.getItem(i)).title);
        }
        return titles;
    }

    private static List<String> stored(List<? extends VideoInfo> rows) {
        List<String> ids = new ArrayList<>();
        for (VideoInfo v : rows) {
            ids.add(v.urlId);
        }
        return ids;
    }

    private VideoDetailFragment playing() {
        VideoDetailFragment page = (VideoDetailFragment) fragment(MainActivity.videoDetailTag);
        // The detail page fills its video and view holder after it is shown, so both are waited
        // for before use.
        waitUntil(() -> page.currentVideo != null && page.viewHolder != null);
        return page;
    }

    private static void itemClick(AbsListView list, int position) {
        // Passes 0 as the row id; the click is handled by position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void minePreviewsRefreshAfterWatchingAndFavoritingAndRowsOpenTheirPages() {
        watched("tamally-maak");
        MeFragment me = openMine();
        View page = me.getView();
        AbsListView history = (AbsListView) page.findViewById(R.id.history_list);
        AbsListView likes = (AbsListView) page.findViewById(R.id.likes_list);
        // With one watched video and no favorites, the Viewed preview shows while the Liked
        // preview stays hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.history_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.likes_layout).getVisibility());
        assertEquals(1, history.getAdapter().getCount());

        // a viewed video plays; favoriting it on its page shows it under Liked
        itemClick(history, 0);
        VideoDetailFragment detail = playing();
        assertEquals("tamally-maak", detail.currentVideo.urlId);
        // Favoriting on the detail page must reach the Mine page, whose Liked grid then shows one
        // item and appears.
        detail.viewHolder.favorButton.performClick();
        waitUntil(() -> likes.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.likes_layout).getVisibility());
        assertTrue(DataDao.isFavorite(detail.currentVideo.url));

        // watching a related video puts it first in Viewed
        ListView related = detail.viewHolder.suggestionList;
        waitUntil(() -> related.getAdapter().getCount() > 2);
        // Skips the suggestion list's header rows, so pos is the first related video.
        int pos = related.getHeaderViewsCount();
        VideoInfo next = (VideoInfo) related.getAdapter().getItem(pos);
        related.performItemClick(related.getAdapter().getView(pos, null, related), pos, 0);
        waitUntil(() -> history.getAdapter().getCount() == 2);
        // The video just watched becomes item 0 of Viewed, ahead of "tamally-maak".
        assertEquals(next.urlId, ((VideoInfo) history.getAdapter().getItem(0)).urlId);

        // a liked video plays from its grid
        itemClick(likes, 0);
        waitUntil(() -> "tamally-maak".equals(detail.currentVideo.urlId));

        // The version row starts SettingActivity, and the rating row starts an ACTION_VIEW intent
        // on the market URL with the app's package name.
        page.findViewById(R.id.txt_version).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        page.findViewById(R.id.txt_score).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void historyListsNewestFirstDeletesARowAndItsMenuFavorites() {
        watched("one", "two", "three");
        ListView list = openList(R.id.txt_history);
        // The seeded order was one, two, three, so the newest first list is three, two, one.
        assertEquals(List.of("three", "two", "one"), titles(list.getAdapter()));

        // edit mode: one selected row is deleted without asking
        click(R.id.edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_bottom_layout).getVisibility());
        row(list, 1).performClick();
        idle();
        TextView delete = (TextView) activity.findViewById(R.id.full_fragment).findViewById(R.id.delete_btn);
        // The delete button's label carries the selection count, here (1) after selecting "two".
        assertEquals(activity.getString(R.string.delete) + " (1)", delete.getText().toString());
        click(R.id.delete_btn);
        // A single selected row is deleted without a confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("three", "one"), stored(DataDao.getAllHistory()));
        assertEquals(List.of("three", "one"), titles(list.getAdapter()));
        // Leaves edit mode so the next row clicks open menus and videos instead of selecting rows.
        click(R.id.edit);

        // a row's menu favorites its video, and the Mine page shows it
        row(list, 0).findViewById(R.id.more).performClick();
        idle();
        // The row's more button opens a popup whose collection entry favorites that row's video.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_collection).performClick();
        idle();
        assertTrue(DataDao.isFavorite(video("three").url));
        MeFragment me = (MeFragment) fragment(MainActivity.meFragmentTag);
        assertEquals(1, ((AbsListView) me.getView().findViewById(R.id.likes_list)).getAdapter().getCount());

        // a row plays its video; closing the list shows it first in Viewed
        row(list, 1).performClick();
        assertEquals("one", playing().currentVideo.urlId);
        // Waits for the history update from playing "one" before closing the list, so the Viewed
        // preview read below includes it.
        responses.await(LibrarySubscriber.HistoryResultEvent.class);
        click(R.id.me_title);
        assertNull(fragment(MainActivity.historyFragmentTag));
        // Closing the list shows the Viewed preview with the video played last ("one") first.
        assertEquals(List.of("one", "three"), titles(
                ((AbsListView) me.getView().findViewById(R.id.history_list)).getAdapter()));
    }

    @Test
    public void likesListSelectsAllAndDeletesOnlyWhenConfirmed() {
        liked("one", "two", "three");
        ListView list = openList(R.id.txt_favorites);
        assertEquals(List.of("three", "two", "one"), titles(list.getAdapter()));
        // Likes are also newest first, so row 2 is "one".
        row(list, 2).performClick();
        assertEquals("one", playing().currentVideo.urlId);

        click(R.id.edit);
        // In edit mode, clicking row 0 selects "three". With a single selection, delete needs no
        // confirmation.
        row(list, 0).performClick();
        idle();
        click(R.id.delete_btn);
        assertEquals(List.of("two", "one"), stored(DataDao.getAllFavorites()));

        // With every row selected, the select-all button reads Cancel.
        TextView selectAll = (TextView) click(R.id.select_all_btn);
        assertEquals(activity.getString(R.string.cancel), selectAll.getText().toString());
        click(R.id.delete_btn);
        // Deleting all selected rows asks first. Cancel closes the dialog and deletes nothing, so
        // both likes remain.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cancel_btn).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertEquals(2, DataDao.getAllFavorites().size());
        assertEquals(2, list.getAdapter().getCount());

        click(R.id.delete_btn);
        // The dialog's own delete button confirms. The table empties, the empty view shows and the
        // edit bar is hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        idle();
        assertTrue(DataDao.getAllFavorites().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.history_bottom_layout).getVisibility());
    }

    @Test
    public void historySelectAllThenDeleteClearsAllAfterAsking() {
        watched("one", "two");
        ListView list = openList(R.id.txt_history);
        click(R.id.edit);
        click(R.id.select_all_btn);
        TextView delete = (TextView) click(R.id.delete_btn);
        // Select-all selected both rows, so the label reads (2).
        assertEquals(activity.getString(R.string.delete) + " (2)", delete.getText().toString());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel_btn).performClick();
        // The cancelled dialog left both history rows stored.
        assertEquals(2, DataDao.getAllHistory().size());

        click(R.id.delete_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        idle();
        assertTrue(DataDao.getAllHistory().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        activity.onBackPressed();
        idle();
        assertNull(fragment(MainActivity.historyFragmentTag));
        MeFragment me = (MeFragment) fragment(MainActivity.meFragmentTag);
        // With no history left, the Mine page hides its Viewed preview.
        assertEquals(View.GONE, me.getView().findViewById(R.id.history_layout).getVisibility());
    }

    @Test
    public void emptyListsShowTheirEmptyViewAndNoEditMode() {
        View me = openMine().getView();
        assertEquals(View.GONE, me.findViewById(R.id.history_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.likes_layout).getVisibility());
        // Both lists open with no stored rows, so each shows its empty view. Turning on edit mode
        // there shows no bottom bar, and the title closes the list before the next pass.
        for (int row : new int[] {R.id.txt_history, R.id.txt_favorites}) {
            me.findViewById(row).performClick();
            idle();
            View list = activity.findViewById(R.id.full_fragment);
            assertEquals(0, ((ListView) list.findViewById(R.id.me_list)).getAdapter().getCount());
            assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
            click(R.id.edit);
            assertEquals(View.GONE, list.findViewById(R.id.history_bottom_layout).getVisibility());
            click(R.id.me_title);
        }
    }

    /** A phone upgrading from the first database, before the category cache and the later columns. */
    @Test
    public void anUpgradeFromTheFirstDatabaseAddsEveryLaterTableAndColumn() throws Exception {
        // A separate database file, so the upgrade runs on a schema built only for this test.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("first.db"), null);
        AndroidConnectionSource source = new AndroidConnectionSource(db);
        TableUtils.createTable(source, Category.class);
        TableUtils.createTable(source, VideoHistory.class);
        // Each pair becomes ALTER TABLE table DROP COLUMN column; for example "category max_page"
        // drops max_page from category. This leaves the columns the upgrade has to add.
        for (String column : new String[] {"category max_page", "category last_update",
                "browse_history video_classify", "browse_history showType", "browse_history adStyle"}) {
            db.execSQL("ALTER TABLE " + column.replace(" ", " DROP COLUMN "));
        }
        // Runs every step from version 1 to 4 on this database.
        DatabaseHelper.getInstance().onUpgrade(db, source, 1, 4);
        Dao<VideoHistory, Integer> history = DaoManager.createDao(source, VideoHistory.class);
        // Writing and reading a history row proves that the re-added columns exist.
        history.create(new VideoHistory(video("one")));
        assertEquals("one", history.queryForAll().get(0).urlId);
        // The upgrade also created the VideoCategoryItem table, empty.
        assertEquals(0, DaoManager.createDao(source, VideoCategoryItem.class).countOf());
    }
}
