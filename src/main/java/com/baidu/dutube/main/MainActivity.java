/*
 * Runs the main screen as a hub that adds, shows, hides and removes fragments in response to
 * events posted on the shared EventBus from CacheManager, with each page found by one of the tag
 * constants. One VideoDetailFragment in R.id.root is created hidden at startup and is then fed
 * play requests as QueryParams. Overlay pages go into R.id.full_fragment, and the tab pages go
 * into R.id.tab_fragment_container. A launch intent with a "type" extra becomes either a delayed
 * play request or a topic navigation event. Back presses close one layer at a time and need a
 * second press within 2000 ms to exit. All fragment lookups go through fragmentManager, which
 * initVideoDetailFragment assigns.
 */
package com.baidu.dutube.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.f_2;
import com.baidu.dutube.ads.AdManager;
import com.baidu.dutube.ads.BannerData;
import com.baidu.dutube.ads.BannerViewHandler;
import com.baidu.dutube.adapter.HomeAdapter;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.animation.ValueAnimatorWrapper;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.data.model.PlayTag;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.Counter;
import com.baidu.dutube.event.QueryParams;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MainListViewHandler;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.SearchVideoFragment;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.fragment.VideoTopicFragment;
import com.baidu.dutube.popup.MorePopup;
import com.baidu.dutube.popup.VideoPlayerPopup;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.DataUtils;
import com.baidu.dutube.util.DelayedMessenger;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.EventRouter;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.SessionManager;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.duvideos.amrdiabmusic.R;
import com.facebook.UiLifecycleHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    public static final String videoDetailTag = "video_detail";
    public static final String videoClassifyTag = "video_classify";
    public static final String meFragmentTag = "me_fragment";
    public static final String foundFragmentTag = "found_fragment";
    public static final String videoTopicFragmentTag = "video_topic_fragment_Tag";
    public static final String searchFragmentTag = "search_fragment_tag";
    public static final String likeFragmentTag = "like_fragment_tag";
    public static final String historyFragmentTag = "history_fragment_tag";

    /**
     * Receives the delayed play request built in handleLaunchIntent, as a Message whose obj is a
     * QueryParams; the handler is constructed with this activity.
     */
    private Handler mainHandler = new MainHandler(this);

    private MainListViewHandler viewHandler;
    private WebView bannerView;

    public static final int defaultDelay = 1500;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * that reaches the exit step always shows the toast, because the current time minus 0 exceeds
     * 2000 ms.
     */
    private long lastBackPressTime;
    /**
     * Whether the bottom bar is shown. The ItemEvent handler flips it before animating, so
     * repeated scroll events in the same direction start no second animation.
     */
    private boolean bottomBarVisible = true;
    /**
     * Pixel height read from R.dimen.bottom_bar_height in initViews; it is the start or end value
     * of the 250 ms slide animations.
     */
    private int bottomBarHeight;

    private EventBus eventBus;
    private FragmentManager fragmentManager;

    /**
     * View with id full_fragment that hosts the overlay pages. VideoClickInfo passes it to
     * VideoPlayerPopup and, when it exists, uses its height as the screen height for placing the
     * popup.
     */
    private View fullFragment;
    FrameLayout tabFragmentContainer;
    private FrameLayout contentFrame;

    /**
     * Most recent list-item popup. Each VideoClickInfo replaces it, and DismissEvent hides
     * whichever one is current without clearing the field.
     */
    private VideoPlayerPopup itemPopup;
    /**
     * Created only while null, so a MorePopup.Args event shows nothing while this field holds a
     * popup; the handler never resets it itself.
     */
    MorePopup menuPopup;
    /**
     * Receives this activity's onCreate, onActivityResult and onDestroy calls, so the helper
     * follows the activity lifecycle.
     */
    public UiLifecycleHelper uiLifecycleHelper;

    /**
     * Non-null exactly while the receiver is registered; registerConnectionReceiver and
     * unregisterConnectionReceiver keep that pairing.
     */
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Assigned only inside the channel check in initStatistics, so it stays null when that check
     * fails.
     */
    DelayedMessenger notifier;
    public static final String mainScreenTag = "main_activity_screen";

    /**
     * The order matters. initViews registers this activity and EventRouter.INSTANCE on the bus
     * before anything is posted. initVideoDetailFragment assigns fragmentManager, which
     * findFragmentByTagName and the executePendingTransactions call in handleLaunchIntent both
     * need, so the launch intent is handled only after both have run. The boolean that
     * handleLaunchIntent returns is ignored here, unlike in onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiLifecycleHelper = new UiLifecycleHelper(this);
        uiLifecycleHelper.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();
        initPlaceholder();
        initVideoDetailFragment();
        registerConnectionReceiver();
        initStatistics();
        handleLaunchIntent(getIntent());

        //统计
        Analytics.reportDailyVisit();
        Analytics.reportVisit();
        com.baidu.dutube.util.EventTracker.trackScreen("category_screen");
        initPushService();
    }

    /**
     * Reads the api_key meta-data entry through DataUtils.getMetaValue and passes it, with the
     * application context rather than this activity, to f_2.a.
     */
    private void initPushService() {
        f_2.a(getApplicationContext(), 0,
                DataUtils.getMetaValue(this, "api_key"));
    }

    /**
     * Replaces any fragment already registered under videoDetailTag, such as one the
     * FragmentManager restored, with a fresh VideoDetailFragment in R.id.root, then hides it. The
     * player therefore exists but stays invisible until a QueryParams request shows it. This
     * method also assigns fragmentManager, which every findFragmentByTagName lookup depends on.
     */
    private void initVideoDetailFragment() {
        fragmentManager = getSupportFragmentManager();
        Fragment detailFragment = findFragmentByTagName(
                videoDetailTag);
        if (detailFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(detailFragment).commitAllowingStateLoss();
        }

        VideoDetailFragment fragment = new VideoDetailFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.root, fragment, videoDetailTag);
        ft.commitAllowingStateLoss();

        // Hiding is committed in a second transaction after the add. Because state loss is
        // allowed, both commits also go through after onSaveInstanceState.
        ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns true only for a "videopage" intent, whether or not it plays anything. A missing
     * intent or type returns false. Every other type is handled as a topic push and also returns
     * false, so onNewIntent then resets the home tabs as well.
     */
    private boolean handleLaunchIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("type") == null) {
            return false;
        }
        String type = intent.getStringExtra("type");
        if ("videopage".equals(type)) {
            VideoInfo video = new VideoInfo();
            String data = intent.getStringExtra("data");
            video.url = intent.getStringExtra("url");
            video.urlId = intent.getStringExtra("urlid");
            video.description = intent.getStringExtra("desc");
            video.thumbUrl = intent.getStringExtra("img");
            // The single img extra fills all three thumbnail fields.
            video.smallThumbnail = video.thumbUrl;
            video.orginalBigUrl = video.thumbUrl;
            JSONObject obj = DataUtils.parseJson(data);
            if (obj != null) {
                // Keys are read in the order title, likes, vcount, and a missing or mistyped key
                // throws JSONException. A data object without title therefore leaves likes and
                // vcount unset as well. A data extra that cannot be parsed gives a null object and
                // skips all three.
                try {
                    video.title = obj.getString("title");
                    video.likes = obj.getInt("likes");
                    video.vcount = obj.getString("vcount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An invalid video still returns true, so onNewIntent skips resetHomeTabs, and no play
            // request or analytics is sent.
            if (DataUtils.isInvalidVideo(video)) {
                return true;
            }
            // onEventMainThread(QueryParams) reads name "app" as the analytics event name and url
            // "push_details" as the tracker category for its clickplay reporting.
            QueryParams param = new QueryParams(video);
            param.name = "app";
            param.url = "push_details";
            Message msg = mainHandler.obtainMessage();
            msg.obj = param;
            // The request reaches mainHandler 300 ms later instead of being acted on here; the
            // analytics below are sent at once.
            mainHandler.sendMessageDelayed(msg, 300);

            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("push_id", video.url);
            params.put("type", type);
            Analytics.reportEventWithParams("app", "clickpush", params);
            com.baidu.dutube.util.EventTracker.trackEvent("push_details",
                    "clickpush", video.title + "_" + video.urlId);
            return true;
        }
        // Any type other than videopage is handled as a topic push. This first event closes an
        // open topic detail page through onEventMainThread(NavigateEvent), which runs at once
        // because this code is on the main thread.
        VideoTopicDetailFragment.NavigateEvent hideEvent = new VideoTopicDetailFragment.NavigateEvent();
        hideEvent.back = true;
        CacheManager.getInstance().getEventBus().post(hideEvent);
        // Without this flush, the second event would still find the old fragment under
        // videoTopicFragmentTag, and its handler would add nothing.
        fragmentManager.executePendingTransactions(); // the open topic page is gone before the pushed one is added

        VideoTopicDetailFragment.NavigateEvent event = new VideoTopicDetailFragment.NavigateEvent();
        PlayTag category = new PlayTag();
        String url = intent.getStringExtra("url");
        // topic_id is read before topic_name, so a missing topic_id leaves both null. The null
        // tagId then goes into the analytics map, and the tracker label becomes "null_null".
        JSONObject data = DataUtils.parseJson(intent.getStringExtra("data"));
        if (data != null) {
            try {
                category.tagId = data.getString("topic_id");
                category.name = data.getString("topic_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        category.selected = true;
        event.category = category;
        event.pushId = url;
        CacheManager.getInstance().getEventBus().post(event);

        HashMap<String, String> params = new HashMap<String, String>(4);
        params.put("tag", event.category.tagId);
        params.put("type", type);
        params.put("push_id", url);
        Analytics.reportEventWithParams("app", "clickpush", params);
        com.baidu.dutube.util.EventTracker.trackEvent("push_details",
                "clickpush", category.tagId + "_" + category.name);
        return false;
    }

    /**
     * All setup depends on the AppConfig.CHANNEL check. The DelayedMessenger gets the app name
     * string and an UpdateListener bound to this activity.
     */
    private void initStatistics() {
        if (AppConfig.CHANNEL == "mb") {
            com.baidu.mobstat.f.a("YOUR_MOBSTAT_APP_KEY");
            com.baidu.mobstat.f.a(this, AppConfig.CHANNEL, true);
            notifier = new DelayedMessenger(
                this, getResources().getString(R.string.app_name),
                new UpdateListener(this));
            com.baidu.b.d.a(this, true, new ConsentListener(this));
        }
    }

    private void initViews() {
        eventBus = CacheManager.getInstance().getEventBus();
        // Registration is guarded by isRegistered because greenrobot EventBus throws when the same
        // subscriber is registered twice; EventRouter.INSTANCE is a shared singleton that can
        // already be on the bus.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (!eventBus.isRegistered(EventRouter.INSTANCE)) {
            eventBus.register(EventRouter.INSTANCE);
        }

        bannerView = (WebView) findViewById(R.id.banner_view);

        viewHandler = new MainListViewHandler(this);
        viewHandler.initViews();

        // A CategoryMenuFragment left under its class-name tag, for example after recreation, is
        // removed so the screen starts without it; onBackPressed looks it up under the same tag.
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(
                CategoryMenuFragment.class.getName());
        if (menuFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(menuFragment).commitAllowingStateLoss();
        }

        fullFragment = findViewById(R.id.full_fragment);
        tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);

        bottomBarHeight =
                (int) getResources().getDimension(R.dimen.bottom_bar_height);
        // The tab container starts with a bottom margin of 0, whatever the layout file sets.
        RelativeLayout.LayoutParams contenParams =
                (RelativeLayout.LayoutParams) tabFragmentContainer.getLayoutParams();
        contenParams.bottomMargin = 0;
        tabFragmentContainer.setLayoutParams(contenParams);
    }

    private void initPlaceholder() {
    }

    /**
     * Negative positions hide the bottom bar and positive ones show it, each animating an int over
     * 250 ms between bottomBarHeight and 0 through BottomBarSlideListener. Position 0 changes
     * nothing. The flag is flipped before the animation starts, so a second negative event during
     * a hide starts no new animation.
     */
    public void onEventMainThread(DutubeCategoryPage.ItemEvent event) {
        if (event.position < 0 && bottomBarVisible) {
            bottomBarVisible = false;
            ValueAnimatorWrapper animator = ValueAnimatorWrapper.ofInt(new int[]{bottomBarHeight, 0});
            animator.withDuration(250L);
            animator.addUpdateListener(new BottomBarSlideListener(this));
            animator.start();
        } else if (event.position > 0 && !bottomBarVisible) {
            bottomBarVisible = true;
            ValueAnimatorWrapper animator = ValueAnimatorWrapper.ofInt(new int[]{0, bottomBarHeight});
            animator.withDuration(250L);
            animator.addUpdateListener(new BottomBarSlideListener(this));
            animator.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is not replaced here; only the new intent is read.
        super.onNewIntent(intent);
        if (!handleLaunchIntent(intent)) {
            resetHomeTabs();
        }
    }

    /**
     * Only after a language change are the tab fragments dropped, all of this app's notifications
     * cancelled and a HomeAdapter.RefreshEvent posted. LocaleUtils.languageChanged is read but not
     * cleared here. A Counter with count 0 is posted in every case.
     */
    public void resetHomeTabs() {
        if (LocaleUtils.languageChanged) {
            removeTabFragments();
            cancelNotifications();
            CacheManager.getInstance().getEventBus().post(new HomeAdapter.RefreshEvent());
        }
        Counter counter = new Counter();
        counter.count = 0;

        CacheManager.getInstance().getEventBus().post(counter);
    }

    /**
     * Both tab fragments are removed in one transaction; when neither exists the commit changes
     * nothing.
     */
    private void removeTabFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment meFragment = findFragmentByTagName(meFragmentTag);
        if (meFragment != null) {
            transaction.remove(meFragment);
        }
        Fragment topicFragment = findFragmentByTagName(foundFragmentTag);
        if (topicFragment != null) {
            transaction.remove(topicFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the push ones.
        nm.cancelAll();
    }

    @Override
    protected void onDestroy() {
        // This activity and EventRouter.INSTANCE are unsubscribed before super.onDestroy, so no
        // bus event is delivered to the destroyed activity. Ads are preloaded with the application
        // context, not with this activity.
        SessionManager.instance.release();
        CacheManager.getInstance().getEventBus().unregister(MainActivity.this);
        CacheManager.getInstance().getEventBus().unregister(EventRouter.INSTANCE);
        EventRouter.INSTANCE.clear();

        AdManager.getInstance(MainApplication.getInstance().getApplicationContext()).preloadAds();

        unregisterConnectionReceiver();
        uiLifecycleHelper.onDestroy();
        if (viewHandler != null) {
            viewHandler.unregister();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is first offered to a visible VideoDetailFragment. When its onBackKey
        // consumes the key, the screen is locked to portrait and the event stops here. A hidden or
        // missing player leaves the key to the default handling.
        VideoDetailFragment fragment = (VideoDetailFragment) findFragmentByTagName(videoDetailTag);
        if (fragment != null && !fragment.isHidden()) {
            if (fragment.onBackKey(keyCode)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Tab 0 removes both tab fragments with a slide-to-bottom animation. Tab 1 removes the me page
     * and adds a VideoTopicFragment under foundFragmentTag unless one exists. Tab 2 adds a
     * MeFragment unless one exists and leaves any discovery fragment in place. Any other value
     * builds a transaction that is never committed, so nothing happens.
     */
    public void onEventMainThread(TabSwitchEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.tab == 1) {
            Fragment meedFragment = findFragmentByTagName(meFragmentTag);
            if (meedFragment != null) {
                transaction.remove(meedFragment);
            }
            Fragment discoveryFragment = findFragmentByTagName(foundFragmentTag);
            if (discoveryFragment != null) {
                // With the discovery fragment already present, only the removal of the me page is
                // committed.
                transaction.commitAllowingStateLoss();
            } else {
                VideoTopicFragment fragment = new VideoTopicFragment();
                transaction.add(R.id.tab_fragment_container, fragment, foundFragmentTag);
                transaction.commitAllowingStateLoss();
            }
        } else if(event.tab == 0){
            Fragment meedFragment = findFragmentByTagName(meFragmentTag);
            // setCustomAnimations applies only to operations added after it, so it is called
            // before the removals.
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            if (meedFragment != null) {
                transaction.remove(meedFragment);
            }
            Fragment discoveryFragment = findFragmentByTagName(foundFragmentTag);
            if (discoveryFragment != null) {
                transaction.remove(discoveryFragment);
            }
            transaction.commitAllowingStateLoss();
        }else if(event.tab == 2){
            Fragment meedFragment = findFragmentByTagName(meFragmentTag);
            if (meedFragment == null) {
                MeFragment fragment = new MeFragment();
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                transaction.add(R.id.tab_fragment_container, fragment, meFragmentTag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * A QueryParams with isFirst set is the reset signal that onBackPressed posts on exit. The
     * player is locked to portrait, removed and recreated hidden, and nothing plays. Any other
     * QueryParams is a play request: it is reported, sets the orientation and goes to the single
     * VideoDetailFragment.
     */
    public void onEventMainThread(QueryParams params) {
        if (params.isFirst) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Fragment fragment = findFragmentByTagName(videoDetailTag);
            // When no player exists under videoDetailTag, nothing is recreated.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                initVideoDetailFragment();
            }
            return;
        }
        // Analytics run only when name is set, and then params.video must be non-null because its
        // url and urlId are read. wd and type are added only with a tag, push only when isDefault
        // is true, and push_id only with a label. pos comes from page and floor from pageSize.
        if (!TextUtils.isEmpty(params.name)) {
            HashMap<String, String> eParams = new HashMap<String, String>(4);
            eParams.put("url", params.video.url);
            eParams.put("urlid", params.video.urlId);
            eParams.put("pos", String.valueOf(params.page));
            if (!TextUtils.isEmpty(params.tag)) {
                eParams.put("wd", params.tag);
                eParams.put("type", String.valueOf(params.categoryId));
                if (params.isDefault)
                    eParams.put("push", String.valueOf(params.isDefault));
            }
            if (!TextUtils.isEmpty(params.label))
                eParams.put("push_id", params.label);
            eParams.put("floor", String.valueOf(params.pageSize));
            Analytics.reportEventWithParams(params.name, "clickplay", eParams);
            if (!TextUtils.isEmpty(params.url)) {
                com.baidu.dutube.util.EventTracker.trackEvent(params.url,
                        "clickplay", params.title);
            }
        }

        // With system auto-rotate on, the screen may follow the sensor in all four directions;
        // otherwise it is held in portrait.
        if (isAutoRotateEnabled()) {
            DataUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            DataUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoDetailFragment detailFragment = (VideoDetailFragment) findFragmentByTagName(videoDetailTag);
        // Three cases. With no player yet, a new fragment takes the request through applyRequest
        // before it is added. A hidden player takes the request and is shown with the
        // locale-dependent slide. A visible player just takes the new request, with no
        // transaction. The last two cases reset the suggestion floor first.
        if (detailFragment == null) {
            detailFragment = new VideoDetailFragment();
            detailFragment.applyRequest(params);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation());
            transaction.add(R.id.root, detailFragment, videoDetailTag).commit();
        } else if (detailFragment.isHidden()) {
            VideoDetailFragment.resetSuggestionFloor();
            detailFragment.onRequest(params);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation());
            transaction.show(detailFragment)
                    .commit();
        } else {
            VideoDetailFragment.resetSuggestionFloor();
            detailFragment.onRequest(params);
        }
    }

    private Fragment findFragmentByTagName(String tagName) {
        // Returns null until initVideoDetailFragment assigns fragmentManager, so earlier lookups
        // find nothing.
        return fragmentManager != null ? fragmentManager.findFragmentByTag(tagName) : null;
    }

    /**
     * close removes the history page if it is present. Otherwise the page is added to
     * full_fragment only when absent, so repeated open events still leave one page. A transaction
     * with nothing to do is left uncommitted.
     */
    public void onEventMainThread(MeFragment.HistoryEvent event) {
        Logger.verbose("HistoryEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.close) {
            Fragment historyFragment = findFragmentByTagName(historyFragmentTag);
            if (historyFragment != null) {
                transaction.remove(historyFragment).commitAllowingStateLoss();
            }
        } else {
            if (findFragmentByTagName(historyFragmentTag) == null) {
                transaction.add(R.id.full_fragment, new HistoryFragment(), historyFragmentTag).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Applies the same open and close rule as the history handler to the page under
     * likeFragmentTag.
     */
    public void onEventMainThread(MeFragment.FavoritesEvent event) {
        Logger.verbose("LikesEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.close) {
            Fragment historyFragment = findFragmentByTagName(likeFragmentTag);
            if (historyFragment != null) {
                transaction.remove(historyFragment).commitAllowingStateLoss();
            }
        } else {
            if (findFragmentByTagName(likeFragmentTag) == null) {
                transaction.add(R.id.full_fragment, new LikesFragment(), likeFragmentTag).commitAllowingStateLoss();
            }
        }
    }

    /**
     * A back event removes the topic detail page. Otherwise a new page is added only when none
     * exists, so an open event that arrives while one is shown is ignored; handleLaunchIntent
     * closes and flushes first for this reason.
     */
    public void onEventMainThread(VideoTopicDetailFragment.NavigateEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.back) {
            Fragment detailFragment = findFragmentByTagName(videoTopicFragmentTag);
            if (detailFragment != null) {
                transaction.remove(detailFragment).commitAllowingStateLoss();
            }
        } else {
            Fragment detailFragment = findFragmentByTagName(videoTopicFragmentTag);
            if (detailFragment == null) {
                detailFragment = new VideoTopicDetailFragment();
                // category takes precedence over topic: topic is used only when category is null,
                // and pushId only when it is non-empty.
                if (event.category != null) {
                    ((VideoTopicDetailFragment) detailFragment).setCategory(event.category);
                } else if (event.topic != null) {
                    ((VideoTopicDetailFragment) detailFragment).setTopic(event.topic);
                }
                if (!TextUtils.isEmpty(event.pushId)) {
                    ((VideoTopicDetailFragment) detailFragment).setPushId(event.pushId);
                }
                // A visible player is sent KEYCODE_BACK through its onBackKey before the topic
                // page is added above it.
                Fragment videoDetail = findFragmentByTagName(videoDetailTag);
                if (videoDetail != null && !videoDetail.isHidden()) {
                    ((VideoDetailFragment) videoDetail).onBackKey(KeyEvent.KEYCODE_BACK);
                }
                transaction.add(R.id.full_fragment, detailFragment, videoTopicFragmentTag).commitAllowingStateLoss();
            }
        }
    }

    public void onEventMainThread(SearchToggleEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Opening adds the search page only if it is absent, removes any topic detail page in the
        // same transaction and records a mirror_click event. Closing removes the page with the
        // same top slide animations.
        if (event.open) {
            Fragment fragment = findFragmentByTagName(searchFragmentTag);
            if (fragment == null) {
                fragment = new SearchVideoFragment();
                Fragment topicfragment = findFragmentByTagName(videoTopicFragmentTag);
                if (topicfragment != null) {
                    transaction.remove(topicfragment);
                }
                com.baidu.dutube.util.EventTracker.trackEvent("search_details",
                        "mirror_click", "");
                // The animations are set after the topic removal, so that removal runs without
                // them, and only the search add slides in from the top.
                transaction.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transaction.add(R.id.full_fragment, fragment, searchFragmentTag).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragmentByTagName(searchFragmentTag);
            if (fragment != null) {
                transaction.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Looks up through fragmentManager directly, which initVideoDetailFragment assigns. Showing
     * adds a VideoClassifyFragment with the event's category only when none exists, and removes
     * any topic detail page in the same transaction.
     */
    public void onEventMainThread(VideoClassifyFragment.CategoryEvent event) {
        if (event.visible) {
            Fragment classifyFragment = fragmentManager.findFragmentByTag(videoClassifyTag);
            if (classifyFragment == null) {
                classifyFragment = new VideoClassifyFragment();
                ((VideoClassifyFragment) classifyFragment).setCategory(event.category);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment topicfragment = findFragmentByTagName(videoTopicFragmentTag);
                if (topicfragment != null) {
                    transaction.remove(topicfragment);
                }
                // As in the search handler, the topic removal comes before setCustomAnimations and
                // is not animated; the add uses the locale-dependent side slide.
                transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation());
                transaction.add(R.id.full_fragment, classifyFragment, videoClassifyTag).commitAllowingStateLoss();
            }
        } else {
            Fragment classifyFragment = fragmentManager.findFragmentByTag(videoClassifyTag);
            if (classifyFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(classifyFragment).commitAllowingStateLoss();
            }
        }
    }

    public void onEventMainThread(BannerData event) {
        // A banner with an empty or null url is ignored.
        if (!TextUtils.isEmpty(event.url)) {
            BannerViewHandler.show(bannerView, event.url);
        }
    }

    /**
     * Back closes one layer at a time, in this order: banner, category menu, classify page, topic
     * detail, search, history, likes, me tab, and only then exit. Most layers close by posting the
     * same events other screens post, so the handlers above do the fragment work.
     */
    @Override
    public void onBackPressed() {
        if (BannerViewHandler.visible) {
            BannerViewHandler.hide(bannerView);
            return;
        }
        Fragment fragment = findFragmentByTagName(CategoryMenuFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
            transaction.remove(fragment).commitAllowingStateLoss();
        } else {
            Fragment classifyFragment = findFragmentByTagName(videoClassifyTag);
            if (classifyFragment != null) {
                VideoClassifyFragment.CategoryEvent event = new VideoClassifyFragment.CategoryEvent();
                event.visible = false;
                CacheManager.getInstance().getEventBus().post(event);
                return;
            } else {
                Fragment topicFragment = findFragmentByTagName(videoTopicFragmentTag);
                if (topicFragment != null) {
                    VideoTopicDetailFragment.NavigateEvent event = new VideoTopicDetailFragment.NavigateEvent();
                    event.back = true;
                    eventBus.post(event);
                    return;
                } else {
                    Fragment searchFragment = findFragmentByTagName(searchFragmentTag);
                    if (searchFragment != null) {
                        SearchToggleEvent event = new SearchToggleEvent();
                        event.open = false;
                        CacheManager.getInstance().getEventBus().post(event);
                    } else {
                        Fragment historyFragment = findFragmentByTagName(historyFragmentTag);
                        if (historyFragment != null) {
                            // The history page is closed by posting HistoryFragment.CloseEvent
                            // rather than by removing it here.
                            eventBus.post(new HistoryFragment.CloseEvent());
                            return;
                        } else {
                            Fragment likeFragment = findFragmentByTagName(likeFragmentTag);
                            if (likeFragment != null) {
                                eventBus.post(new LikesFragment.CloseEvent());
                            } else {
                                Fragment meFragment = findFragmentByTagName(meFragmentTag);
                                if(meFragment!=null){
                                    TabSwitchEvent event = new TabSwitchEvent();
                                    event.tab = 0;
                                    eventBus.post(event);
                                }else {
                                    // Exit needs two presses within 2000 ms. For example, after a
                                    // toast at t=10000, a press at 11500 (difference 1500) exits,
                                    // while a press at 12500 (difference 2500) shows the toast
                                    // again and restarts the window.
                                    long timestamp = System.currentTimeMillis();
                                    if (timestamp - lastBackPressTime> 2000) {
                                        Toast.makeText(this, R.string.main_press_back_quit, Toast.LENGTH_SHORT).show();
                                        lastBackPressTime = System.currentTimeMillis();
                                    } else {
                                        // Before the activity finishes, an isFirst QueryParams
                                        // resets the player to a fresh hidden fragment in
                                        // portrait.
                                        QueryParams videoDetailParams = new QueryParams();
                                        videoDetailParams.isFirst = true;
                                        CacheManager.getInstance().getEventBus().post(videoDetailParams);
                                        try {
                                            super.onBackPressed();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Analytics are sent on every event, but a popup is created and shown only while menuPopup is
     * null; MorePopupDismissListener receives the event's icon.
     */
    public void onEventMainThread(MorePopup.Args args){
        com.baidu.dutube.util.EventTracker.trackEvent("click_details",
                "mine_click", null);
        Analytics.reportEvent("app", "mine");
        if(menuPopup==null){
            menuPopup = new MorePopup(args);
            MorePopup morePopup = menuPopup;
            morePopup.setListener(new MorePopupDismissListener(this, args.icon));

            // The popup sits 43dp below the anchor's window position. With dpToPx(43f)=86 and
            // dpToPx(90f)=180, an anchor at (600, 100) gives y=186 and, left to right, x=420.
            // Right to left, the -3dp offset is subtracted instead, so with dpToPx(-3f)=-6 the x
            // is 606.
            int[] coords = new int[2];
            args.anchor.getLocationInWindow(coords);
            int verticalOffset = DensityUtils.dpToPx(43f);
            if (LocaleUtils.isArabicSaved()) {
                int horizontalOffset = DensityUtils.dpToPx(-3f);
                morePopup.showRtl(coords[0] - horizontalOffset, coords[1] +
                        verticalOffset);
            } else {
                int horizontalOffset = DensityUtils.dpToPx(90f);
                morePopup.showWithGravity(Gravity.TOP, coords[0] - horizontalOffset, coords[1] +
                        verticalOffset);
            }
        }
    }

    /**
     * A new popup is built for every click and placed next to the clicked view. When full_fragment
     * exists, its height stands in for the screen height.
     */
    public void onEventMainThread(VideoListAdapter.VideoClickInfo videoClickInfo) {
        itemPopup = new VideoPlayerPopup(this, fullFragment, videoClickInfo);

        VideoPlayerPopup popup = itemPopup;
        int[] coords = new int[2];
        videoClickInfo.view.getLocationInWindow(coords);
        int screenHeight = DeviceInfo.getScreenHeight();
        if (fullFragment != null) {
            screenHeight = fullFragment.getHeight();
        }

        // Compact items place the popup 35dp below the view. The nested abs test holds whenever
        // pos lies within 85dp (35dp plus 50dp) of screenHeight on either side, and pos is then
        // moved to 75dp above screenHeight. In pixels, with 35dp=70 and 25dp=50, a screenHeight of
        // 1800 and a view top of 1680 give pos 1750; |50-70|=20 is below 100, so pos becomes 1650.
        if (videoClickInfo.compact) {
            int verticalOffset = DensityUtils.dpToPx(35f);
            int secondOffset = DensityUtils.dpToPx(25f);
            int pos = coords[1] + verticalOffset;
            if (Math.abs(Math.abs(screenHeight - pos) - verticalOffset) < (secondOffset << 1)) {
                pos = screenHeight - secondOffset * 3;
            }
            // Right to left, the -2dp offset places the popup 2dp to the right of the view's x;
            // left to right, it starts 95dp to the left of it.
            if (LocaleUtils.isArabicSaved()) {
                int horizontalOffset = DensityUtils.dpToPx(-2f);
                popup.showRtl(coords[0] - horizontalOffset, pos);
            } else {
                int horizontalOffset = DensityUtils.dpToPx(95f);
                popup.showWithGravity(Gravity.TOP, coords[0] - horizontalOffset, pos);
            }
        } else {
            // Standard items place the popup 20dp below the view. The test holds when pos lies
            // within 70dp (20dp plus the 50dp popup height) of screenHeight, and pos then becomes
            // screenHeight minus 70dp. For example, with 20dp=40 and 50dp=100, screenHeight 1800
            // and a view top of 1700 give pos 1740; |60-40|=20 is below 100, so pos becomes 1660.
            int verticalOffset = DensityUtils.dpToPx(20f);
            int popHeight = DensityUtils.dpToPx(50f);
            int pos = coords[1] + verticalOffset;
            if (Math.abs(Math.abs(screenHeight - pos) - verticalOffset) < popHeight) {
                pos = screenHeight - popHeight - verticalOffset;
            }
            if (LocaleUtils.isArabicSaved()) {
                int horizontalOffset = DensityUtils.dpToPx(-2f);
                popup.showRtl(coords[0] - horizontalOffset, pos);
            } else {
                int horizontalOffset = DensityUtils.dpToPx(82f);
                popup.showWithGravity(Gravity.TOP, coords[0] - horizontalOffset, pos);
            }
        }
    }

    public void onEventMainThread(VideoListAdapter.DismissEvent dismissEvent) {
        // The field keeps its reference after hide, so a later DismissEvent calls hide on the same
        // popup again.
        if (itemPopup != null) {
            itemPopup.hide();
        }
    }

    @Override
    protected void onResume() {
        // Any exception from the superclass call is printed and not rethrown; onStart, onStop and
        // the two instance-state methods follow the same pattern.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is refreshed on every configuration change. Fullscreen window flags follow
        // the orientation only while the player is expanded: landscape sets FLAG_FULLSCREEN and
        // tells the fragment, and any other orientation clears it.
        LocaleUtils.refreshLocale();
        VideoDetailFragment fragment = (VideoDetailFragment) findFragmentByTagName(videoDetailTag);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment != null && fragment.isExpanded()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment.setFullscreen(true);
            }
        } else {
            if (fragment != null && fragment.isExpanded()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment.setFullscreen(false);
            }
        }
    }

    public void onEventMainThread(MainActivity.OrientationEvent event) {
        // An orientation of 0 is ignored; any other value is passed straight to
        // setRequestedOrientation.
        if (event.orientation != 0) {
            setRequestedOrientation(event.orientation);
        }
    }

    /**
     * Reads the system ACCELEROMETER_ROTATION setting, where 1 means auto-rotate is on; a missing
     * setting is printed and counts as off.
     */
    public boolean isAutoRotateEnabled() {
        boolean autoRotateOn = false;
        try {
            autoRotateOn = (Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoRotateOn;
    }


    public static class ToggleEvent {
        public boolean visible;
    }

    public static class OrientationEvent {
        public int orientation;
    }

    /**
     * onEventMainThread(TabSwitchEvent) acts on tab values 0, 1 and 2 only.
     */
    public static class TabSwitchEvent {
        public int tab;
    }

    /**
     * open true adds the search page; false removes it.
     */
    public static class SearchToggleEvent {
        public boolean open;
    }

    public void onEventMainThread(HomeAdapter.RefreshEvent event) {
    }

    /**
     * Right-to-left locales mirror the side slides, entering from and leaving to the left instead
     * of the right.
     */
    private int getEnterAnimation() {
        return LocaleUtils.isArabicSaved() ?
                R.anim.sliding_in_from_left : R.anim.sliding_in_from_right;
    }

    private int getExitAnimation() {
        return LocaleUtils.isArabicSaved() ?
                R.anim.sliding_out_to_left : R.anim.sliding_out_to_right;
    }

    /**
     * The null check means repeated calls register only one receiver. It receives
     * CONNECTIVITY_ACTION broadcasts from onCreate until onDestroy unregisters it.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, filter);
        }
    }

    /**
     * Clearing the field after unregistering makes a second call do nothing; unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go first to the superclass, which passes them on to fragments, and then to
        // uiLifecycleHelper.
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onEventMainThread(MorePopup.SettingEvent event) {
         Intent intent = new Intent(this,SettingActivity.class);
        startActivity(intent);
        // overridePendingTransition must follow startActivity directly to apply to this
        // transition.
        this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }
}
