package com.baidu.dutube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.event.RequestEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.server.StubServer;
import com.baidu.dutube.util.ChannelInfo;
import com.duvideos.amrdiabmusic.R;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: the stand-in server (TestApplication points the app at it) and bounded waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * One server for the whole process, started by TestApplication and shared by every test.
     */
    protected static final StubServer server = TestApplication.server;
    protected Application app;
    protected final Responses responses = new Responses();
    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Each test starts with an empty disk cache, as a fresh install does. */
    @Before
    public void listen() throws IOException {
        app = RuntimeEnvironment.getApplication();
        DiskLruCache cache = CacheManager.getInstance().getDiskCache();
        // DiskLruCache keeps value 0 of each entry as "<key>.0". Cutting those two characters
        // gives the key to remove.
        for (String name : cache.getDirectory().list()) {
            if (name.endsWith(".0")) {
                cache.remove(name.substring(0, name.length() - 2));
            }
        }
        // Fixed so that the requests and the logged language match what tests expect.
        ChannelInfo.setLanguage("en");
        // Registered before the test starts the app, so the start's results are recorded too.
        bus().register(responses);
    }

    /** Closes what the test started, so that no screen of it stays on the shared bus. It first lets the
     * app's requests to the stand-in server finish (for a bounded time): Volley holds back a request while
     * the same one is in flight, and one left in flight here would never be delivered, so the next test's
     * same request would wait for ever. */
    @After
    public void stopListening() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before teardown goes on.
        for (int i = 0; i < 500 && serverRequestInFlight(); i++) {
            Thread.sleep(10);
        }
        bus().unregister(responses);
        for (ActivityController<?> controller : launched) {
            controller.destroy();
        }
    }

    /** Runs the main looper, then tells whether a request to the stand-in server is still in the app's queue. */
    private static boolean serverRequestInFlight() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private set by reflection and locks it as the queue does, since network
        // threads remove from it.
        Set<Request<?>> inFlight = ReflectionHelpers.getField(CacheManager.getInstance().getRequestQueue(), "mCurrentRequests");
        synchronized (inFlight) {
            for (Request<?> request : inFlight) {
                if (request.getUrl().startsWith(server.baseUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts an activity as the launcher does. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // A MAIN/LAUNCHER intent. setup() runs create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type,
                Intent.makeMainActivity(new ComponentName(app, type))).setup();
        // Kept so that teardown destroys it.
        launched.add(controller);
        return controller;
    }

    /** Starts the app and waits for the first page of the home feed. */
    protected MainActivity startApp() {
        return waitForFeed(launch(MainActivity.class).get());
    }

    protected static MainActivity waitForFeed(MainActivity activity) {
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 2);
        return activity;
    }

    /** Taps the category label of the home feed's row; the category page opens. */
    protected static MainActivity openCategoryOfRow(MainActivity activity, int row) {
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 2
                && feed.getAdapter().getView(row, null, feed).findViewById(R.id.video_lable).getVisibility() == View.VISIBLE);
        // The click goes to a freshly bound row view, not to the one on screen.
        feed.getAdapter().getView(row, null, feed).findViewById(R.id.video_lable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static VideoInfo video(String id) {
        VideoInfo v = new VideoInfo();
        v.urlId = id;
        v.url = "https://www.youtube.com/watch?v=" + id;
        v.title = id;
        return v;
    }

    protected static EventBus bus() {
        return CacheManager.getInstance().getEventBus();
    }

    /** Runs the main looper until the condition holds, failing after a bounded number of rounds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each round idles the main looper and then sleeps 10 ms, about 5 s in all, so background
        // threads can post back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // A last idle runs what was posted during the final sleep before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A finger drag on the view from one height to another, in small steps as a finger moves:
     * scrolls a list, and pulls it down (to larger y) or up once it reaches its end. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // About one move per 40 px, at least 2. For example, 400 to -10000 gives 10400 / 40 = 260
        // moves, 16 ms apart.
        int steps = (int) Math.max(2, Math.abs(toY - fromY) / 40);
        for (int i = 1; i <= steps; i++) {
            float y = fromY + (toY - fromY) * i / steps;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The release comes 500 ms after the last move, at the end height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 16 + 500, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many requests of that type the app posts on its bus while the action runs. */
    protected static int asked(Class<?> type, Runnable action) {
        // Only events posted while registered are counted.
        Asked asked = new Asked(type);
        bus().register(asked);
        action.run();
        bus().unregister(asked);
        return asked.requests;
    }

    /** Counts the events of one type posted on the app's bus. */
    public static class Asked {
        private final Class<?> type;
        int requests;

        Asked(Class<?> type) {
            this.type = type;
        }

        /**
         * Takes Object, so the bus delivers every posted event here; the type check keeps that
         * type and its subtypes.
         */
        public void onEvent(Object event) {
            if (type.isInstance(event)) {
                requests++;
            }
        }
    }

    /** Every result event (network responses and storage results) posted on the app's bus. */
    public static class Responses {
        public final List<RequestEvent> events = new ArrayList<>();

        /**
         * Delivered on the main thread, so a result posted from a network thread shows only after
         * the main looper runs.
         */
        public void onEventMainThread(RequestEvent event) {
            events.add(event);
        }

        /**
         * Returns at once if a matching event was already recorded, even one from before the
         * action.
         */
        public <T> T await(Class<T> type) {
            waitUntil(() -> last(type) != null);
            return last(type);
        }

        public <T> T last(Class<T> type) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i))) {
                    return type.cast(events.get(i));
                }
            }
            return null;
        }
    }
}
