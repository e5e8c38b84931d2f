/*
 * Runs the home movie list. The constructor registers this handler on the shared EventBus and
 * records connectivity; initViews then binds the views and either asks for a language or starts
 * loading. loadData posts a VerticalRequest, and the matching VerticalResponse fills movies,
 * advances pageIndex and shows either the list or the error view. isLoading blocks overlapping
 * requests, hasMore stops paging once the end is reached, and isCollapsed tracks whether the title
 * bar is slid away. Bus events for connectivity, language, refresh and scroll direction lead back
 * into loading, relabelling or the title animations, and unregister removes the handler from the
 * bus.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dutube.adapter.HomeAdapter;
import com.baidu.dutube.adapter.MovieListAdapter;
import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.dialog.SuiAlertDialog;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.event.subscriber.CategorySubscriber;
import com.baidu.dutube.api.request.CategoryListApi;
import com.baidu.dutube.api.request.CategoryResponse;
import com.baidu.dutube.api.request.VerticalApi;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.popup.MorePopup;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.ToastUtil;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshBase;
import com.baidu.dutube.widget.pulltorefreshview.PullToRefreshListView;
import com.duvideos.amrdiabmusic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainListViewHandler implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String HOME_SCREEN_KEY = "home_screen";
    public static final int ANIMATION_DURATION = 250;
    public static final int PULL_DISTANCE = 420;
    /**
     * This positive delta is posted by onResumeRefresh so the scroll handler slides a hidden title
     * back in.
     */
    public static final int SCROLL_UP_FLAG = 1;
    public static final int STATE_SHOWN = 1;
    DutubeCustomTitle titleBar;
    RelativeLayout contentLayout;
    RelativeLayout moveLayout;
    EventBus eventBus;
    Resources resources;
    BaseFragmentActivity activity;
    private View rootView;
    /**
     * Becomes true once a negative scroll delta slides the title away, and false after a positive
     * delta brings it back; it keeps repeated deltas in one direction from restarting the
     * animation.
     */
    private boolean isCollapsed = false;
    private boolean isPaused;
    private ProgressBar progressBar;
    private View netErrorView;
    private ViewStub netErrorStub;
    private Button reloadButton;
    private TextView netErrorText;
    private PullToRefreshListView pullListView;
    private MovieListAdapter listAdapter;
    private List<VideoInfo> movies;
    /**
     * A value of 0 means the next load is the first page. A first-page response sets it to 1, and
     * each later page adds 1.
     */
    private int pageIndex = 0;
    /**
     * Set after a request is posted and cleared on every VerticalResponse, including failures, so
     * only one request is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Cleared when a response carries end == 1; after that, onRefresh no longer calls loadData.
     */
    private boolean hasMore = true;
    /**
     * Seeded at construction and then updated only by connection events; loadData posts requests
     * only while this is true.
     */
    private boolean isNetworkConnected = false;
    private Object lock = new Object();
    private boolean isResumed = false;

    /**
     * Registers on the bus before any view exists, so responses can only be handled safely after
     * initViews has run.
     */
    public MainListViewHandler(BaseFragmentActivity activity) {
        this.activity = activity;
        resources = this.activity.getResources();
        eventBus = CacheManager.getInstance().getEventBus();
        eventBus.register(this);
        initNetworkState(activity);
    }

    public void unregister() {
        eventBus.unregister(this);
    }

    /**
     * Must run after the activity's layout is set, because every view is looked up under
     * R.id.main_content.
     */
    public void initViews() {
        contentLayout = (RelativeLayout) activity.findViewById(R.id.main_content);
        titleBar = (DutubeCustomTitle) contentLayout.findViewById(R.id.title);
        titleBar.setSearchClickListener(this);
        titleBar.setDotClickListener(this);
        ViewUtils.applyLayoutDirection(contentLayout, View.LAYOUT_DIRECTION_LTR);

        progressBar = (ProgressBar) contentLayout.findViewById(R.id.main_fragment_progress);
        moveLayout = (RelativeLayout) contentLayout.findViewById(R.id.move_layout);
        pullListView = (PullToRefreshListView) contentLayout.findViewById(R.id.movie_list);
        pullListView.setOnItemClickListener(this);
        titleBar.setOnClickListener(this);
        // Pulling from the end loads the next page rather than reloading the first one.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.setOnRefreshListener(this);
        // The list stays hidden until a response brings at least one video.
        pullListView.setVisibility(View.GONE);
        movies = new ArrayList<>();

        // With no language stored, loading waits until the dialog listener posts a RefreshEvent,
        // which leads to onResumeRefresh.
        if (LocaleUtils.isLanguageUnset()) {
            showLanguageDialog();
        } else {
            loadData();
        }
    }

    /**
     * Requests the next page when online: it shows the spinner only while nothing is listed, hides
     * the error view and posts a request unless one is already pending.
     */
    private void loadData() {
        if (isNetworkConnected) {
            if (progressBar != null && (movies == null || movies != null && movies.size() == 0)) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }

            LocaleUtils.currentLanguage = LocaleUtils.getLanguage();
            if (!isLoading) {
                // The DataResult travels as the request's event source and returns in the
                // response, where firstPage decides whether to replace the list or append to it.
                EventRouter.DataResult result = new EventRouter.DataResult();
                result.language = LocaleUtils.getLanguage();
                VerticalApi.VerticalRequest request;
                // Page 0 also posts a category list request, so category labels are fetched
                // alongside the first page.
                if (pageIndex == 0) {
                    eventBus.post(new CategoryListApi.CategoryListRequest());
                    result.firstPage = true;
                    request = new VerticalApi.VerticalRequest(result);
                } else {
                    result.firstPage = false;
                    request = new VerticalApi.VerticalRequest(result, pageIndex);
                }
                eventBus.post(request);
                isLoading = true;
            }
        } else if (!isNetworkAvailable()) {
            pullListView.onRefreshComplete();
            this.showNetError();
            Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears isLoading and ends the pull indicator before checking the outcome, so a failed
     * response still allows the next load.
     */
    public void onEventMainThread(VerticalApi.VerticalResponse response) {
        isLoading = false;
        if (pullListView != null) {
            pullListView.onRefreshComplete();
        }

        // A response counts as successful only when it has an event, the succeeded flag and a
        // payload; anything else goes to the failure branch.
        if (response != null && response.event != null && response.succeeded && response.payload != null) {
            // 请求成功
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }

            if (response.event.source != null) {
                EventRouter.DataResult result = (EventRouter.DataResult) response.event.source;
                VideoListResult videoList = (VideoListResult) response.payload;

                // end == 1 marks the last page, so pulling is disabled for good and onRefresh
                // stops loading.
                if (videoList.end == 1) {
                    pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    hasMore = false;
                }
                synchronized (lock) {
                    if (videoList.videos != null && videoList.videos.length > 0) {
                        pullListView.setVisibility(View.VISIBLE);
                        VideoInfo[] videoArray = videoList.videos;
                        // A first page replaces the list contents, sets pageIndex to 1 and
                        // installs a new adapter, so the view rebinds from the top.
                        if (result.firstPage) {
                            if (movies != null) {
                                movies.clear();
                                movies.addAll(Arrays.asList(videoArray));
                            }
                            pageIndex = 1;
                            listAdapter = new MovieListAdapter(activity, movies);
                            pullListView.setAdapter(listAdapter);
                        } else {
                            // Later pages append. For example, after the first page pageIndex is
                            // 1, so the next request asks for page 1 and its response raises
                            // pageIndex to 2.
                            if (movies == null) {
                                movies = new ArrayList<>();
                            }
                            movies.addAll(Arrays.asList(videoArray));
                            if (listAdapter == null) {
                                listAdapter = new MovieListAdapter(activity, movies);
                                pullListView.setAdapter(listAdapter);
                            } else {
                                listAdapter.loadData(movies, result);
                            }
                            pageIndex++;
                        }
                    } else {
                        // An empty first page counts as an error and shows the error view; an
                        // empty later page only shows a toast and keeps the current list.
                        if (result.firstPage) {
                            showNetError();
                            netErrorView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            ToastUtil.getInstance().show(activity, R.string.net_error_message);
                        }
                    }
                }
            }
        } else {

            // isNetworkAvailable returns false, so the else branch is taken. Both branches act the
            // same way: a filled list stays and a toast is shown, while an empty list shows the
            // error view.
            if (isNetworkAvailable()) {
                if (listAdapter != null && movies != null && movies.size() > 0) {
                    Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
                } else {
                    this.showNetError();
                }

            } else {
                if (listAdapter == null || movies == null || movies.size() <= 0) {
                    this.showNetError();
                } else {
                    Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns false in every case; connectivity decisions elsewhere rely on isNetworkConnected.
     */
    private boolean isNetworkAvailable() {
        return false;
    }

    /**
     * Hides the spinner and shows the error view, inflating its stub and caching the reload
     * button, message text and error view on first use. Later calls only change visibility.
     */
    private void showNetError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // A non-null netErrorStub means the stub has already been inflated, so it is never
        // inflated a second time.
        if (netErrorStub == null) {
            netErrorStub = (ViewStub) contentLayout.findViewById(R.id.main_fragment_net_error);
            netErrorStub.inflate();
        }

        if (reloadButton == null) {
            reloadButton = (Button) contentLayout.findViewById(R.id.reload);
            if (reloadButton != null) {
                // A tap on reload goes through onClick, which calls loadData again.
                reloadButton.setOnClickListener(this);
            }
        }

        if (netErrorText == null) {
            netErrorText = (TextView) contentLayout.findViewById(R.id.main_fragment_net_error_view);
        }

        if (netErrorView == null) {
            netErrorView = contentLayout.findViewById(R.id.fragment_video_stub_net_error);
        }

        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored until a language is set. State 0 marks the connection as up and loads only when it
     * was previously down, so repeated state-0 events post no duplicate requests. State 1 marks it
     * down and shows a toast.
     */
    public void onEventMainThread(ConnectionChangeReceiver.ConnectionEvent event) {
        if (TextUtils.isEmpty(LocaleUtils.getLanguage())) {
            return;
        }
        if (event.state == 0) {
            if (!isNetworkConnected) {
                isNetworkConnected = true;
                loadData();
            }
        } else if (event.state == 1) {
            isNetworkConnected = false;
            Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seeds isNetworkConnected from DeviceInfo using the application context.
     */
    private void initNetworkState(Activity activity) {
        Context context = MainApplication.getInstance().getApplicationContext();
        isNetworkConnected = DeviceInfo.isNetworkAvailable(context);
    }

    public void onStop() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Dispatches by view id. The search icon posts a SearchToggleEvent with open set, reload runs
     * loadData, and the dot icon posts MorePopup.Args anchored on that icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == titleBar.getSearchIcon().getId()) {
            MainActivity.SearchToggleEvent searchEvent = new MainActivity.SearchToggleEvent();
            searchEvent.open = true;
            CacheManager.getInstance().getEventBus().post(searchEvent);
        } else if (v.getId() == R.id.reload) {
            loadData();
        } else if (v.getId() == R.id.title_dot_icon) {
            MorePopup.Args args = new MorePopup.Args();
            args.icon = titleBar.getDotIcon();
            args.activity = activity;
            args.anchor = titleBar.getDotIcon();
            CacheManager.getInstance().getEventBus().post(args);
        }
    }

    /**
     * Does nothing unless LocaleUtils.languageChanged is set, and clears the flag first so the
     * work runs once per change.
     */
    public void onResumeRefresh() {
        if (LocaleUtils.languageChanged) {
            LocaleUtils.languageChanged = false;
            // The pull header keeps its old strings otherwise, so the labels are reloaded from the
            // current locale.
            pullListView.getHeaderLayout().setPullLabel(this.activity.getText(R.string.xlistview_header_hint_normal));
            pullListView.getHeaderLayout().setRefreshingLabel(this.activity.getText(R.string.xlistview_header_hint_loading));
            pullListView.getHeaderLayout().setReleaseLabel(this.activity.getText(R.string.xlistview_header_hint_ready));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (reloadButton != null) {
                reloadButton.setText(R.string.net_view_btn);
            }
            if (netErrorText != null) {
                netErrorText.setText(R.string.net_view_msg1);
            }

            // titleBar.onComplete is followed by reattaching both click listeners, so the search
            // and dot icons keep reaching onClick.
            if (titleBar != null) {
                titleBar.onComplete();
                titleBar.setSearchClickListener(this);
                titleBar.setDotClickListener(this);
            }
            if (rootView == null) {
                rootView = activity.findViewById(R.id.root);
            }
            rootView.requestLayout();
            EventRouter.reset();
            // Only a flip in text direction triggers a relayout and posts first-page QueryParams;
            // that flag is also cleared before use.
            if (LocaleUtils.directionChanged) {
                LocaleUtils.directionChanged = false;
                if (LocaleUtils.isArabicSaved()) {
                    relayoutContentLarge();
                } else {
                    relayoutContentSmall();
                }
                QueryParams params = new QueryParams();
                params.isFirst = true;
                CacheManager.getInstance().getEventBus().post(params);
            }
            // A positive delta makes the scroll handler slide the title back in if a scroll had
            // hidden it.
            DutubeCategoryPage.ScrollEvent scrollEvent = new DutubeCategoryPage.ScrollEvent();
            scrollEvent.scrollDelta = SCROLL_UP_FLAG;
            eventBus.post(scrollEvent);
            isResumed = true;
            // An existing adapter is rebound and the spinner hidden without refetching; with no
            // adapter yet, the list loads from scratch.
            if (listAdapter != null) {
                pullListView.setAdapter(listAdapter);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                loadData();
            }
        }
    }

    /**
     * Asks the content layout for a new layout pass when it exists.
     */
    private void relayoutContentLarge() {
        int scrollIndHeight = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_height);
        int titleBarWidth = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_width);
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }

    /**
     * Asks the content layout for a new layout pass when it exists.
     */
    private void relayoutContentSmall() {
        int scrollIndHeight = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_height);
        int titleBarWidth = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_width);
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }

    // the rows' category labels come from the stored category list (/catglist)
    public void onEventMainThread(CategoryListApi.CategoryListResult event) {
        // Only successful results are saved, under the current language, and existing rows are
        // redrawn so they show the stored labels.
        if (event.succeeded) {
            CategoryDao.saveCategories(((CategoryResponse) event.payload).categories, LocaleUtils.getLanguage());
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(CategorySubscriber.CategoriesLoadedEvent event) {
        // On success, replaces the stored categories for the current language; failed loads leave
        // the stored categories as they are.
        if (event.succeeded) {
            CategoryDao.replaceCategories(event.categories, LocaleUtils.getLanguage(), true);
        }
    }

    /**
     * Returns false in every case.
     */
    public boolean hasPendingRequest() {
        return false;
    }

    /**
     * The items come from language_array, and LanguageDialogListener maps the tapped index into
     * laguaage_locale.
     */
    public void showLanguageDialog() {
        SuiAlertDialog.Builder builder = new SuiAlertDialog.Builder(this.activity);
        builder.setMessage(R.string.select_language_title);
        builder.setItems(R.array.language_array, new LanguageDialogListener(this));
        builder.create().show();
    }

    public void onEventMainThread(MorePopup.LanguageEvent event) {
        showLanguageDialog();
    }

    public void onEventMainThread(HomeAdapter.RefreshEvent event) {
        onResumeRefresh();
    }

    /**
     * A negative delta while the title is shown grows the content and slides the title up over 250
     * ms; a positive delta while it is hidden reverses this. For example, with a 120-pixel title
     * and 1000-pixel content, hiding sets the content height to 1120, and showing reads 1120 back
     * and sets 1000 again.
     */
    public void onEventMainThread(DutubeCategoryPage.ScrollEvent event) {
        final int titleHeight = titleBar.getHeight();
        int contentHeight = contentLayout.getHeight();
        if (event.scrollDelta < 0 && !isCollapsed) {
            isCollapsed = true;
            ValueAnimatorWrapper animator = ValueAnimatorWrapper.ofInt(new int[]{0, titleHeight});
            animator.withDuration(ANIMATION_DURATION);
            animator.addListener(new HeightExpandListener(this, contentHeight, titleHeight));
            animator.addUpdateListener(new TitleTranslateListener(this, titleHeight));
            animator.start();
        } else if (event.scrollDelta > 0 && isCollapsed) {
            isCollapsed = false;
            ValueAnimatorWrapper animator = ValueAnimatorWrapper.ofInt(new int[]{0, titleHeight});
            animator.withDuration(ANIMATION_DURATION);
            animator.addListener(new HeightCollapseListener(this, contentHeight, titleHeight));
            animator.addUpdateListener(new TitleTranslateReverseListener(this, titleHeight));
            animator.start();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            if (hasMore) {
                loadData();
            }
        }
    }

    /**
     * Plain data holder for a message code plus a retry count, a timestamp and final and delayed
     * flags.
     */
    public static class PendingMessage {
        public int retryCount;
        public long timestamp;
        public boolean isFinal;
        public boolean delayed = false;
        public int what;

        public PendingMessage(int what) {
            this.what = what;
        }
    }
}
