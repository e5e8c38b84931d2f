package com.baidu.dutube.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.main.MainActivity;
import com.duapps.ad.c;
import com.duvideos.amrdiabmusic.R;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 16: native ad rows (DU ad stand-in) and the feed banner, in a category page's feed. */
public class AdsTest extends AppTestCase {
    private MainActivity activity;

    /** The placement of ad slot 2 (style "2") never fills, from the app's first start in this process. */
    @BeforeClass
    public static void secondPlacementFails() {
        // The set is static, so the placement keeps failing for later test classes in this process
        // too.
        c.FAILING_PLACEMENTS.add(10121);
    }

    /** Opens the category page of a home row's label; its first page carries ad slots 1 and 2
     * after the second video and the banner at 3. */
    private ListView openCategoryPage(int row, String bannerJumpType) {
        // Set before the launch so that the page's first request gets the ads.
        server.feedAds(bannerJumpType);
        activity = openCategoryOfRow(launch(MainActivity.class).get(), row);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        return list;
    }

    /** The row of the feed's item at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // Callers pass item indexes; the header rows are added here.
        int p = position + list.getHeaderViewsCount();
        // Scrolls the row into view, and the idle lays it out so getChildAt finds it.
        list.setSelection(p);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    @Test
    public void adRowShowsTheLoadedAdAndTheBannerOpensTheBannerViewThatPlays() {
        ListView list = openCategoryPage(1, "app");
        int ads = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows whose sourceType is 1 are counted as ads.
            ads += list.getItemAtPosition(i) instanceof VideoInfo && ((VideoInfo) list.getItemAtPosition(i)).sourceType == 1 ? 1 : 0;
        }
        assertEquals(1, ads); // the failed slot-2 ad's row is dropped
        assertNotNull(row(list, 4).findViewById(R.id.player)); // a video row follows the ad
        View ad = row(list, 3);
        assertEquals("Ad 10118", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("Sponsored content for placement 10118", ((TextView) ad.findViewById(R.id.desp)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.bt)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.bt).getVisibility());

        NetworkImageView poster = (NetworkImageView) row(list, 2).findViewById(R.id.banner_poster);
        assertEquals(server.baseUrl() + "/img/banner.png", poster.getImageURL());
        poster.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView banner = (WebView) activity.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(server.baseUrl() + "/banner/ramadan", shadowOf(banner).getLastLoadedUrl());

        // the banner page's script plays a video
        ((BannerViewHandler.JsBridge) shadowOf(banner).getJavascriptInterface("banner_play"))
                .onPlay("https://www.youtube.com/watch?v=kunafa");
        shadowOf(Looper.getMainLooper()).idle();
        WebView player = (WebView) activity.findViewById(R.id.web);
        // The "" + turns a not-yet-loaded null into "null", so the check does not throw.
        waitUntil(() -> ("" + shadowOf(player).getLastLoadedUrl()).endsWith("vid=kunafa"));

        activity.onBackPressed();
        // Back closes the banner view first.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void webBannerOpensTheBrowser() {
        ListView list = openCategoryPage(9, "web");
        // Clears earlier starts so that the next started activity is the one from this click.
        shadowOf(app).clearNextStartedActivities();
        row(list, 2).findViewById(R.id.banner_poster).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/banner/ramadan", browser.getDataString());
        // A "web" banner opens the browser only; the in-app banner view stays unused.
        assertFalse(BannerViewHandler.visible);
        assertNull(shadowOf((WebView) activity.findViewById(R.id.banner_view)).getLastLoadedUrl());
    }
}
