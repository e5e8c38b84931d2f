/*
 * Reads and writes single values in the default SharedPreferences of the application, one getter
 * and setter pair per key, with fixed defaults for unset values. Each access fetches the
 * preferences through MainApplication, so it needs the application to exist. Setters use commit,
 * which writes synchronously before returning.
 */
package com.baidu.dutube.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.dutube.main.MainApplication;

/**
 * Values kept in the default preferences: language, tab, push ids and switches.
 */
public class ChannelInfo {

    /**
     * These strings are the stored keys. Renaming one makes values saved under the old key
     * unreadable.
     */
    private static final String LANGUAGE_KEY = "language";
    private static final String TAB_INDEX_KEY = "tab_index";
    private static final String CHANNEL_ID_KEY = "push_channel_id";
    private static final String REG_ID_KEY = "gcm_reg_id";
    private static final String PUSH_ENABLED_KEY = "push_enabled";
    private static final String FOUNDER_FOCUS_KEY = "founder_focus";
    private static final String UTM_SOURCE_KEY = "utm_source";

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    public static String getLanguage() {
        // Returns "" until a language has been saved.
        return getPrefs().getString(LANGUAGE_KEY, "");
    }

    public static void setLanguage(String language) {
        // commit blocks until written, and its boolean result is discarded.
        getPrefs().edit().putString(LANGUAGE_KEY, language).commit();
    }

    public static int getTabIndex() {
        // Returns 0 (the first tab) when none has been saved.
        return getPrefs().getInt(TAB_INDEX_KEY, 0);
    }

    public static void setTabIndex(int index) {
        getPrefs().edit().putInt(TAB_INDEX_KEY, index).commit();
    }

    // Baidu push channel id
    public static String getChannelId() {
        return getPrefs().getString(CHANNEL_ID_KEY, "");
    }

    public static void setChannelId(String channelId) {
        getPrefs().edit().putString(CHANNEL_ID_KEY, channelId).commit();
    }

    // GCM registration id
    public static String getRegistrationId() {
        return getPrefs().getString(REG_ID_KEY, "");
    }

    public static void setRegistrationId(String registrationId) {
        getPrefs().edit().putString(REG_ID_KEY, registrationId).commit();
    }

    public static boolean isPushEnabled() {
        // Push is on by default until the user unchecks it in settings.
        return getPrefs().getBoolean(PUSH_ENABLED_KEY, true);
    }

    public static void setPushEnabled(boolean enabled) {
        getPrefs().edit().putBoolean(PUSH_ENABLED_KEY, enabled).commit();
    }

    public static boolean isFounderFocusNeeded() {
        // Returns true until setFounderFocusNeeded(false) is stored.
        return getPrefs().getBoolean(FOUNDER_FOCUS_KEY, true);
    }

    public static void setFounderFocusNeeded(boolean needed) {
        getPrefs().edit().putBoolean(FOUNDER_FOCUS_KEY, needed).commit();
    }

    /**
     * Returns "" when unset. No setter exists in this class.
     */
    public static String getUtmSource() {
        return getPrefs().getString(UTM_SOURCE_KEY, "");
    }
}
