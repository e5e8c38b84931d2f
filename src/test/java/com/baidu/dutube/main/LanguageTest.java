/*
 * Checks the language choice under a French device configuration: a SuiAlertDialog with three
 * languages, the choice stored through ChannelInfo and applied to the app's resources. On a first
 * run with an empty stored language the dialog shows before any feed request; the choice from the
 * Mine tab's menu resets the tabs and rebuilds the home list. A fresh French configuration
 * followed by MainApplication.onCreate shows the stored choice applied again at start.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.dialog.SuiAlertDialog;
import com.baidu.dutube.util.ChannelInfo;
import com.duvideos.amrdiabmusic.R;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the language, on a device whose own language (French) the app does not offer. */
@Config(qualifiers = "fr")
public class LanguageTest extends AppTestCase {

    /**
     * Depth-first search of the view tree for the first ListView; null when there is none, and
     * views that are not groups end the loop at once.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a row of the language dialog now showing. */
    private static void choose(int row) {
        // The dialog must be the latest shown, a SuiAlertDialog, and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SuiAlertDialog && dialog.isShowing());
        ListView languages = list(dialog.getWindow().getDecorView());
        assertEquals(3, languages.getAdapter().getCount());
        // Clicks by position only, with no row view; the idle lets the dialog close before the
        // check.
        languages.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private String locale() {
        // Language code of the configuration the app's resources use now.
        return app.getResources().getConfiguration().locale.getLanguage();
    }

    @Test
    public void firstRunAsksTheChoiceIsStoredAppliedLoadsTheHomeAndTheNextStartAppliesIt() {
        // An empty stored language is a first run, so the dialog appears and no feed request is
        // sent until a choice is made.
        ChannelInfo.setLanguage("");
        MainActivity activity = launch(MainActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.count("vertical"));

        // Row 2 stores and applies "pt", after which the feed loads with one request.
        choose(2);
        assertEquals("pt", ChannelInfo.getLanguage());
        assertEquals("pt", locale());
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 2);
        assertEquals(1, server.count("vertical"));

        // the next start: a fresh configuration in the device's language, then the application starts
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("fr", locale());
        ((MainApplication) app).onCreate();
        assertEquals("pt", locale());
        // Cleared so a null latest dialog shows the next start asked nothing.
        ShadowDialog.reset();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void languageFromTheMenuResetsTheTabsAndReloadsTheHomeInIt() {
        MainActivity activity = startApp();
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        // Kept to check the home list gets a new adapter of the same size.
        ListAdapter shown = feed.getAdapter();
        activity.findViewById(R.id.bottom_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.meFragmentTag));

        // The title's dot opens the menu popup, whose language item shows the dialog; row 1 is
        // "ar".
        activity.findViewById(R.id.title_dot_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.menuPopup.getContentView().findViewById(R.id.main_language_pop_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(1);

        assertEquals("ar", ChannelInfo.getLanguage());
        assertEquals("ar", locale());
        // Changing language removes the Mine tab's fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.meFragmentTag));
        // requests carry la=ar whatever the language (kept), so the home is rebuilt from the list it holds
        assertNotSame(shown, feed.getAdapter());
        assertEquals(shown.getCount(), feed.getAdapter().getCount());
    }
}
