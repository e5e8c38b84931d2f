/*
 * Runs favorites and watch-history storage requests through DataDao on EventBus background
 * threads. Each request is answered with a RequestEvent subclass that wraps it. Results go through
 * BaseSubscriber.postEvent, so they are posted only while the bus is reachable and only if the
 * request's success flag was set. Saving or removing a favorite and saving history also post
 * MeFragment.RefreshEvent; deleting history does not.
 */
package com.baidu.dutube.event.subscriber;

import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.model.VideoFavorite;
import com.baidu.dutube.data.model.VideoHistory;
import com.baidu.dutube.event.BaseEvent;
import com.baidu.dutube.event.BaseSubscriber;
import com.baidu.dutube.event.RequestEvent;
import com.baidu.dutube.fragment.MeFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LibrarySubscriber extends BaseSubscriber
{
  public LibrarySubscriber(EventBus bus)
  {
    super(bus);
  }

  public void onEventBackgroundThread(LibrarySubscriber.VideoListRequestEvent request)
  {
    // A null list from the DAO marks the query failed. A non-null list counts as success, even
    // when it is empty.
    List<VideoFavorite> favorites = DataDao.getAllFavorites();
    postEvent(new LibrarySubscriber.VideoListEvent(request, favorites != null, favorites));
  }

  public void onEventBackgroundThread(LibrarySubscriber.OperationRequestEvent request)
  {
    // The DAO call takes no input from the request; the event only triggers it and identifies the
    // reply.
    boolean runOperation = DataDao.runOperation();
    postEvent(new LibrarySubscriber.OperationResultEvent(request, runOperation));
  }

  public void onEventBackgroundThread(LibrarySubscriber.FavoriteRequestEvent request)
  {
    boolean saved = DataDao.saveFavorite(request.favorite);
    postEvent(new LibrarySubscriber.FavoriteResultEvent(request, saved));
    // RefreshEvent goes straight to the bus without the success gate, so it is posted even when
    // the save failed.
    getBus().post(new MeFragment.RefreshEvent());
  }

  public void onEventBackgroundThread(LibrarySubscriber.UrlRequestEvent request)
  {
    // Removes the favorite stored under the request's URL id.
    boolean removed = DataDao.removeFavorite(request.urlId);
    postEvent(new LibrarySubscriber.UrlResultEvent(request, removed));
    getBus().post(new MeFragment.RefreshEvent());
  }

  public void onEventBackgroundThread(LibrarySubscriber.UrlLookupRequestEvent request)
  {
    VideoFavorite favorite;
    // A non-negative id selects lookup by id. The one-argument UrlLookupRequestEvent sets id to
    // -1, so it always looks up by URL.
    if (request.id >= 0) {
      favorite = DataDao.getFavorite(request.id);
    }
    else {
        favorite = DataDao.getFavoriteByUrl(request.urlId);
    }
    // The result always reports success. Whether the video is a favorite is carried by added, e.g.
    // an unknown URL gives added false with a null favorite.
    postEvent(new LibrarySubscriber.LookupResultEvent(request, true, (favorite != null), favorite));
  }

  public void onEventBackgroundThread(LibrarySubscriber.HistoryListRequestEvent request)
  {
    List<VideoHistory> history = DataDao.getAllHistory();
    // As with favorites, a null history list becomes a failed result.
    postEvent(new LibrarySubscriber.HistoryListEvent(request, history != null, history));
  }

  public void onEventBackgroundThread(LibrarySubscriber.SyncRequestEvent request)
  {
    // The sync outcome is reported as a LoadResultEvent.
    boolean synced = DataDao.sync();
    postEvent(new LibrarySubscriber.LoadResultEvent(request, synced));
  }

  public void onEventBackgroundThread(LibrarySubscriber.HistoryRequestEvent request)
  {
    boolean saveHistory = DataDao.saveHistory(request.history);
    postEvent(new LibrarySubscriber.HistoryResultEvent(request, saveHistory));
    // A refresh follows every history save, successful or not.
    getBus().post(new MeFragment.RefreshEvent());
  }

  public void onEventBackgroundThread(LibrarySubscriber.IdRequestEvent request)
  {
    // A null request is ignored and nothing is posted.
    if (request != null)
    {
      boolean deleted = DataDao.deleteHistory(request.id);
      postEvent(new LibrarySubscriber.DeleteResultEvent(request, deleted));
    }
  }

  public static class DeleteResultEvent extends RequestEvent
  {
    public DeleteResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class FavoriteRequestEvent extends BaseEvent
  {
    final VideoFavorite favorite;

    /**
     * A save request needs a favorite; HistoryRequestEvent applies the same rule to its history.
     */
    public FavoriteRequestEvent(Object source, boolean success, VideoFavorite favorite) {
      super(source, success);
      if (favorite == null)
        throw new IllegalArgumentException("favorite cannot be null");
      this.favorite = favorite;
    }
  }

  public static class FavoriteResultEvent extends RequestEvent
  {
    public FavoriteResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class HistoryListEvent extends RequestEvent
  {
    public final List<VideoHistory> history;

    public HistoryListEvent(BaseEvent source, boolean succeeded, List<VideoHistory> history) {
      super(source, succeeded);
      // Events built by the handler above always pass, because it derives succeeded from the same
      // null check.
      if ((succeeded) && (history == null))
        throw new IllegalStateException("Video list cannot empty when query successed");
      this.history = history;
    }
  }

  public static class HistoryListRequestEvent extends BaseEvent
  {
    public HistoryListRequestEvent(Object source, boolean success) {
      super(source, success);
    }
  }

  public static class HistoryRequestEvent extends BaseEvent
  {
    final VideoHistory history;

    public HistoryRequestEvent(Object source, boolean success, VideoHistory history) {
      super(source, success);
      if (history == null)
        throw new IllegalArgumentException("history cannot be null");
      this.history = history;
    }
  }

  public static class HistoryResultEvent extends RequestEvent
  {
    public HistoryResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class IdRequestEvent extends BaseEvent
  {
    final int id;

    public IdRequestEvent(Object source, boolean success, int id) {
      super(source, success);
      this.id = id;
    }
  }

  public static class LoadResultEvent extends RequestEvent
  {
    public LoadResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class LookupResultEvent extends RequestEvent
  {
    public final boolean added;
    public final VideoFavorite favorite;

    /**
     * added true requires a favorite; added false may carry null.
     */
    public LookupResultEvent(BaseEvent source, boolean succeeded, boolean added, VideoFavorite favorite) {
      super(source, succeeded);
      if ((added) && (favorite == null))
        throw new IllegalArgumentException("favorite cannot be null if added is true");
      this.added = added;
      this.favorite = favorite;
    }
  }

  public static class OperationRequestEvent extends BaseEvent
  {
    public OperationRequestEvent(Object source, boolean success) {
      super(source, success);
    }
  }

  public static class OperationResultEvent extends RequestEvent
  {
    public OperationResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class SyncRequestEvent extends BaseEvent
  {
    public SyncRequestEvent(Object source, boolean success) {
      super(source, success);
    }
  }

  /**
   * Lookup key: id wins when non-negative, else urlId, which both constructors require.
   */
  public static class UrlLookupRequestEvent extends BaseEvent
  {
    public final int id;
    public final String urlId;

    public UrlLookupRequestEvent(Object source, String urlId) {
      super(source, true);
      if (urlId == null)
        throw new IllegalArgumentException("urlId cannot be null");
      this.id = -1;
      this.urlId = urlId;
    }

    public UrlLookupRequestEvent(Object source, boolean success, int id, String urlId) {
      super(source, success);
      if (urlId == null)
        throw new IllegalArgumentException("urlId cannot be null");
      this.id = id;
      this.urlId = urlId;
    }
  }

  public static class UrlRequestEvent extends BaseEvent
  {
    final String urlId;

    public UrlRequestEvent(Object source, boolean success, String urlId) {
      super(source, success);
      this.urlId = urlId;
    }
  }

  public static class UrlResultEvent extends RequestEvent
  {
    public UrlResultEvent(BaseEvent source, boolean succeeded) {
      super(source, succeeded);
    }
  }

  public static class VideoListEvent extends RequestEvent
  {
    public final List<VideoFavorite> videos;

    public VideoListEvent(BaseEvent requestEvent, boolean succeeded, List<VideoFavorite> videos) {
      super(requestEvent, succeeded);
      if ((succeeded) && (videos == null))
        throw new IllegalStateException("Video list cannot empty when query successed");
      this.videos = videos;
    }
  }

  public static class VideoListRequestEvent extends BaseEvent
  {
    public VideoListRequestEvent(Object source, boolean success) {
      super(source, success);
    }
  }
}
