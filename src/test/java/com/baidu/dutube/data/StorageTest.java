package com.baidu.dutube.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.dao.HistoryDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.dao.PraiseRecord;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.HistoryCleanEvent;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.subscriber.CategorySubscriber;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;
import com.baidu.dutube.fragment.CategoryMenuManager;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.data.model.PlayTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StorageTest extends AppTestCase {


    private void saveHistory(VideoInfo v) {
        responses.events.clear();
        bus().post(new LibrarySubscriber.HistoryRequestEvent(this, true, new VideoHistory(v)));
        responses.await(LibrarySubscriber.FavoriteResultEvent.class);
    }

    @Test
    public void historyIsNewestFirstAndDeletes() {
        for (VideoHistory h : DataDao.getAllHistory()) {
            DataDao.deleteHistory(h.getId());
        }
        saveHistory(video("h-one"));
        saveHistory(video("h-two"));
        saveHistory(video("h-one"));

        List<VideoHistory> history = DataDao.getAllHistory();
        assertEquals(2, history.size());
        assertEquals("h-one", history.get(0).urlId);
        assertEquals("h-two", history.get(1).urlId);

        DataDao.deleteHistory(history.get(1).getId());
        assertEquals(1, DataDao.getAllHistory().size());
        DataDao.deleteHistory(history.get(0).getId());
        assertTrue(DataDao.getAllHistory().isEmpty());
    }

    @Test
    public void favorRequestAddsAndUnfavorRemoves() {
        VideoInfo v = video("fav-one");
        bus().post(new LibrarySubscriber.FavoriteRequestEvent(this, true, new VideoFavorite(v)));
        responses.await(LibrarySubscriber.FavoriteResultEvent.class);
        assertTrue(DataDao.isFavorite(v.url));
        assertEquals("fav-one", DataDao.getFavoriteByUrl(v.url).urlId);

        bus().post(new LibrarySubscriber.UrlRequestEvent(this, true, v.url));
        responses.await(LibrarySubscriber.UrlResultEvent.class);
        assertFalse(DataDao.isFavorite(v.url));
        assertNull(DataDao.getFavoriteByUrl(v.url));
    }

    @Test
    public void likeIsStoredReadBackAndDeleted() {
        String md5 = PraiseDao.getUrlMd5(video("liked-one"));
        PraiseRecord like = new PraiseRecord();
        like.urlId = md5;
        like.priaseCount = 11;
        like.selfPriase = true;
        PraiseDao.save(like);
        like = new PraiseRecord();
        like.urlId = md5;
        like.priaseCount = 12;
        PraiseDao.save(like);

        assertEquals(12, PraiseDao.get(md5).priaseCount);
        PraiseDao.delete(md5);
        assertNull(PraiseDao.get(md5));
    }

    @Test
    public void categoryMenuReordersStoredCategories() {
        ChannelInfo.setLanguage("en");
        List<Category> saved = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            Category c = new Category();
            c.idNumber = id;
            c.label = "cat" + id;
            c.added = true;
            c.language = "en";
            saved.add(c);
        }
        CategoryDao.saveCategories(saved, "en");
        List<Category> stored = CategoryDao.getCategories(true);
        assertEquals(Arrays.asList(1, 2, 3), ids(stored));

        CategoryMenuManager.CategoryMenuEvent menu = new CategoryMenuManager.CategoryMenuEvent(-1);
        Category second = stored.get(1);
        second.added = false;
        menu.addedItems = new ArrayList<>(Arrays.asList(stored.get(2), stored.get(0)));
        menu.removedItems = new ArrayList<>(Arrays.asList(second));
        menu.currentItems = stored;
        menu.item = stored.get(2);
        bus().post(menu);
        responses.await(CategorySubscriber.ResultEvent.class);

        assertEquals(Arrays.asList(3, 1), ids(CategoryDao.getCategories(true)));
        assertEquals(Arrays.asList(2), ids(CategoryDao.getCategories(false)));
    }

    private static List<Integer> ids(List<Category> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Category c : categories) {
            ids.add(c.idNumber);
        }
        return ids;
    }

    @Test
    public void searchHistoryIsNewestFirstAndClears() {
        HistoryDao.clear();
        for (String word : new String[] {"first", "second"}) {
            HistoryCleanEvent row = new HistoryCleanEvent();
            row.keywords = word;
            HistoryDao.insert(row);
        }
        assertEquals("second", HistoryDao.getAll().get(0).keywords);
        assertEquals("first", HistoryDao.getAll().get(1).keywords);
        HistoryDao.clear();
        assertTrue(HistoryDao.getAll().isEmpty());
    }

    @Test
    public void hubHandsCategoryVideosToThatCategorysCallback() {
        Recorder comedy = new Recorder();
        Recorder sports = new Recorder();
        EventRouter.favoriteManager.subscribe();
        EventRouter.favoriteManager.setCallback(2, comedy);
        EventRouter.favoriteManager.setCallback(3, sports);
        EventRouter.favoriteManager.refresh(2, false, true);

        waitUntil(() -> comedy.items != null);
        assertEquals(7, comedy.items.size());
        for (VideoInfo v : comedy.items) {
            assertEquals(2, v.playbackPosition);
        }
        assertNull(sports.items);
        EventRouter.INSTANCE.clear();
    }

    static class Recorder implements EventRouter.DataCallback {
        List<VideoInfo> items;

        @Override
        public void onItemsLoaded(EventRouter.DataResult result, List<VideoInfo> loaded) {
            items = loaded;
        }

        @Override
        public void onGridLoaded(PlayTag[][] sections) {
        }

        @Override
        public void onItemLoaded(VideoInfo item) {
        }
    }

    @Test
    public void analyticsEventReachesTheServerLog() {
        Analytics.reportEvent("home", "refresh");
        waitUntil(() -> server.count("log") > 0);
        assertEquals("home", server.received("log").get(0).get("page"));
        assertEquals("refresh", server.received("log").get(0).get("action"));
    }
}
