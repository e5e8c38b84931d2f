/*
 * Drives the title bar's more menu in a running MainActivity and checks where each of its rows
 * leads. openMenu starts the app only on its first call in a test, so later calls reuse the same
 * activity and its menuPopup. tap clicks a row and requires the popup to be closed afterwards. The
 * last test builds a MorePopup directly, with no activity, to see how the channel string changes
 * which rows it shows.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.popup.MorePopup;
import com.duvideos.amrdiabmusic.R;

import org.junit.Test;

/** Job 12: the title's more menu. */
public class MoreMenuTest extends AppTestCase {

    private MainActivity activity;

    private MorePopup openMenu() {
        if (activity == null) {
            activity = startApp();
        }
        // The dot icon must be shown before it is clicked; idling the main looper afterwards lets
        // the click's posted work run before menuPopup is checked.
        View more = activity.findViewById(R.id.title_dot_icon);
        assertTrue(more.isShown());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.menuPopup);
        assertTrue(activity.menuPopup.isShowing());
        return activity.menuPopup;
    }

    /**
     * row is a view id inside the popup's content view, and every row is expected to dismiss the
     * menu.
     */
    private void tap(MorePopup menu, int row) {
        menu.getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void mineSwitchesToTheMineTabAndTheMenuOpensAgain() {
        tap(openMenu(), R.id.mine_pop_icon);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.meFragmentTag));
        // Reopening after the switch checks that the dot icon is still shown and working on the
        // Mine tab.
        openMenu();
    }

    @Test
    public void settingsOpensTheSettingScreen() {
        tap(openMenu(), R.id.main_setting_pop_icon);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePage() {
        MorePopup menu = openMenu();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.main_rateapp_pop_icon).getVisibility());
        tap(menu, R.id.main_rateapp_pop_icon);
        // The store intent is looked up on the application's shadow, not the activity's, so it is
        // expected to be started through the application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
    }

    @Test
    public void rateIsHiddenOnAnotherChannel() {
        Resources res = app.getResources();
        // Resources that answer "mb" for R.string.channel and delegate every other id, so only the
        // channel lookup differs.
        Resources otherChannel = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.channel ? "mb" : super.getString(id);
            }
        };
        MorePopup.Args args = new MorePopup.Args();
        // The popup is expected to read its resources through the anchor's context, which is how
        // the changed channel reaches it.
        args.anchor = new View(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return otherChannel;
            }
        });
        View menu = new MorePopup(args).getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.main_setting_pop_icon).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.main_rateapp_pop_icon).getVisibility());
    }
}
