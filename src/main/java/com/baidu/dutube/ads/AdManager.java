/*
 * Keeps one process-wide manager that wires five ad slots to numeric pids and keeps the latest ad
 * received for each slot. init must run first. It passes a JSON placement list to the SDK's static
 * a method, creates one loader per slot with a listener that stores received ads in readyAds, and
 * then refreshes every slot. obtainAd hands out the stored ad for a slot, counts the hand-out and
 * schedules a refresh of that slot 100 ms later on the handler. Loaders, counts and ready ads are
 * sparse arrays keyed by slot number 1 to 5.
 */
package com.baidu.dutube.ads;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.baidu.dutube.main.MainApplication;
import com.duapps.ad.a_2;
import com.duapps.ad.b_2;
import com.duapps.ad.c;
import com.duapps.ad.e;

public class AdManager {


    private static final int CACHE_SIZE = 5;


    public static final int SLOT_1 = 1;

    public static final int SLOT_2 = 2;

    public static final int SLOT_3 = 3;

    public static final int SLOT_4 = 4;

    public static final int SLOT_5 = 5;


    private static final String FB_PLACEMENT_1 = "YOUR_FB_PLACEMENT_ID_1";
    private static final String FB_PLACEMENT_2 = "YOUR_FB_PLACEMENT_ID_2";
    private static final String FB_PLACEMENT_3 = "YOUR_FB_PLACEMENT_ID_3";
    private static final String FB_PLACEMENT_4 = "YOUR_FB_PLACEMENT_ID_4";
    private static final String FB_PLACEMENT_5 = "YOUR_FB_PLACEMENT_ID_5";

    private static final int PID_1 = 10118;
    private static final int PID_2 = 10121;
    private static final int PID_3 = 10120;
    private static final int PID_4 = 10119;
    private static final int PID_5 = 10122;

    private static volatile AdManager instance = null;

    /**
     * Counts how many times obtainAd found a non-null ad for each slot. createLoaders sets each
     * slot's count to 0.
     */
    private SparseArray<Integer> loadCounts = new SparseArray<>(CACHE_SIZE);

    private SparseArray<c> loaders = new SparseArray<>(CACHE_SIZE);

    /**
     * Filled only by LoadListener, so obtainAd returns null for a slot until its listener first
     * stores an ad. Each new ad replaces the previous one.
     */
    private SparseArray<c> readyAds = new SparseArray<>(CACHE_SIZE);

    /**
     * Created on the thread that first builds the manager, so RefreshRunnable runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    private Context context;

    int currentSlot;

    protected AdManager(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context can't be null......");
        }
        this.context = ctx;
    }

    /**
     * Uses double-checked locking on the volatile instance. Once the instance exists, the context
     * passed on later calls is ignored.
     */
    public static AdManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(ctx);
                }
            }
        }

        return instance;
    }

    public void init() {
        configurePlacements();
        createLoaders();

        refreshAllSlots();
    }

    private void configurePlacements() {
        // Builds a JSON array with one object per slot, pairing its pid, written as a string, with
        // a one-element fbids array. The first element starts {"pid":"10118","fbids":[.
        String placements = "[{" + '"' + "pid" + '"' + ":" + '"' + PID_1 + '"' + "," +  '"' + "fbids" + '"' + ":[" + '"' + FB_PLACEMENT_1 + '"' + "]},"
                + "{" + '"' + "pid" + '"' + ":" + '"' + PID_2 + '"' + "," +  '"' + "fbids" + '"' + ":[" + '"' + FB_PLACEMENT_2 + '"' + "]},"
                + "{" + '"' + "pid" + '"' + ":" + '"' + PID_3 + '"' + "," +  '"' + "fbids" + '"' + ":[" + '"' + FB_PLACEMENT_3 + '"' + "]},"
                + "{" + '"' + "pid" + '"' + ":" + '"' + PID_4 + '"' + "," +  '"' + "fbids" + '"' + ":[" + '"' + FB_PLACEMENT_4 + '"' + "]},"
                + "{" + '"' + "pid" + '"' + ":" + '"' + PID_5 + '"' + "," +  '"' + "fbids" + '"' + ":[" + '"' + FB_PLACEMENT_5 + '"' + "]}"
                + "]";

        com.duapps.ad.base.a.a(context, placements);
    }

    private void createLoaders() {

        // Each block pairs one slot with its pid and CACHE_SIZE, attaches a listener tagged with
        // that slot, stores the loader and a zero count, then calls a on it. The five blocks
        // differ only in slot and pid.
        c loader1 = new c(context, PID_1, CACHE_SIZE);
        loader1.a(new LoadListener(SLOT_1));
        loaders.put(SLOT_1, loader1);
        loadCounts.put(SLOT_1, new Integer(0));
        loader1.a();


        c loader2 = new c(context, PID_2, CACHE_SIZE);
        loader2.a(new LoadListener(SLOT_2));
        loaders.put(SLOT_2, loader2);
        loadCounts.put(SLOT_2, new Integer(0));
        loader2.a();


        c loader3 = new c(context, PID_3, CACHE_SIZE);
        loader3.a(new LoadListener(SLOT_3));
        loaders.put(SLOT_3, loader3);
        loadCounts.put(SLOT_3, new Integer(0));
        loader3.a();


        c loader4 = new c(context, PID_4, CACHE_SIZE);
        loader4.a(new LoadListener(SLOT_4));
        loaders.put(SLOT_4, loader4);
        loadCounts.put(SLOT_4, new Integer(0));
        loader4.a();


        c loader5 = new c(context, PID_5, CACHE_SIZE);
        loader5.a(new LoadListener(SLOT_5));
        loaders.put(SLOT_5, loader5);
        loadCounts.put(SLOT_5, new Integer(0));
        loader5.a();
    }

    private void refreshAllSlots() {

        refreshSlot(SLOT_1);
        refreshSlot(SLOT_2);
        refreshSlot(SLOT_3);
        refreshSlot(SLOT_4);
        refreshSlot(SLOT_5);
    }

    public c obtainAd(int slot) {
        c ad = readyAds.get(slot);

        // The count rises only when an ad was actually available. A null ad still records
        // currentSlot and still schedules a refresh.
        if (ad != null && loadCounts.get(slot) != null) {
            int count = loadCounts.get(slot);
            count++;
            loadCounts.put(slot, new Integer(count));
        }
        // RefreshRunnable reads currentSlot in its constructor, so the slot is captured before a
        // later obtainAd call can change it.
        this.currentSlot = slot;
        handler.postDelayed(new RefreshRunnable(this), 100L);
        return ad;
    }

    final void refreshSlot(int slot) {
        c loader = loaders.get(slot);
        if (loader != null) {
            loader.d();
        }

        // Once a slot has been handed out 4 times, every later refresh calls a on its loader in
        // addition to d. For example, after the fourth non-null obtainAd on slot 2 its count is 4,
        // and the refresh 100 ms later takes this branch.
        if (loadCounts.get(slot) != null && loadCounts.get(slot).intValue() >= 4) {
            loader.a();
        }

    }

    public void preloadAds() {
        e.a(MainApplication.getInstance().getApplicationContext()).a();
    }

    private class LoadListener implements b_2 {


        private int slot;

        public LoadListener(int slot) {
            this.slot = slot;
        }

        /**
         * Stores the ad it receives as this slot's ready ad. The other two callbacks leave
         * readyAds unchanged.
         */
        @Override
        public void a(c ad) {
            readyAds.put(slot, ad);
        }

        @Override
        public void b(c ad) {

        }

        @Override
        public void a(c ad, a_2 adError) {

        }
    }

}
