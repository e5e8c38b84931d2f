/*
 * Checks MainActivity's home feed list: paging on upward drags until no page is left, the
 * net-error view and its reload, toasts and reloads driven by connectivity broadcasts, and
 * back-press handling. Server counts of "vertical" requests show how many feed loads the activity
 * made; rows() reduces the adapter count to video rows only.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.VerticalApi;
import com.duvideos.amrdiabmusic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class HomeFeedTest extends AppTestCase {

    private static int rows(ListView feed) {
        // The feed adapter adds two rows that are not videos; with no adapter yet the count is 0.
        return feed.getAdapter() == null ? 0 : feed.getAdapter().getCount() - 2;
    }

    @Test
    public void pullingUpLoadsPagesUntilTheLast() {
        MainActivity activity = launch(MainActivity.class).get();
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        waitUntil(() -> rows(feed) == 10);

        // Each drag adds a page of ten, giving 20 and then 30 rows over three vertical requests in
        // all with the launch's.
        for (int expected : new int[] {20, 30}) {
            drag(feed, 400, -10000);
            waitUntil(() -> rows(feed) == expected);
        }
        assertEquals(3, server.count("vertical"));

        // At 30 rows a further drag sends no vertical request and the count stays the same.
        assertEquals(0, asked(VerticalApi.VerticalRequest.class, () -> drag(feed, 400, -10000)));
        assertEquals(30, rows(feed));
    }

    @Test
    public void failedLoadShowsNetErrorAndReloadLoadsAgain() {
        // Failing before launch makes the very first load fail.
        server.failing("vertical", true);
        MainActivity activity = launch(MainActivity.class).get();
        // The error view is looked up only once it exists, so it is waited for before reading it.
        waitUntil(() -> activity.findViewById(R.id.fragment_video_stub_net_error) != null);
        View error = activity.findViewById(R.id.fragment_video_stub_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        server.failing("vertical", false);
        // Reload asks again and, once rows arrive, the error view is gone.
        activity.findViewById(R.id.reload).performClick();
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        waitUntil(() -> rows(feed) == 10);
        assertEquals(View.GONE, error.getVisibility());
    }

    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets both mobile and Wi-Fi to the same state, each also made active; the Wi-Fi info set
        // last is what stays active.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Arguments are state, type, subtype, available and connected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
            shadowOf(cm).setNetworkInfo(type, info);
            shadowOf(cm).setActiveNetworkInfo(info);
        }
        // The broadcast plus an idle lets the activity's connectivity receiver run before the
        // caller checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingTheNetworkWarnsAndItsReturnLoadsAgain() {
        MainActivity activity = startApp();
        network(false);
        // Losing the network shows the unavailable toast.
        assertEquals(activity.getString(R.string.current_network_unavailable), ShadowToast.getTextOfLatestToast());
        network(true);
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);
        // Its return leads to one more vertical request, leaving 20 rows and two requests.
        waitUntil(() -> rows(feed) == 20);
        assertEquals(2, server.count("vertical"));
    }

    @Test
    public void backClosesTheOverlayThenTwoQuickBacksLeave() {
        MainActivity activity = launch(MainActivity.class).get();
        // Opens the Mine tab, then its search, which is added under searchFragmentTag.
        activity.findViewById(R.id.bottom_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.me_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.searchFragmentTag));

        // The first back removes the search fragment without finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.searchFragmentTag));
        assertTrue(!activity.isFinishing());
        activity.onBackPressed(); // from the Mine tab back to Home
        shadowOf(Looper.getMainLooper()).idle();

        // At Home, a back only shows the quit toast; a second one at once, with no looper time
        // passed, finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_press_back_quit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMobileRadioLosingWifiWarns() {
        MainActivity activity = startApp();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile info at all and a disconnected Wi-Fi still produce the unavailable toast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.current_network_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
