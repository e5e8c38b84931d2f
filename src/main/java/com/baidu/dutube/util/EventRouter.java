/*
 * Pages register a DataCallback per category id, or in the single tag or hot slot. refresh,
 * pullRefresh and loadMore post a category request whose DataResult records the load kind and
 * whose extra names the route, either this hub or the tag callback. When the answer arrives, that
 * extra and the category id pick the callback. add and remove write the favorite store and notify
 * every LoadListener only when the write succeeds. subscribe must run before any answers can
 * arrive.
 */
package com.baidu.dutube.util;

import android.util.SparseArray;

import com.baidu.dutube.api.request.ApiRequestHandler;
import com.baidu.dutube.api.request.TopicApi;
import com.baidu.dutube.api.request.InitApi;
import com.baidu.dutube.api.request.VideoListRequester;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.PlaylistData;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;

import java.util.Arrays;
import java.util.List;

/**
 * The feed hub, which MainActivity registers on the bus: posts the category, tag, hot and topic
 * requests of the pages and hands each answer to the callback of its page; keeps the favorite
 * listeners of the adapters.
 */
public class EventRouter {

    public static final EventRouter INSTANCE = new EventRouter();

    /**
     * Static and keyed by category id: registering again for an id replaces the earlier listener,
     * and it survives clearCallbacks.
     */
    private static final SparseArray<LoadListener> listeners = new SparseArray<LoadListener>();

    /**
     * One callback per category id. A second setCallback for the same id replaces the first.
     */
    private final SparseArray<DataCallback> callbacks = new SparseArray<DataCallback>();
    private DataCallback tagCallback;
    private DataCallback hotCallback;

    /**
     * Built by the load methods and carried as the request's source. deliver hands it back
     * unchanged so the callback knows which kind of load finished.
     */
    public static class DataResult {
        public String language;
        public boolean firstPage;
        public boolean initial;
        public boolean autoRefresh;
        public boolean notifyNew;
        public boolean loadMore;
        public boolean pullRefresh;
        public boolean reload;
        public boolean refresh;
    }

    public interface DataCallback {
        void onItemsLoaded(DataResult result, List<VideoInfo> items);

        void onGridLoaded(PlayTag[][] sections);

        void onItemLoaded(VideoInfo item);

        /**
         * No-op defaults, so a callback needs to override only what it handles.
         */
        default void onLoadError(int code) {
        }

        default void onPositionChanged(int position) {
        }
    }

    public interface LoadListener {
        void onFavorChanged(String id, boolean favorite, VideoFavorite video);
    }

    public static class VideoUpdateEvent {
        public final VideoInfo video;

        public VideoUpdateEvent(VideoInfo video) {
            this.video = video;
        }
    }

    public static void register(int categoryId, LoadListener listener) {
        listeners.put(categoryId, listener);
    }

    public static void reset() {
        listeners.clear();
    }

    public static void add(VideoInfo video) {
        VideoFavorite favorite = new VideoFavorite(video);
        // Listeners are told only when saveFavorite reports success, so a failed write changes no
        // adapter.
        if (DataDao.saveFavorite(favorite)) {
            notifyFavor(video, true, favorite);
        }
    }

    public static void remove(VideoInfo video) {
        // Removal is keyed by the video's url, and listeners get a fresh VideoFavorite built from
        // the video.
        if (DataDao.removeFavorite(video.url)) {
            notifyFavor(video, false, new VideoFavorite(video));
        }
    }

    private static void notifyFavor(VideoInfo video, boolean favorite, VideoFavorite vf) {
        // Every registered listener is called, in ascending category-id order as SparseArray keeps
        // its keys sorted.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onFavorChanged(video.getVideoId(), favorite, vf);
        }
    }

    public void setCallback(int categoryId, DataCallback callback) {
        callbacks.put(categoryId, callback);
    }

    public void setTagCallback(DataCallback callback) {
        tagCallback = callback;
    }

    public void setHotCallback(DataCallback callback) {
        hotCallback = callback;
    }

    /**
     * Answers that later arrive for this category find no callback and are dropped.
     */
    public void unsubscribe(int categoryId) {
        callbacks.remove(categoryId);
    }

    /**
     * Favorite listeners are left in place. Use clear to drop them as well.
     */
    public void clearCallbacks() {
        callbacks.clear();
        tagCallback = null;
        hotCallback = null;
    }

    public void clear() {
        clearCallbacks();
        reset();
    }

    public void subscribe() {
        // Checking first means repeated calls register the hub only once.
        if (!CacheManager.getInstance().getEventBus().isRegistered(this)) {
            CacheManager.getInstance().getEventBus().register(this);
        }
    }

    public void refresh(int categoryId, boolean isTag, boolean notifyNew) {
        DataResult result = new DataResult();
        result.autoRefresh = true;
        result.refresh = true;
        result.notifyNew = notifyNew;
        // For example, refresh(5, false, true) asks for category 5, page 0 with 10 items, refresh
        // true, and sets autoRefresh, refresh and notifyNew in the result.
        requestVideos(result, categoryId, 0, 10, isTag, true);
    }

    public void pullRefresh(int categoryId, int page, int size, boolean isTag, boolean notifyNew) {
        DataResult result = new DataResult();
        result.pullRefresh = true;
        result.notifyNew = notifyNew;
        requestVideos(result, categoryId, page, size, isTag, true);
    }

    public void loadMore(int categoryId, int page, int size, boolean isTag) {
        DataResult result = new DataResult();
        result.loadMore = true;
        // Unlike the two refresh paths, load more posts with refresh false.
        requestVideos(result, categoryId, page, size, isTag, false);
    }

    // a tag-details page (the category page over the home) asks for its category too; its answer
    // goes to the tag slot, so the request names that callback instead of the hub
    private void requestVideos(DataResult result, int categoryId, int page, int size, boolean isTag, boolean refresh) {
        // For a tag request posted while no tag callback is set, the extra is null and the answer
        // is later dropped.
        CacheManager.getInstance().getEventBus().post(new VideoListRequester.CategoryVideoListRequest(
                result, isTag ? tagCallback : this, categoryId, page, size, null, refresh));
    }

    public void loadHotVideos() {
        // The answer returns as an InitResponse and goes to the hot slot.
        CacheManager.getInstance().getEventBus().post(new InitApi.InitRequest(null, this));
    }

    public void requestTopics() {
        CacheManager.getInstance().getEventBus().post(new TopicApi.TopicListRequest(true));
    }

    public void requestFavorites() {
        CacheManager.getInstance().getEventBus().post(new LibrarySubscriber.VideoListRequestEvent(this, true));
    }

    /**
     * An extra equal to this means a category answer, looked up by id. Otherwise the answer goes
     * to the tag slot only if the extra is still that same callback. If the category was
     * unsubscribed or the tag callback replaced meanwhile, the lookup yields null and the answer
     * is dropped.
     */
    public void onEventMainThread(VideoListRequester.VideoListResult response) {
        VideoListRequester.CategoryVideoListRequest request = (VideoListRequester.CategoryVideoListRequest) response.event;
        deliver(request.extra == this ? callbacks.get(request.categoryId)
                : request.extra == tagCallback ? tagCallback : null, response);
    }

    private void deliver(DataCallback callback, ApiRequestHandler.ResponseEvent response) {
        if (callback == null) {
            return;
        }
        // A failure gives a null result and error code -1. Success without a videos array passes
        // result.code instead, for example 0 if that is what the server sent.
        VideoListResult result = response.succeeded ? (VideoListResult) response.payload : null;
        if (result != null && result.videos != null) {
            callback.onItemsLoaded((DataResult) response.event.source, Arrays.asList(result.videos));
        } else {
            callback.onLoadError(result == null ? -1 : result.code);
        }
    }

    public void onEventMainThread(InitApi.InitResponse response) {
        // With no hot page registered the answer is discarded. A failed answer becomes
        // onLoadError(-1).
        if (hotCallback == null) {
            return;
        }
        if (response.succeeded) {
            hotCallback.onGridLoaded(((PlaylistData) response.payload).groups);
        } else {
            hotCallback.onLoadError(-1);
        }
    }

    public void onEventMainThread(VideoUpdateEvent event) {
        // The changed video goes to every category callback and then to the tag and hot slots when
        // set, so each page can update its copy.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.valueAt(i).onItemLoaded(event.video);
        }
        if (tagCallback != null) {
            tagCallback.onItemLoaded(event.video);
        }
        if (hotCallback != null) {
            hotCallback.onItemLoaded(event.video);
        }
    }
}
