/*
 * Tracks the app's chosen language and applies it to the application's Resources. The choice is
 * persisted through ChannelInfo and held in the static cachedLanguage. setLanguage updates both,
 * sets the languageChanged and directionChanged flags, reports analytics and posts a
 * LanguageChangeEvent before it applies the locale. Arabic is treated as right-to-left, and the
 * index helpers mirror tab positions while the saved language is Arabic.
 */
package com.baidu.dutube.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;

public class LocaleUtils {
    public static final String LANG_ENGLISH = "en";
    public static final String LANG_ARABIC = "ar";
    public static final String LANG_PORTUGUESE = "pt";
    
    /**
     * Both flags are set by setLanguage: languageChanged on every call, directionChanged only ever
     * to true, when the text direction flips or Arabic is chosen with no earlier language.
     */
    public static boolean languageChanged = false;
    public static boolean directionChanged = false;

    public static String currentLanguage;
    /**
     * Null until getLanguage loads the persisted value or applyLocale stores one; it can differ
     * from ChannelInfo's value, because applyLocale does not persist.
     */
    private static String cachedLanguage;

    public static boolean isSupportedLanguage(String language) {
        if (language != null
                && (language.equals(LANG_ENGLISH) || language.equals(LANG_PORTUGUESE)
                        || language.equals(LANG_ARABIC))) {
            return true;
        }
        return false;
    }

    public static boolean isArabicSaved() {
        // Reads the persisted value, so it can disagree with isArabicCurrent after applyLocale
        // changes only the cached language.
        return ChannelInfo.getLanguage().equalsIgnoreCase(LANG_ARABIC);
    }

    public static boolean isArabicCode(String language) {
        return TextUtils.isEmpty(language) ? false : language.equalsIgnoreCase(LANG_ARABIC);
    }

    public static boolean isArabicCurrent() {
        return LANG_ARABIC.equalsIgnoreCase(getLanguage());
    }

    public static boolean isDirectionChanged(String from, String to) {
        boolean rtfrom = isArabicCode(from);
        boolean rtto = isArabicCode(to);

        // True only when exactly one side is Arabic, as for "en" to "ar" or "ar" to "pt"; "en" to
        // "pt" gives false.
        return rtfrom ^ rtto;
    }

    public static boolean setLanguage(String language) {
        // Setting the language that is already cached returns false and does nothing else; an
        // empty argument never matches, so it always takes the change path.
        if (!TextUtils.isEmpty(language) && language.equals(cachedLanguage)) {
            languageChanged = false;
        } else {
            languageChanged = true;
            if (!TextUtils.isEmpty(cachedLanguage) && isDirectionChanged(cachedLanguage, language)) {
                directionChanged = true;
            } else if(TextUtils.isEmpty(cachedLanguage) && isArabicCode(language)){
                directionChanged = true;
            }
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("la", language);
            Analytics.reportEventWithParams("app", "selectlanguage", params);

            // change and apply
            LanguageChangeEvent event = new LanguageChangeEvent(cachedLanguage, language);
            // The event above already captured the previous cachedLanguage as oldLanguage, so this
            // overwrite must come after it.
            cachedLanguage = language;
            ChannelInfo.setLanguage(language);
            // Subscribers that run on the posting thread receive the new language before
            // applyLocale runs, so they still see the old Resources configuration.
            EventBus.getDefault().post(event);

            applyLocale(language);
            return true;
        }
        return false;
    }

    /**
     * Changes the application Resources configuration in place and caches the code, but neither
     * persists it nor posts an event; a null configuration or null display metrics leaves
     * everything unchanged.
     */
    public static void applyLocale(String locale) {
        MainApplication application = MainApplication.getInstance();
        Resources resources = application.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return;
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return;
        }

        configuration.locale = new Locale(locale);
        cachedLanguage = locale;

        resources.updateConfiguration(configuration, dm);
    }

    public static void refreshLocale() {
        applyLocale(getLanguage());
    }

    public static String getDeviceLanguage() {

        final Configuration configuration =
                MainApplication.getInstance().getResources().getConfiguration();
        if (configuration == null || configuration.locale == null) {
            return null;
        }
        return configuration.locale.getLanguage();
    }

    public static boolean isLanguageUnset() {
        return TextUtils.isEmpty(ChannelInfo.getLanguage());
    }

    /**
     * If no language is saved, the device language is used when it is one of
     * the supported languages; otherwise the saved language is applied.
     * 
     */
    public static void applyStoredLanguage() {
        if (TextUtils.isEmpty(ChannelInfo.getLanguage())) {
            // set default
            String locale = LocaleUtils.getDeviceLanguage();
            // A device language is adopted only if it appears in the laguaage_locale array,
            // compared ignoring case; otherwise nothing is set and the saved language stays empty.
            String[] lans =
                    MainApplication.getInstance().getResources().getStringArray(R.array.laguaage_locale);
            if (TextUtils.isEmpty(locale)) {
                return;
            }
            for (int i = 0; i < lans.length; i++) {
                if (lans[i].equalsIgnoreCase(locale)) {
                    LocaleUtils.setLanguage(locale);
                    return;
                }
            }

        } else {
            // A saved language is applied directly, without the analytics report or change event
            // that setLanguage sends.
            applyLocale(ChannelInfo.getLanguage());
        }

        return;
    }

    public static String getLanguage() {
        // A null persisted value leaves the cache null, so the value is read again on the next
        // call.
        if (cachedLanguage == null) {
            cachedLanguage = ChannelInfo.getLanguage();
        }
        return cachedLanguage;
    }

    public static class LanguageChangeEvent {
        public String oldLanguage;
        public String newLanguage;

        public LanguageChangeEvent(String from, String to) {
            this.oldLanguage = from;
            this.newLanguage = to;
        }
    }

    public static interface Callback {
        public abstract void onComplete();
    }

    public static int mirrorPosition(int position, int size) {
        // While Arabic is saved, a position maps to its mirror: with size 5, position 0 gives 4
        // and position 4 gives 0.
        return isArabicSaved() ? size - position - 1 : position;
    }

    public static int toDisplayIndex(int count) {
        int index;
        if (LocaleUtils.isArabicSaved()) {
            // With 5 tabs and saved tab 1, Arabic shows index 3; saveMirroredPosition uses the
            // same formula, so storing index 3 of 5 writes back 1.
            index = count - 1 - ChannelInfo.getTabIndex();
        } else {
            index = ChannelInfo.getTabIndex();
        }
        return index;
    }

    public static int mirrorIndex(int index, int size) {
        int rtIndex;
        if (LocaleUtils.isArabicSaved()) {
            rtIndex = size - 1 - index;
        } else {
            rtIndex = index;
        }
        return rtIndex;
    }

    public static void saveMirroredPosition(int count, int index) {
        if (LocaleUtils.isArabicSaved()) {
            ChannelInfo.setTabIndex(count - 1 - index);
        } else {
            ChannelInfo.setTabIndex(index);
        }
    }

    public static boolean isArabicLocaleActive() {
        final String language = getLanguage();
        final String deviceLanguage = getDeviceLanguage();
        // Both the cached and the device language must be exactly "ar"; the comparison is
        // case-sensitive, unlike isArabicCode.
        return !TextUtils.isEmpty(language) && !TextUtils.isEmpty(deviceLanguage) 
                && language.equals(LocaleUtils.LANG_ARABIC) && deviceLanguage.equals(LocaleUtils.LANG_ARABIC);
    }
}
