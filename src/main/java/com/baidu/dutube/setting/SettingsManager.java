/*
 * Lazily created singleton that reads several boolean flags and a base URL from the application's
 * default SharedPreferences, and checks the device ID against a fixed list. Construction needs
 * MainApplication's instance, so getInstance must not run before the application object exists.
 * Every getter returns its default (false or the fixed URL) when the key is absent.
 */
package com.baidu.dutube.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.DeviceInfo;

public class SettingsManager {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private volatile static SettingsManager sInstance;

    private SharedPreferences prefs;

    /**
     * Preference keys the getters read; renaming one makes previously stored values unreachable,
     * and the getter then falls back to its default.
     */
    private final String flag1Key = "scb1";
    private final String loggingKey = "scb12";
    private final String flag2Key = "scb2";
    private final String flag3Key = "scb3";
    private final String baseUrlKey = "scb4";

    /**
     * Uses the application context, not an activity, so the singleton holds no reference to a
     * short-lived screen.
     */
    private SettingsManager() {
        Context context = MainApplication.getInstance().getApplicationContext();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first null check avoids locking once created; the second, inside the lock, stops two
     * threads that both saw null from each building an instance.
     */
    public static SettingsManager getInstance() {
        if (sInstance == null) {
            synchronized(SettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fetches the device ID, logs it under the "devlog" tag, and compares it by exact string
     * equality with each list entry. A null ID never matches because equals(null) is false.
     * Repeated entries only cost extra comparisons.
     */
    public boolean isImeiKnown() {
        String imei = DeviceInfo.getDeviceId(MainApplication.getInstance().getApplicationContext());
        Log.d("devlog", "imei--->" + imei);
        String[] knownImeis = new String[]{
            "357748058927024", "357671055738626", "867451023691618", "866156020582899", 
            "357201062159036", "357201062159036", "357216061927548", "357202062159034", "357217061927546",
            "352956068091351", "352956067206976", "359776058226830", "359777058226838", "352621061602717", "355799058546183", 
            "354782062071688", "359776058228612", "359776058228610", "352122067523791", "352625064813882", "355289068528405", 
            "355289068528413", "865002026743054", "355677062037706", "352509061114611", "352510061114619", "359092050891955", 
            "860671024067701", "355025068687910", "353289060909092", "353918052151285", "353986055023108", "355867050367500",
            "356474053002249", "357070057816649", "359776058228612", "865473026239908", "866156020582899", "866401024582325", 
            "866962020003285", "5907350293586220", "A0000048391EBE", "A00000487AD355", "fe719e2a97e1dd", "99000310125775", 
            "359836040209110", "352700060421020", "357409054535366", "c4a49a39f2c48ed0", "357513057202955", "355101061161763",
            "352203062212547", "357513057202955", "867459020580726", "865740022797919", "99000619529036", "353347060490685",
            "866538020859775", "355696054247867", "355218060802641", "351565050598850", "3597780480955071", "353401060633586",
            "353402060633584", "358350040631308", "357194042228346", "359250050739711", "354834060526591", "353480-06-987267-5"
        };
        // Linear scan that stops at the first match; the result is false when nothing matches.
        boolean ret = false;
        for (int i = 0; i < knownImeis.length; i++) {
            if (knownImeis[i].equals(imei)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the stored value for its key, or false when the key was never written.
     */
    public boolean isFlag1Enabled() {
        if (prefs != null) {
            return prefs.getBoolean(flag1Key, false);
        }
        return false;
    }

    public boolean isLoggingEnabled() {
        if (prefs != null) {
            return prefs.getBoolean(loggingKey, false);
        }
        return false;
    }

    public boolean isFlag2Enabled() {
        if (prefs != null) {
            return prefs.getBoolean(flag2Key, false);
        }
        return false;
    }

    public boolean isFlag3Enabled() {
        if (prefs != null) {
            return prefs.getBoolean(flag3Key, false);
        }
        return false;
    }

    /**
     * The same default URL is returned both when the key is missing and when prefs is null.
     */
    public String getBaseUrl() {
        if (prefs != null) {
            return prefs.getString(baseUrlKey, "http://videos.example");
        }
        return "http://videos.example";
    }

}
