/*
 * Drives the main screen's category pager: it loads category lists over the shared event bus or
 * from the local store, binds them to a ViewPager and a tab indicator, and shows a loading bar or
 * a network-error view in their place. Bus events from pages, popups, connectivity and language
 * changes arrive in the onEventMainThread methods. Each of them either rebuilds the adapters and
 * restores a tab, animates the title bar away or back, or shows the update toast. The barHidden
 * flag is shared by both animation handlers, and the activity must call unregisterBus to stop
 * delivery.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dutube.adapter.CategoryPagerAdapter;
import com.baidu.dutube.adapter.HomeAdapter;
import com.baidu.dutube.adapter.TabPagerAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.dialog.SuiAlertDialog;
import com.baidu.dutube.event.Counter;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.event.subscriber.CategorySubscriber;
import com.baidu.dutube.api.request.CategoryListApi;
import com.baidu.dutube.api.request.CategoryResponse;
import com.baidu.dutube.api.request.DeviceApi;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.popup.MorePopup;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.CategoryHistory;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.ScrollIndicatorView;
import com.baidu.dutube.widget.IndicatorContainer;
import com.duvideos.amrdiabmusic.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainViewHandler implements View.OnClickListener, ViewPager.OnPageChangeListener,
        IndicatorContainer.PageSelectListener {
    /**
     * Fallback offscreen page limit when no category list exists; it also caps the number shown in
     * the update toast.
     */
    private static final int MAX_OFFSCREEN_PAGES = 10;
    
    public static final int ANIM_DURATION_SHORT = 250;
    public static final int ANIM_DURATION_LONG = 420;
    public static final String HOME_SCREEN_NAME = "home_screen";
    public static final int SCROLL_DOWN_FLAG = 1;
    public static final int SCROLL_UP_FLAG = 1;
    
    BaseFragmentActivity activity;
    /**
     * True while the title bar is hidden; it keeps repeated scroll or item events from starting
     * the same animation twice.
     */
    private boolean barHidden = false;
    private CategoryPagerAdapter pagerAdapter;
    public FrameLayout pageContainer;
    View contentView;
    Resources resources;
    EventBus eventBus;
    /**
     * Bus event for the pull-to-update toast: categoryId selects the page, count is the number of
     * new items, and delayMillis delays showing it.
     */
    public static class UpdateEvent {
        public boolean visible = false;
        public int categoryId;
        public boolean silent;
        public int count;
        public long delayMillis;
        
        public UpdateEvent(int categoryId) {
            this.categoryId = categoryId;
        }
    }
    
    View progressContainer;
    private TabPagerAdapter categoryAdapter;
    private RelativeLayout updateToast;
    RelativeLayout toastContainer;
    DutubeCustomTitle title;
    public ScrollIndicatorView indicator;
    ViewPager viewPager;
    RelativeLayout rootLayout;
    private ViewStub netErrorStub;
    private View netErrorView;
    private ProgressBar loadingBar;
    private Button reloadButton;
    private TextView netErrorText;
    private boolean networkAvailable = false;
    private long loadStartTime;
    /**
     * Receives the delayed visible UpdateEvents posted in onEventMainThread(UpdateEvent), with the
     * category id as what and the event as obj.
     */
    Handler handler = new MainMessageHandler(this);
    
    /**
     * Category of the page last selected or restored, indexed in adapter order; showUpdateToast
     * matches events against it.
     */
    private Category currentCategory;
    
    boolean loading;
    private CategoryMenuManager categoryMenu;
    private View rootView;
    /**
     * Set by refreshAfterChange so that the next showCategories posts a zeroed Counter before
     * restoring the saved tab.
     */
    private boolean needsReload = false;
    private SparseArray<Long> pageLoadTimes = new SparseArray<Long>();
    
    /**
     * Registers with the shared bus at once, so events can arrive before the views are bound; that
     * is why most handlers null-check their views.
     */
    public MainViewHandler(BaseFragmentActivity activity) {
        this.activity = activity;
        resources = activity.getResources();
        eventBus = CacheManager.getInstance().getEventBus();
        eventBus.register(this);
        initNetworkState(activity);
    }
    
    public void unregisterBus() {
        eventBus.unregister(this);
    }
    
    public void resume() {
    }
    
    /**
     * Online, this shows the loading bar and asks for a fresh category list; the answer comes back
     * in onEventMainThread(CategoryListResult). Offline, it falls back to stored categories, or
     * else to the error view and a toast.
     */
    private void reloadData() {
        if (networkAvailable) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
        }
        else {
            if (hasCachedCategories()) {
                showCategories();
                return;
            }
            else {
                showNetError();
                Toast.makeText(activity, R.string.current_network_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        
        // The start time is read back on success to report how long the category load took.
        loadStartTime = System.currentTimeMillis();
        // Detaching the adapter and clearing the tabs keeps stale pages from showing while the
        // request is pending.
        viewPager.setAdapter(null);
        if (categoryAdapter != null) {
            categoryAdapter.clearItems();
        }
        
        // update language
        String lang = LocaleUtils.getLanguage();
        LocaleUtils.currentLanguage = lang;
        eventBus.post(new CategoryListApi.CategoryListRequest());
    }
    
    private boolean hasCachedCategories() {
        final List<Category> cached = CategoryDao.getCategories(true);
        return cached != null && cached.size() > 0;
    }
    
    /**
     * Rebuilds both adapters from the stored categories, even when the list is null or empty, then
     * switches from the loading or error state to the pager. It returns whether any category was
     * found.
     */
    private boolean showCategories() {
        final List<Category> categories = CategoryDao.getCategories(true);
        boolean hasData = categories != null && categories.size() > 0;
        pagerAdapter = new CategoryPagerAdapter(activity, categories,
                LocaleUtils.isArabicSaved());
        if (viewPager != null) {
            // Every category page is kept alive offscreen; with 6 categories the limit is 6, and
            // with a null list it is 10.
            int length = categories != null ? categories.size()
                    : MAX_OFFSCREEN_PAGES;
            
            viewPager.setOffscreenPageLimit(length);
            viewPager.setAdapter(pagerAdapter);
        }
        categoryAdapter = new TabPagerAdapter(viewPager, categories);
        if (indicator != null) {
            indicator.reset();
            indicator.setAdapter(categoryAdapter);
        }
        if (pageContainer != null) {
            pageContainer.setVisibility(View.VISIBLE);
        }
        
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.VISIBLE);
        }
        
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        
        // In both branches the page comes from ChannelInfo.getTabIndex(), because restorePage maps
        // -1 to that index; the reload branch also resets the Counter first.
        if (!needsReload) {
            restorePage(-1);
        }
        else {
            needsReload = false;
            EventBus eventBus = CacheManager.getInstance().getEventBus();
            Counter counter = new Counter();
            counter.count = 0;
            eventBus.post(counter);
            restorePage(ChannelInfo.getTabIndex());
        }
        return hasData;
    }
    
    /**
     * The stub can be inflated only once, so it is inflated only while netErrorStub is null, and
     * each view it provides is looked up once and then kept.
     */
    private void showNetError() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (netErrorStub == null) {
            netErrorStub = (ViewStub) rootLayout
                    .findViewById(R.id.main_fragment_net_error);
            netErrorStub.inflate();
        }
        if (reloadButton == null) {
            reloadButton = (Button) rootLayout.findViewById(R.id.reload);
            if (reloadButton != null) {
                // The reload button routes back through onClick to reloadData.
                reloadButton.setOnClickListener(this);
            }
        }
        if (netErrorText == null) {
            netErrorText = (TextView) rootLayout
                    .findViewById(R.id.main_fragment_net_error_view);
        }
        if (netErrorView == null) {
            netErrorView = rootLayout
                    .findViewById(R.id.fragment_video_stub_net_error);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * On success the categories are saved under the language carried as the request's source, and
     * only then displayed, so showCategories reads the new list.
     */
    public void onEventMainThread(CategoryListApi.CategoryListResult event) {
        if (event.succeeded) { // data returned
            CategoryResponse response = (CategoryResponse) event.payload;
            String language = (String) event.event.source;
            CategoryDao.saveCategories(response.categories, language);
            showCategories();
            long delta = System.currentTimeMillis() - loadStartTime;
            Analytics.reportPageStay("category_load", delta);
            return;
        }
        if (hasCachedCategories()) {
            showCategories();
            return;
        }
        showNetError();
        Toast.makeText(activity, R.string.current_network_unavailable,
                Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Nothing is done while no language is known. State 0 reloads only on a change from offline to
     * online, state 1 marks the network lost, and any other state is ignored.
     */
    public void onEventMainThread(ConnectionChangeReceiver.ConnectionEvent event) {
        String language = LocaleUtils.getLanguage();
        if (TextUtils.isEmpty(language))
            return;
        if (event.state == 0) {
            if (!networkAvailable) {
                networkAvailable = true;
                // The flag is set before reloadData, because reloadData takes its request branch
                // only when networkAvailable is true.
                reloadData();
            }
        }
        else if (event.state == 1) {
            networkAvailable = false;
            Toast.makeText(activity, R.string.current_network_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Seeds networkAvailable from the application context so that the first reloadData picks the
     * right branch before any connection event arrives.
     */
    private void initNetworkState(Activity activity) {
        Context context = MainApplication.getInstance().getApplicationContext();
        networkAvailable = DeviceInfo.isNetworkAvailable(context);
    }
    
    public void refreshIndicator() {
        if (indicator != null)
            indicator.refresh();
    }
    
    @Override
    public void onClick(View v) {
        // The search-icon comparison runs first for every click, so title must already be set when
        // any click arrives.
        if (v.getId() == title.getSearchIcon().getId()) {
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.open = true;
            CacheManager.getInstance().getEventBus().post(event);
        }
        else if (v.getId() == R.id.reload) {
            reloadData();
        }
        else if (v.getId() == R.id.title_dot_icon) {
            MorePopup.Args args = new MorePopup.Args();
            args.anchor = v;
            args.activity = activity;
            args.icon = title.getDotIcon();
            CacheManager.getInstance().getEventBus().post(args);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    /**
     * Forwarded so that the indicator's underline follows the swipe offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    
    /**
     * Syncs the indicator, then maps the pager position through LocaleUtils.mirrorIndex to an
     * adapter index. In range, it records and reports the visit and asks the matching page to
     * refresh.
     */
    @Override
    public void onPageSelected(int position) {
        Category category = null;
        if (indicator != null) {
            indicator.setCurrentIndex(position);
            indicator.setCurrentItem(position, true);
        }
        
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int count = pagerAdapter.getCount();
            int index = LocaleUtils.mirrorIndex(position, count);
            if (index >= 0 && index < count) {
                category = pagerAdapter.getCategory(index);
                currentCategory = category;
                CategoryHistory.instance.recordVisit(category.idNumber);
                EventTracker.trackEvent("common_category", "visit",
                        category.idNumber + "_" + category.label);
                EventTracker.trackScreen("category_screen");
                Analytics.reportEventById(category.idNumber, "visit");
            }
        }
        
        DutubeCategoryPage page = null;
        // Pages are matched by category id rather than child index, since the child order of a
        // ViewPager need not follow adapter positions. Every child is assumed to be a
        // DutubeCategoryPage.
        for (int i = 0; category != null && i < viewPager.getChildCount(); i++) {
            DutubeCategoryPage child = (DutubeCategoryPage) viewPager.getChildAt(i);
            if (child.getCategoryId() == category.idNumber) {
                page = child;
            }
        }
        ConditionalLog.verbose("fan", position + ":page = " + page);
        if (null != page) {
            page.refreshIfNeeded();
        }
    }
    
    public Category getCurrentCategory() {
        return currentCategory;
    }
    
    /**
     * A pageIndex of -1 means the saved tab index. For example, with saved index 2 and 5
     * categories, currentCategory becomes adapter item 2, and the pager moves to mirrorPosition(2,
     * 5).
     */
    private void restorePage(int pageIndex) {
        int defaultIndex = ChannelInfo.getTabIndex();
        if (pageIndex == -1) {
            pageIndex = defaultIndex;
        }
        
        if (pagerAdapter.getCount() > pageIndex && pageIndex >= 0) {
            currentCategory = pagerAdapter.getCategory(pageIndex);
        }
        int pos = LocaleUtils.mirrorPosition(pageIndex, pagerAdapter.getCount());
        setCurrentPage(pos);
    }
    
    public void setCurrentPage(int pos) {
        viewPager.setCurrentItem(pos);
        // ViewPager does not dispatch onPageSelected when the requested item is already current,
        // so position 0 is selected by hand.
        if (pos == 0) { // viewPager maybe default show item on position0
            onPageSelected(pos);
        }
        indicator.setCurrentItem(pos, false);
    }
    
    /**
     * position is in adapter order; with no adapter yet the pager is sent to position 0.
     */
    public void showCategoryAt(int position) {
        int pos = 0;
        if (pagerAdapter != null) {
            pos = LocaleUtils.mirrorPosition(position, pagerAdapter.getCount());
        }
        setCurrentPage(pos);
    }
    
    /**
     * Runs only once per language change, because it clears LocaleUtils.languageChanged first. It
     * hides the content, reapplies localized texts and title listeners, and reloads with
     * needsReload set.
     */
    public void refreshAfterChange() {
        if (!LocaleUtils.languageChanged)
            return;
        LocaleUtils.languageChanged = false;
        
        if (pageContainer != null) {
            pageContainer.setVisibility(View.GONE);
        }
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
        if (reloadButton != null) {
            reloadButton.setText(R.string.net_view_btn);
        }
        if (netErrorText != null) {
            netErrorText.setText(R.string.net_view_msg1);
        }
        // title
        if (title != null) {
            title.onComplete();
            title.setSearchClickListener(this);
            title.setDotClickListener(this);
        }
        // root
        if (rootView == null) {
            rootView = activity.findViewById(R.id.root);
        }
        // Forces a new layout pass with the new language's resources.
        rootView.requestLayout();
        if (categoryMenu != null)
            categoryMenu.dismiss();
        EventRouter.reset();
        if (LocaleUtils.directionChanged) {
            LocaleUtils.directionChanged = false;
            if (LocaleUtils.isArabicSaved()) {
                onRtlLayout();
            }
            else {
                onLtrLayout();
            }
            // A direction change is announced with isFirst set, after the layout hook for the new
            // direction.
            QueryParams params = new QueryParams();
            params.isFirst = true;
            CacheManager.getInstance().getEventBus().post(params);
        }
        
        DutubeCategoryPage.ScrollEvent scrollEvent = new DutubeCategoryPage.ScrollEvent();
        // SCROLL_UP_FLAG is 1, and onEventMainThread(ScrollEvent) treats any positive delta as
        // scroll up, so a hidden title bar is brought back before the reload.
        scrollEvent.scrollDelta = SCROLL_UP_FLAG;
        eventBus.post(scrollEvent);
        
        needsReload = true;
        reloadData();
    }
    
    private void onRtlLayout() {
    }
    
    private void onLtrLayout() {
    }
    
    /**
     * Tapping a tab scrolls the pager smoothly; the resulting onPageSelected then updates the
     * indicator and the current category.
     */
    @Override
    public void onItemClick(View view, int index, int y) {
        if (viewPager != null)
            viewPager.setCurrentItem(index, true);
    }
    
    /**
     * Replaces the stored categories with the loaded list, rebuilds both adapters and returns to
     * the saved tab.
     */
    public void onEventMainThread(CategorySubscriber.CategoriesLoadedEvent event) {
        if (event.succeeded) {
            List<Category> categories = event.categories;
            CategoryDao.replaceCategories(categories, LocaleUtils.getLanguage(), true);
            pagerAdapter = new CategoryPagerAdapter(activity, categories,
                    LocaleUtils.isArabicSaved());
            categoryAdapter = new TabPagerAdapter(viewPager, categories);
            indicator.setAdapter(categoryAdapter);
            viewPager.setAdapter(pagerAdapter);
            restorePage(-1);
        }
    }
    
    /**
     * Acts only on successful CategorySelectEvents that ask for reloadPages; every other result is
     * ignored.
     */
    public void onEventMainThread(CategorySubscriber.ResultEvent result) {
        
        if (!result.succeeded)
            return;
        if (!(result.event instanceof CategorySubscriber.CategorySelectEvent)) {
            return;
        }
        CategorySubscriber.CategorySelectEvent selectEvent =
                (CategorySubscriber.CategorySelectEvent) result.event;
        if (selectEvent.reloadPages) {
            EventRouter.reset();
            List<Category> categories = CategoryDao.getCategories(true);
            Object source = result.event.source;
            pagerAdapter = new CategoryPagerAdapter(activity, categories,
                    LocaleUtils.isArabicSaved());
            viewPager.setOffscreenPageLimit(categories.size());
            viewPager.setAdapter(pagerAdapter);
            
            categoryAdapter = new TabPagerAdapter(viewPager, categories);
            indicator.setAdapter(categoryAdapter);
            int index = -1;
            // The source picks the target page. An Integer is used as the index, and a Category is
            // found with indexOf, so an absent one gives -1. Any other source also leaves -1,
            // which restorePage turns into the saved tab.
            if (source != null) {
                if (source instanceof Integer) {
                    index = (Integer) source;
                }
                else if (source instanceof Category) {
                    index = categories.indexOf(source);
                }
            }
            // change to desired page after categories refreshed
            restorePage(index);
        }
    }
    
    public void showLanguageDialog() {
        SuiAlertDialog.Builder builder = new SuiAlertDialog.Builder(
                activity);
        builder.setMessage(R.string.select_language_title);
        // The chosen language is handled by MainLanguageDialogListener, which is given this
        // handler.
        builder.setItems(R.array.language_array, new MainLanguageDialogListener(this));
        builder.create().show();
    }
    
    public void onEventMainThread(MorePopup.LanguageEvent event) {
        showLanguageDialog();
    }
    
    /**
     * The push-channel request is sent only when a channel id exists. refreshAfterChange then
     * returns early unless the language actually changed.
     */
    public void onEventMainThread(HomeAdapter.RefreshEvent event) {
        String id = ChannelInfo.getChannelId();
        ConditionalLog.verbose("fan", "change languae channel id = " + id);
        if (!TextUtils.isEmpty(id)) {
            DeviceApi.PushChannelRequest request = new DeviceApi.PushChannelRequest();
            CacheManager.getInstance().getEventBus().post(request);
        }
        refreshAfterChange();
    }

    /**
     * A negative position hides the title bar and indicator together, animating 0 to their summed
     * height over 420 ms. A positive position brings back only the title-bar height. Heights are
     * read when the event arrives, so the views must already be laid out.
     */
    public void onEventMainThread(DutubeCategoryPage.ItemEvent event) {
        int barHeight = title.getHeight() ;
        int indicatorHeight = indicator.getHeight();
        int rootHeight = rootLayout.getHeight();
        float pageHeight = resources.getDimension(R.dimen.bottom_bar_height);
        // 5 dp expressed in pixels, handed to ContentOffsetListener for the reveal animation.
        float extra = DensityUtils.dpToPx(5.0F);
        if (event.position < 0 && !barHidden) {
            barHidden = true;
            ValueAnimatorWrapper va = ValueAnimatorWrapper.ofInt(0, barHeight + indicatorHeight + 0);
            va.withDuration(ANIM_DURATION_LONG);
            va.setInterpolator(new AccelerateInterpolator());
            va.addListener(new ViewHeightSumListener(this, rootHeight, barHeight,
                    indicatorHeight, pageHeight));
            va.addUpdateListener(new ContentTranslateUpdateListener(this, barHeight,
                    indicatorHeight));
            va.start();
        }
        else if (event.position > 0 && barHidden) {
            barHidden = false;
            ValueAnimatorWrapper va = ValueAnimatorWrapper.ofInt(0, barHeight);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.withDuration(ANIM_DURATION_LONG);
            va.addListener(new ViewHeightDiffListener(this, rootHeight, barHeight,
                    indicatorHeight, pageHeight));
            va.addUpdateListener(new ContentOffsetListener(this, barHeight, extra));
            va.start();
        }
    }
    
    /**
     * A lighter version of the item animation that moves only the title bar, over 250 ms. Both
     * handlers share barHidden, so a bar hidden by one can be shown by the other.
     */
    public void onEventMainThread(DutubeCategoryPage.ScrollEvent event) {
        int barHeight = title.getHeight();
        int rootHeight = rootLayout.getHeight();
        
        if (event.scrollDelta < 0 && !barHidden) {
            barHidden = true;
            ValueAnimatorWrapper va = ValueAnimatorWrapper.ofInt(0, barHeight);
            va.withDuration(ANIM_DURATION_SHORT);
            va.addListener(new ViewHeightListener(this, rootHeight, barHeight));
            va.addUpdateListener(new ScrollOffsetCallback(this, barHeight));
            va.start();
        }
        else if (event.scrollDelta > 0 && barHidden) {
            barHidden = false;
            ValueAnimatorWrapper va = ValueAnimatorWrapper.ofInt(0, barHeight);
            va.withDuration(ANIM_DURATION_SHORT);
            va.addListener(new HeightAnimatorListener(this, rootHeight, barHeight));
            va.addUpdateListener(new ContentTranslateListener(this, barHeight));
            va.start();
        }
    }
    
    /**
     * A non-visible event removes the toast, if one was ever made. A visible event is dropped when
     * the pager has no children, when the event is for another category, or when the count is 0.
     */
    public void showUpdateToast(UpdateEvent event) {
        if (!event.visible) {
            if (updateToast != null)
                toastContainer.removeView(updateToast);
            return;
        }
        if (viewPager == null || viewPager.getChildCount() <= 0)
            return;
        Category category = getCurrentCategory();
        if (category == null || category.idNumber != event.categoryId)
            return;
        
        if (event.count == 0) {
            return;
        }
        // The toast view is inflated once and reused, with its text updated on each show.
        if (updateToast == null) {
            updateToast = (RelativeLayout) LayoutInflater.from(activity).inflate(
                    R.layout.pull_update_video_toast, null);
        }
        ViewUtils.setVisibility(updateToast, View.VISIBLE);
        

        android.widget.RelativeLayout.LayoutParams params = new
                android.widget.RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(44.0F));
        params.addRule(RelativeLayout.BELOW, R.id.indicator);
        TextView textView = (TextView) updateToast.findViewById(R.id.update_video_count);
        // the shown count is capped at 10
        int badgeNumber = event.count <= MAX_OFFSCREEN_PAGES ? event.count : MAX_OFFSCREEN_PAGES;
        textView.setText(resources.getString(R.string.pull_update_video_count, badgeNumber));
        
        // The view is added only when it has no parent, since adding a view that already has a
        // parent throws.
        if (updateToast.getParent() == null) {
            toastContainer.addView(updateToast, params);
        }
    }
    
    /**
     * All update events are dropped while the category menu is visible. Visible ones are delivered
     * later through the handler, and non-visible ones hide the toast at once and set loading from
     * silent.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (categoryMenu != null && categoryMenu.isVisible())
            return;
        if (event.visible) {
            loading = false;
            
            Message message = handler.obtainMessage();
            message.what = event.categoryId;
            message.obj = event;
            handler.sendMessageDelayed(message, event.delayMillis);
        }
        else {
            loading =  event.silent; // silent
            showUpdateToast(event);
        }
    }
    
    /**
     * Returns false when no category menu exists.
     */
    public boolean isBarShown() {
        return categoryMenu == null ? false : categoryMenu.isShowing();
    }
    
    public void stopScroll() {
        if (categoryMenu != null) {
            categoryMenu.dismiss();
        }
    }
    
    public boolean isScrolling() {
        return categoryMenu != null ? categoryMenu.isShowing() : false;
    }
    
}
