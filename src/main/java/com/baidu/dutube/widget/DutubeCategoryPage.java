/*
 * Shows one category's videos in a pull-to-refresh list, or a topic grid for hot videos, fetching
 * data through the EventRouter singleton. The expected order is inflation (initViews),
 * setCategory, optional setCategoryTag, loadData, then refreshIfNeeded. loadData picks the
 * adapter, registers this page as the callback and shows cached items from CategoryItemDao;
 * refreshIfNeeded asks for fresh data when the cache is stale. Results return through
 * onItemsLoaded or onLoadError, which merge items into the shared list, persist them, update the
 * page counter and last-update time in CategoryDao, and post events on CacheManager's bus. The
 * state field blocks repeated pull-refresh or load-more requests, and scroll callbacks report
 * visible video IDs when the list settles.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.dutube.adapter.ContentAdapter;
import com.baidu.dutube.adapter.FeedAdapter;
import com.baidu.dutube.adapter.TopicGridAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.CategoryItemDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.fragment.MainViewHandler;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.LayoutDirectionUtil;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.ScrollTracker;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshBase;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshListView;
import com.duvideos.amrdiabmusic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DutubeCategoryPage extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener, EventRouter.DataCallback, PullToRefreshBase.OnPullListener {

    /**
     * Values of the public state field; a request sets INIT, LOAD_MORE or PULL_REFRESH, and each
     * result or error sets IDLE again.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_INIT = 1;
    public final static int STATE_LOAD_MORE = 2;
    public final static int STATE_PULL_REFRESH = 3;
    
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours, well within int range.
     */
    public final static int CACHE_EXPIRE_MS = 3 * 60 * 60 * 1000;
    
    public final static boolean DEFAULT_AUTO_LOAD = false;
    
    /**
     * Page size passed to EventRouter for both pull-refresh and load-more requests.
     */
    public final static int PAGE_SIZE = 10;
    
    private Category category;
    private int categoryId;
    private boolean isTagDetails = false;
    /**
     * Starts equal to categoryId and grows by 30000 on each setCategoryTag call; FeedAdapter
     * receives it as a string, e.g. category 7 with a tag gives "30007".
     */
    private int requestId;    
    /**
     * One list instance shared with the adapter through setListData and loadData, so every merge
     * mutates it in place rather than replacing it.
     */
    private List<VideoInfo> items;
    
    private Context context;
    private PullToRefreshListView listView;
    private ContentAdapter adapter;
    public int state;
    private int pageNumber;
    private View netErrorView;
    private ProgressBar progressBar;
    private int touchSlop;
    /**
     * Raw Y of the last ACTION_DOWN; move deltas are measured from this point.
     */
    private int lastTouchY;
    private long refreshStartTime;
    private long pullRefreshStartTime;
    private long loadMoreStartTime;
    
    private String categoryTag = "common_category"; 
    
    /**
     * First visible position at the last display report, used to skip reports for small scrolls.
     */
    private int lastDisplayedIndex;
    
    private ViewStub netErrorStub;
    
    /**
     * Set when refreshIfNeeded issues a refresh and cleared by a result, an error or the reload
     * button, so a second automatic refresh cannot start while one is pending.
     */
    private boolean loading = false;
    
    /**
     * Stays true until cached items are shown, forcing the first refreshIfNeeded to fetch even if
     * the stored last-update time is recent.
     */
    private boolean firstLoad = true;
    
    public DutubeCategoryPage(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public DutubeCategoryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public DutubeCategoryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }
    
    /**
     * Caches the context and the scaled touch slop used to filter small drags in
     * onInterceptTouchEvent.
     */
    private void initTouchSlop(Context ctx) {
        context = ctx;
         final ViewConfiguration configuration = ViewConfiguration.get(context);
         touchSlop = configuration.getScaledTouchSlop();
    }
    
    /**
     * Resets requestId to the category ID, so it must run before setCategoryTag or the tag offset
     * is lost.
     */
    public void setCategory(Category category) {
        this.category = category;
        this.categoryId = category.idNumber;
        this.requestId = categoryId;
    }

    /**
     * isTagDetails is true only for the exact string "Tag_details"; the offset is added on every
     * call, so two calls add 60000.
     */
    public void setCategoryTag(String tag) {
        categoryTag = tag;
        isTagDetails = categoryTag.equals("Tag_details");

        this.requestId += 30000;
    }

    /**
     * Needs listView from onFinishInflate, and must follow setCategory and setCategoryTag because
     * FeedAdapter captures requestId and categoryTag when created.
     */
    public void loadData(boolean isHotVideo) {
        if(isHotVideo) {
            // The hot branch disables pull-to-refresh and leaves items unset; its data arrives
            // through onGridLoaded instead.
            listView.setPullToRefreshEnabled(false);
            adapter = new TopicGridAdapter();
            EventRouter.INSTANCE.setHotCallback(this);
            EventRouter.INSTANCE.loadHotVideos();
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new FeedAdapter(category, String.valueOf(requestId), categoryTag);
            items = new ArrayList<VideoInfo>();
            adapter.setListData(items);
            if (isTagDetails) {
                EventRouter.INSTANCE.setTagCallback(this);
            }else {
                EventRouter.INSTANCE.setCallback(categoryId, this);
            }
            
            // show cached items first
            List<VideoInfo> videoList = CategoryItemDao.getCategoryItems(categoryId);
            if(videoList != null && videoList.size() > 0) {
                firstLoad = false;
                EventRouter.DataResult r = new EventRouter.DataResult();
                r.initial = true;
                onItemsLoaded(r, videoList);
                pageNumber = CategoryDao.getMaxPage(categoryId);
            }            
        }
        // The adapter is attached after any cached data is loaded into it.
        listView.setAdapter(adapter);        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears EventRouter's callbacks when the page leaves the window.
        EventRouter.INSTANCE.clearCallbacks();
    }
    
    /**
     * Fetches only when online and when the cache is expired or nothing was cached. Offline, it
     * hides the spinner and shows the error view only if no adapter exists and the error view was
     * already inflated by onLoadError.
     */
    public void refreshIfNeeded() {
        if(isNetworkAvailable()) {
            long lastUpdate = CategoryDao.getLastUpdate(categoryId);
            long now = System.currentTimeMillis();
            // Example: last update two hours ago with firstLoad false gives 7,200,000 <
            // 10,800,000, so nothing is fetched; after three hours or more the refresh runs.
            if((now - lastUpdate >= CACHE_EXPIRE_MS) || firstLoad) {
                progressBar.setVisibility(View.VISIBLE);
                if(!loading) {
                    loading = true;
                    // A category ID of -1 never triggers a request.
                    if(categoryId != -1) {
                        setState(STATE_INIT);
                        refreshStartTime = System.currentTimeMillis();
                        if(category != null) {
                            EventTracker.trackEvent(categoryTag, "refresh_auto", category.idNumber + "_" + category.label);
                        }
                        EventRouter.INSTANCE.refresh(categoryId, isTagDetails,  true);
                    }
                }
            } 
        } else {
            progressBar.setVisibility(View.GONE);
            if (adapter == null) {
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Makes this page the active one in the shared ScrollTracker; scroll callbacks on any other
     * page return early.
     */
    public void resetScrollState() {
        ScrollTracker.tracker.setActiveCategory(categoryId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * The list stays hidden behind the spinner until the first result or error arrives.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar_list);
        listView.setOnScrollListener(this);
        listView.setOnPullListener(this);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setState(STATE_IDLE);
    }
    
    private void setState(int s) {
        state = s;
    }
    
    private boolean canPullRefresh() {
        return state != STATE_PULL_REFRESH;
    }
    
    private boolean canLoadMore() {
        return state != STATE_LOAD_MORE;
    }

    /**
     * Resets state, loading, spinner and error view, then handles the first set flag of result in
     * the order autoRefresh, loadMore, pullRefresh, reload, initial. The adapter is notified at
     * the end in every branch.
     */
    @Override
    public void onItemsLoaded(final EventRouter.DataResult result, final List<VideoInfo> videoItems) {
        setState(STATE_IDLE);
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loading = false;
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }

        if (result != null) {
            if (result.autoRefresh) {
                // An automatic refresh replaces the list with the fresh page, resets pageNumber to
                // 1, saves the items and reports the load time.
                CategoryDao.touchLastUpdate(categoryId);
                if (result.notifyNew) {
                    final int count = countNewItems(videoItems);
                    MainViewHandler.UpdateEvent event = new MainViewHandler.UpdateEvent(categoryId);
                    event.visible = true;
                    event.count = count;
                    // The new-items notice is delayed 2.5 s here, against 350 ms after a pull
                    // refresh.
                    event.delayMillis = 2500L;
                    CacheManager.getInstance().getEventBus().post(event);
                }
                items.clear();
                items.addAll(videoItems);
                adapter.loadData(items, result);
                listView.onRefreshComplete();
                pageNumber = 1;
                CategoryDao.setMaxPage(categoryId, pageNumber);
            
                long now = System.currentTimeMillis();

                // refreshStartTime stays 0 until refreshIfNeeded issues a request, so a zero value
                // skips the timing report.
                if(refreshStartTime > 0) {
                    Analytics.reportPageStay("category_page_load", now - refreshStartTime);
                }
                
                CategoryItemDao.saveCategoryItems(items, categoryId);
            } else if (result.loadMore) { // load older items
                CategoryDao.touchLastUpdate(categoryId);
                items.addAll(videoItems);
                adapter.loadData(items, result);
                CategoryItemDao.saveCategoryItems(items, categoryId);
                listView.onRefreshComplete();
                pageNumber++;
                CategoryDao.setMaxPage(categoryId, pageNumber);
                if(loadMoreStartTime > 0) {
                    Analytics.reportPageStay("category_loadmore", System.currentTimeMillis() - loadMoreStartTime);
                }
            } else if (result.pullRefresh) { // pull to refresh
                CategoryDao.touchLastUpdate(categoryId);
                if (result.notifyNew) {
                    final int count = countNewItems(videoItems);
                    MainViewHandler.UpdateEvent event = new MainViewHandler.UpdateEvent(categoryId);
                    event.visible = true;
                    event.count = count;
                    event.delayMillis = 350L;
                    CacheManager.getInstance().getEventBus().post(event);
                }
                // The copy is needed because items is cleared before the old entries are added
                // back; new items go first, e.g. old [A, B] and new [C] give [C, A, B].
                ArrayList<VideoInfo> copyItems = new ArrayList<VideoInfo>(items);
                items.clear();
                items.addAll(videoItems);
                items.addAll(copyItems);
                
                adapter.loadData(items, result);
                
                CategoryItemDao.saveCategoryItems(items, categoryId);
                listView.onRefreshComplete();

                // Pull refresh also advances pageNumber, which the next pullRefresh or loadMore
                // request sends.
                pageNumber++;
                CategoryDao.setMaxPage(categoryId, pageNumber);
                
                if(pullRefreshStartTime > 0) {
                    Analytics.reportPageStay("category_pullrefresh", System.currentTimeMillis() - pullRefreshStartTime);
                }
            } else if (result.reload) {
                final int count = countNewItems(videoItems);
                MainViewHandler.UpdateEvent event = new MainViewHandler.UpdateEvent(categoryId);
                event.visible = true;
                event.count = count;
                CacheManager.getInstance().getEventBus().post(event);
                items.clear();
                items.addAll(videoItems);
                adapter.loadData(items, result);
                CategoryItemDao.saveCategoryItems(items, categoryId);
                listView.onRefreshComplete();
                pageNumber = 1;
                CategoryDao.touchLastUpdate(categoryId);
                CategoryDao.setMaxPage(categoryId, pageNumber);
            } else if (result.initial) { // cached items
                items.clear();
                items.addAll(videoItems);
                listView.onRefreshComplete();
                adapter.loadData(items, result);
                listView.setAdapter(adapter);
            } else {
                items.addAll(videoItems);
            }
        } else {
            pageNumber++;
            items.clear();
            items.addAll(videoItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts entries whose sourceType is 0; e.g. source types [0, 1, 0] give 2.
     */
    private int countNewItems(List<VideoInfo> videos) {
        int count = 0;
        for(VideoInfo v: videos) {
            if(v.sourceType == 0) {
                count++;
            }
            
        }
        
        return count;
    }

    @Override
    public void onGridLoaded(PlayTag[][] sections) {
        if (adapter != null) {
            adapter.setSections(sections);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemLoaded(VideoInfo item) {
        if (items != null && item != null) {
            int i = items.indexOf(item);
            if (i > -1 && i < items.size()) {
                VideoInfo detail = items.get(i);
                detail.likes = item.likes;
            }
        }
    }
    
    public static class ItemEvent {
        public int position;
    }
    
    public static class ScrollEvent {
        /**
         * scrollDelta is the raw Y distance from the ACTION_DOWN point, positive when the finger
         * moves down.
         */
        public boolean visible;
        public int scrollDelta;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(ScrollTracker.tracker.getActiveCategoryId() != categoryId) {
            return;
        }

        ScrollTracker.tracker.setVisibleRange(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(ScrollTracker.tracker.getActiveCategoryId() != categoryId) {
            return;
        }
        
        if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        
        long start = System.currentTimeMillis();
        
        int firstVisibleItem = ScrollTracker.tracker.getFirstVisible();
        int visibleItemCount = ScrollTracker.tracker.getVisibleCount();
        
        // At the very top with no earlier report, the distance check is skipped so the first
        // screen is reported.
        if(firstVisibleItem == 0 && lastDisplayedIndex == 0) {
            //do nothing
        } else if( Math.abs(firstVisibleItem - lastDisplayedIndex) < visibleItemCount - 1) {
            return;
        }
        
        lastDisplayedIndex = firstVisibleItem;
        
        StringBuilder videoIds = new StringBuilder();
        
        // list positions are one ahead of item indexes
        for(int i = firstVisibleItem - 1; i <= firstVisibleItem + visibleItemCount - 2; i++) {
            // Positions outside the item list, such as the header at -1 or footer rows, are
            // skipped.
            if(i < 0 || this.items == null || i >= this.items.size()) {
                continue;
            }
            videoIds.append(this.items.get(i).getVideoId());
            videoIds.append(",");
        }
        
        Map<String, String> eventData = new HashMap<String, String>();
        // IDs are joined with a trailing comma, e.g. "a,b,".
        eventData.put("vids", videoIds.toString());
        ConditionalLog.verbose("vidlog", "display:" + eventData);
        Analytics.reportEventWithParams(String.valueOf(categoryId), "display", eventData);
        
        long end = System.currentTimeMillis();
        ConditionalLog.verbose("vidlog", "display duration = " + (end - start));
    }
    
    private boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkAvailable(context);
    }
    
    // posts vertical drags beyond the touch slop as a ScrollEvent
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) { 
         boolean ret = false; 
         if(!LayoutDirectionUtil.isHoneycombOrLater()) {
                
             int lastY = (int) event.getRawY(); 
             switch(event.getAction()){ 
                 case MotionEvent.ACTION_DOWN:
                     lastTouchY = lastY;
                     // ACTION_DOWN returns false at once and does not reach super.
                     return false;
                 case MotionEvent.ACTION_MOVE:
                     int delta = lastY - lastTouchY;
                     if (Math.abs(delta) > touchSlop) {
                         ScrollEvent scrollEvent = new ScrollEvent();
                         scrollEvent.scrollDelta = delta; 
                         
                         CacheManager.getInstance().getEventBus().post(scrollEvent);
                     }
                     break;
                 case MotionEvent.ACTION_CANCEL:
                 case MotionEvent.ACTION_UP:
                     break;
             }
             ret = super.onInterceptTouchEvent(event); 
         } else {
             ret = super.onInterceptTouchEvent(event);
         }
         return ret; 
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public void onLoadError(int code) {
        setState(STATE_IDLE);
        progressBar.setVisibility(View.GONE);
        if (listView != null) {        
            listView.onRefreshComplete();
            loading = false;
        }
        if (adapter != null && adapter.getCount() > 0) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            // A ViewStub can be inflated once, so the stub, reload listener and error view are set
            // up only on the first error.
            if(netErrorStub == null) {
                netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
                netErrorStub.inflate();
                findViewById(R.id.reload).setOnClickListener(this);
                netErrorView = findViewById(R.id.video_stub_net_error);
            }
            netErrorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        EventTracker.trackEvent(categoryTag, "list_error", "");
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            loading = false;
            refreshIfNeeded();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if(isNetworkAvailable()) {
            if (canPullRefresh()) {
                Analytics.reportEventById(categoryId, "refresh");
                if(category != null) {
                    EventTracker.trackEvent(categoryTag, "refresh_hand", category.idNumber + "_" + category.label);
                }
                setState(STATE_PULL_REFRESH);
                pullRefreshStartTime = System.currentTimeMillis();
                EventRouter.INSTANCE.pullRefresh(categoryId, pageNumber, PAGE_SIZE, isTagDetails, true);
                Resources resources = context.getResources(); 
                // The loading drawable and labels are set after the request is issued.
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(resources.getDrawable(R.drawable.loaging_bg)); 
                refreshView.getLoadingLayoutProxy().setPullLabel(context.getText(R.string.xlistview_header_hint_normal));
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getText(R.string.xlistview_header_hint_loading));
            } else {
                listView.onRefreshComplete();
                setState(STATE_IDLE);
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
        
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if(isNetworkAvailable()) {
            if (canLoadMore()) {
                Analytics.reportEventById(categoryId, "load");
                if(category != null) {
                    EventTracker.trackEvent(categoryTag, "loadmore", category.idNumber + "_" + category.label);
                }
                setState(STATE_LOAD_MORE);
                loadMoreStartTime = System.currentTimeMillis();
                EventRouter.INSTANCE.loadMore(categoryId, pageNumber, PAGE_SIZE, isTagDetails);
                Resources resources = context.getResources(); 
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(resources.getDrawable(R.drawable.loaging_bg)); 
                refreshView.getLoadingLayoutProxy().setPullLabel(context.getText(R.string.xlistview_header_hint_normal));
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getText(R.string.xlistview_header_hint_loading));
            } else {
                listView.onRefreshComplete();
                setState(STATE_IDLE);
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

}
