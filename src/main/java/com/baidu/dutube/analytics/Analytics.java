/*
 * Every report becomes an AppApi.LogRequest posted on the shared event bus from CacheManager, so
 * the sending happens wherever that request is handled, not on the caller's path. The other
 * methods all funnel into reportEventWithParams: they fix the page or the action, or add a
 * duration parameter for page stays. The daily visit is limited to once a day by a date string
 * kept in the default shared preferences.
 */
package com.baidu.dutube.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.dutube.api.request.AppApi;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.main.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reports events to the server log (/dutube/api/log) through AppApi.LogRequest.
 */
public class Analytics {
    private static final String DAILY_VISIT_KEY = "daily_visit_day";

    public static void reportEvent(String page, String action) {
        reportEventWithParams(page, action, null);
    }

    public static void reportEventWithParams(String page, String action, Map<String, String> params) {
        // The caller's map is copied, so later changes to it do not reach the posted request; a
        // null map stays null.
        HashMap<String, String> extras = params == null ? null : new HashMap<String, String>(params);
        CacheManager.getInstance().getEventBus()
                .post(new AppApi.LogRequest(null, null, page, action, extras));
    }

    public static void reportEventById(int id, String action) {
        reportEvent(String.valueOf(id), action);
    }

    public static void reportPageStay(String page, long duration) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("duration", String.valueOf(duration));
        reportEventWithParams(page, "stay", params);
    }

    public static void reportVisit() {
        reportEvent("app", "visit");
    }

    // the first visit of each day
    public static void reportDailyVisit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        // Locale.US keeps the stored key as plain digits whatever the device locale; the first
        // call on a new day finds a different stored string and reports once.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString(DAILY_VISIT_KEY, null))) {
            // commit() stores today before the report, so a repeat call on the same day finds a
            // match and skips.
            prefs.edit().putString(DAILY_VISIT_KEY, today).commit();
            reportEvent("app", "dailyvisit");
        }
    }
}
