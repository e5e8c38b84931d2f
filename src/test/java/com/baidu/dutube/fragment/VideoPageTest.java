/*
 * Drives MainActivity under Robolectric and checks the video page that opens when a home-feed
 * row's player is tapped: the WebView URL it loads, its related list, the history it writes, like,
 * favorite and share, the comment and tag lists, the error and retry view, minimizing and
 * orientation. The helpers share the controller, activity and page fields that start() fills, so
 * start() or open() must run before firstRow, playing or popup. idle() moves the main looper half
 * a second ahead, and waitUntil covers answers that arrive later from the server. Server request
 * counts and the request maps it records show what the page sent.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.CommentApi.VideoCommentRequest;
import com.baidu.dutube.api.request.CommentApi.VideoCommentResult;
import com.baidu.dutube.api.request.VideoListRequester.TagVideoListRequest;
import com.baidu.dutube.api.request.VideoListRequester.TagVideoListResult;
import com.baidu.dutube.data.dao.DataDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.data.response.VideoListResult;
import com.baidu.dutube.main.MainActivity;
import com.duvideos.amrdiabmusic.R;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The video page (jobs 3-7), opened from the home feed against the stand-in server. */
public class VideoPageTest extends AppTestCase {

    /**
     * Kept so tests can push configuration changes, new intents and a recreate at the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Found by MainActivity.videoDetailTag; tests read its viewState directly, seeing 3 while the
     * page is open, 4 once it is minimized and 2 after back closes it.
     */
    private VideoDetailFragment page;

    @Before
    public void autoRotateOn() {
        // Every test starts with the system auto-rotate setting on (1), the state the orientation
        // assertions below run under.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    private static void idle() {
        // Runs main-looper tasks due within 500 ms, delayed posts included; anything scheduled
        // later stays queued, which is why the swipe test idles two more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private ListView start() {
        // Launches the activity and sets all three fields in order; the page is looked up after
        // the feed has loaded.
        controller = launch(MainActivity.class);
        activity = waitForFeed(controller.get());
        page = (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoDetailTag);
        return (ListView) activity.findViewById(R.id.movie_list);
    }

    private static View row(ListView list, int position) {
        // getChildAt takes an index among the laid-out children, so the adapter position is offset
        // by the first visible one; with first visible 0, position 1 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row of the feed's first video (tamally-maak). */
    private View firstRow() {
        // Position 0 of the feed is not a video, so the first video sits at 1.
        return row((ListView) activity.findViewById(R.id.movie_list), 1);
    }

    /** Taps the feed's first video; waits for its related videos and history row. */
    private ListView open() {
        start();
        // Tapping a row's player view is what opens the video page for that row.
        firstRow().findViewById(R.id.player).performClick();
        idle();
        ListView related = (ListView) activity.findViewById(R.id.detail_suggestion_list);
        // Waiting on the history too means later reads of DataDao.getAllHistory() see this tap
        // already recorded, newest first.
        waitUntil(() -> related.getAdapter().getCount() > 1 && !DataDao.getAllHistory().isEmpty()
                && "tamally-maak".equals(DataDao.getAllHistory().get(0).urlId));
        return related;
    }

    private String playing() {
        // The last URL the player WebView loaded; its vid parameter names the video playing.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private View popup(int id) {
        // Only the most recently shown popup is searched, so after a row menu or share tap this
        // looks inside that popup.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static boolean lists(ListView related, String urlId) {
        // Starts at 1 to skip the list's first row, which holds no VideoInfo; true as soon as any
        // video has the given urlId.
        for (int i = 1; i < related.getAdapter().getCount(); i++) {
            if (urlId.equals(((VideoInfo) related.getItemAtPosition(i)).urlId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappingARowPlaysItWithRelatedVideosAndKeepsItInHistory() throws Exception {
        ListView related = open();
        assertFalse(page.isHidden());
        assertEquals(3, page.viewState);
        String url = playing();
        // The player URL is the server base plus /en/00?h5=1&vid= and the video's urlId.
        assertEquals(server.baseUrl() + "/en/00?h5=1&vid=tamally-maak", url);
        // the other seven videos of its category, from /vertical?urlid=tamally-maak (or its cached answer)
        assertEquals(1 + 7, related.getAdapter().getCount());
        // The video playing is left out of its own related list.
        assertFalse(lists(related, "tamally-maak"));

        VideoInfo next = (VideoInfo) related.getItemAtPosition(1);
        // Picks the first related video by adapter position 1.
        related.performItemClick(row(related, 1), 1, 1);
        idle();
        assertEquals(server.baseUrl() + "/en/00?h5=1&vid=" + next.urlId, playing());
        // The related list is reloaded for the new video: still eight rows, now including the
        // video left behind.
        waitUntil(() -> related.getAdapter().getCount() == 8 && lists(related, "tamally-maak"));
        assertFalse(lists(related, next.urlId));
        // History is newest first, so the new video is at 0 and the earlier one moves to 1.
        waitUntil(() -> next.urlId.equals(DataDao.getAllHistory().get(0).urlId));
        assertEquals("tamally-maak", DataDao.getAllHistory().get(1).urlId);
    }

    @Test
    public void swipeDownMinimizesTapRestoresBackCloses() {
        open();
        View container = activity.findViewById(R.id.detail_player_container);
        View title = activity.findViewById(R.id.detail_title);
        int[] at = new int[2];
        int[] top = new int[2];
        title.getLocationInWindow(at);
        container.getLocationInWindow(top);
        // Start point in the container's own coordinates: the title's window y minus the
        // container's, plus half the title height; with the container at 100, the title at 700 and
        // 40 high, y is 620, and the drag goes down by half the container's height from there.
        float y = at[1] - top[1] + title.getHeight() / 2f;
        drag(container, y, y + container.getHeight() / 2f);
        idle();
        // The downward swipe minimizes the page and shows a cover over the player.
        assertEquals(4, page.viewState);
        View cover = activity.findViewById(R.id.detail_player_cover);
        assertTrue(visible(cover));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the open's delayed sensor message
        // While minimized the activity asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Tapping the cover restores the full page and hides the cover again.
        cover.performClick();
        idle();
        assertEquals(3, page.viewState);
        assertFalse(visible(cover));

        // A full down and up pair is sent so the back key reaches the activity's key handling.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back closes the page and hides the player container but leaves the activity running.
        assertEquals(2, page.viewState);
        assertFalse(visible(container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turningThePhoneMakesThePlayerFullscreen() {
        open();
        // A copy of the current configuration, so only the orientation differs when pushed through
        // the controller.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // isFullScreen is a static on WebPlayerFragment, so its value is shared by every page and
        // test in the process.
        assertTrue(WebPlayerFragment.isFullScreen);
        assertEquals(View.GONE, activity.findViewById(R.id.detail_panel).getVisibility());

        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertFalse(WebPlayerFragment.isFullScreen);
        assertTrue(visible(activity.findViewById(R.id.detail_panel)));

        // the player page's own fullscreen button turns the phone
        WebView web = (WebView) activity.findViewById(R.id.web);
        ((WebPlayerFragment.WebPlayerJavaScriptInterface) shadowOf(web).getJavascriptInterface("web_player"))
                .onScreenChange(true);
        // The call above goes through the object registered in the WebView as web_player, as the
        // page's script would; idling lets the posted work run before the checks.
        idle();
        assertTrue(WebPlayerFragment.isFullScreen);
        assertEquals(View.GONE, activity.findViewById(R.id.detail_panel).getVisibility());
        // After the script's call the activity asks for sensor landscape as well as hiding the
        // detail panel.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void likeAndUnlikeAreCountedStoredAndSent() {
        open();
        // PraiseDao keys its entries by this value of the current video.
        String md5 = PraiseDao.getUrlMd5(page.currentVideo);
        TextView like = page.viewHolder.likeButton;
        // The button starts at the server's like count for the video.
        int before = server.likes("tamally-maak");
        assertEquals(String.valueOf(before), like.getText().toString());

        // A first click selects the button and adds one to the label, the PraiseDao entry, the
        // history row and the server count.
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        assertEquals(before + 1, PraiseDao.get(md5).priaseCount);
        assertEquals(before + 1, DataDao.getAllHistory().get(0).likes);
        waitUntil(() -> server.likes("tamally-maak") == before + 1);
        // The like request carries st "0"; the unlike below carries st "1".
        assertEquals("0", server.received("videolike").get(0).get("st"));

        like.performClick();
        assertFalse(like.isSelected());
        assertEquals(String.valueOf(before), like.getText().toString());
        // Unliking removes the PraiseDao entry rather than storing a lower count.
        assertNull(PraiseDao.get(md5));
        assertEquals(before, DataDao.getAllHistory().get(0).likes);
        waitUntil(() -> server.likes("tamally-maak") == before);
        assertEquals("1", server.received("videolike").get(1).get("st"));
    }

    @Test
    public void favoriteFromARowMenuAndFromThePage() {
        ListView feed = start();
        VideoInfo first = (VideoInfo) feed.getAdapter().getItem(1);
        // Clearing first makes the test start from "not a favorite" whatever earlier runs stored.
        DataDao.removeFavorite(first.url);
        // The row's dot opens its menu; the collection item's selected state mirrors the favorite
        // state.
        firstRow().findViewById(R.id.dot).performClick();
        assertFalse(popup(R.id.pop_collection).isSelected());
        popup(R.id.pop_collection).performClick();
        assertTrue(DataDao.isFavorite(first.url));
        // Choosing the item also dismisses the row menu.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        // Opening the same video shows the favorite set from the row menu.
        firstRow().findViewById(R.id.player).performClick();
        idle();
        TextView favor = page.viewHolder.favorButton;
        assertTrue(favor.isSelected());
        favor.performClick();
        // The page's toggle is checked through waitUntil, since it is not awaited as synchronous.
        waitUntil(() -> !favor.isSelected());
        assertFalse(DataDao.isFavorite(first.url));
        favor.performClick();
        waitUntil(() -> favor.isSelected());
        assertTrue(DataDao.isFavorite(first.url));

        // The row menu reflects the change made on the page.
        firstRow().findViewById(R.id.dot).performClick();
        assertTrue(popup(R.id.pop_collection).isSelected());
        popup(R.id.pop_collection).performClick();
        assertFalse(DataDao.isFavorite(first.url));
    }

    @Test
    public void shareGivesAToastWithoutTheAppAndSendsWithIt() {
        open();
        page.viewHolder.shareButton.performClick();
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // Each pair is a share button and the toast text it should give while its app is not
        // installed.
        int[][] buttons = {{R.id.share_twitter, R.string.no_twitter},
                {R.id.share_whatapp, R.string.no_whatsapp}, {R.id.share_facebook, R.string.no_facebook}};
        for (int[] button : buttons) {
            share.getContentView().findViewById(button[0]).performClick();
            assertEquals(activity.getString(button[1]), ShadowToast.getTextOfLatestToast());
        }

        // Installs two of the three apps in the shadow package manager; the loop variable hides
        // the app field, hence this.app below.
        for (String app : new String[] {"com.whatsapp", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(this.app.getPackageManager()).installPackage(info);
        }
        share.getContentView().findViewById(R.id.share_whatapp).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does;
        // the inner one names the package and carries a link ending in /v/ plus the urlId.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/v/tamally-maak"));
        // Sending also dismisses the share popup.
        assertFalse(share.isShowing());

        // from a row's menu, to Facebook
        firstRow().findViewById(R.id.dot).performClick();
        // The row menu's share item opens a second popup, which popup() then searches.
        popup(R.id.pop_share_app).performClick();
        popup(R.id.share_facebook).performClick();
        // From the row menu the started intent carries the text itself, with no wrapper.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/v/tamally-maak"));
    }

    @Test
    public void commentsWithPagingAndExpandThenATagsVideosAndClosing() {
        open();
        page.viewHolder.commentButton.performClick();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.comment_tag_list);
        // Two rows that are not comments plus a first page of ten; the request names the video by
        // vid.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 10);
        assertEquals("tamally-maak", server.received("comment").get(0).get("vid"));
        View row = row(list, 1);
        TextView full = (TextView) row.findViewById(R.id.text_full);
        assertTrue(full.getText().toString().startsWith("Love this song\nTamally maak"));
        // Formats the timestamp with the same pattern and the default time zone, so the check
        // holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1700000000000L),
                ((TextView) row.findViewById(R.id.published_time)).getText().toString());
        // A comment starts collapsed; tapping more shows the full text and hides both the short
        // text and the more control.
        assertTrue(visible(row.findViewById(R.id.text)) && !visible(full));
        row.findViewById(R.id.more).performClick();
        assertTrue(visible(full) && !visible(row.findViewById(R.id.text)) && !visible(row.findViewById(R.id.more)));

        // A long upward drag reaches the end and loads the next page: four more comments, asked
        // for with pn "1".
        drag(list, 150, -10000);
        waitUntil(() -> list.getAdapter().getCount() == 2 + 14);
        assertEquals("1", server.received("comment").get(1).get("pn"));
        // After that page, another drag sends no further comment request.
        assertEquals(0, asked(VideoCommentRequest.class, () -> drag(list, 150, -10000)));
        activity.findViewById(R.id.comment_tag_cancel).performClick();
        idle();
        // Cancel removes the comment list from the view tree.
        assertNull(activity.findViewById(R.id.comment_tag_list));

        // The first tag view under the page is the trending tag.
        TextView trending = (TextView) page.viewHolder.tagsLayout.getChildAt(0);
        assertEquals("trending", trending.getText().toString());
        trending.performClick();
        idle();
        ListView tagged = (ListView) activity.findViewById(R.id.comment_tag_list);
        waitUntil(() -> tagged.getAdapter() != null && tagged.getAdapter().getCount() == 2 + 10);
        // Tapping it opens the same list view filled with its videos, requested with tag_id "1",
        // and the tag name as title.
        assertEquals("1", server.received("videolist").get(0).get("tag_id"));
        assertEquals("trending", ((TextView) activity.findViewById(R.id.comment_tag_title)).getText().toString());
        drag(tagged, 150, -10000);
        waitUntil(() -> tagged.getAdapter().getCount() == 2 + 14);
        // Position 14 falls in the second page of four, and it holds a video.
        assertTrue(tagged.getItemAtPosition(14) instanceof VideoInfo);
        activity.findViewById(R.id.comment_tag_cancel).performClick();
        idle();
        assertNull(activity.findViewById(R.id.comment_tag_list));
        // Closing the tag list leaves the page open.
        assertEquals(3, page.viewState);
    }

    @Test
    public void relatedFailureAndNoRelatedShowTheErrorWhoseRetryLoads() {
        start();
        View error = activity.findViewById(R.id.detail_error);
        ListView related = (ListView) activity.findViewById(R.id.detail_suggestion_list);
        // Making related requests fail before the tap means the page opens straight into the
        // error.
        server.failing("vertical", true);
        firstRow().findViewById(R.id.player).performClick();
        idle();
        waitUntil(() -> visible(error));
        // Only the list's first row is left when related videos fail.
        assertEquals(1, related.getAdapter().getCount());

        server.failing("vertical", false);
        // Retry asks again and, with the server answering, fills the seven related videos and
        // hides the error.
        activity.findViewById(R.id.detail_retry).performClick();
        waitUntil(() -> related.getAdapter().getCount() == 1 + 7);
        assertFalse(visible(error));

        // a pushed video the server has no related videos for
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("type", "videopage")
                .putExtra("url", "https://www.youtube.com/watch?v=gone-video").putExtra("urlid", "gone-video")
                .putExtra("data", "{\"title\":\"Gone\",\"likes\":0,\"vcount\":\"0\"}"));
        // The intent's extras open the page for that video, taking the title from the data JSON.
        idle();
        assertEquals("Gone", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        waitUntil(() -> visible(error));
        // An empty related answer shows the same error as a failed request.
        assertEquals(1, related.getAdapter().getCount());
    }

    @Test
    public void offlineATagsFirstPageIsNotTheStoredSecondPage() {
        // The first request is answered with network on, so a result for that tag is there before
        // going offline.
        bus().post(new TagVideoListRequest("tag", 1, 1, 1, 10, true));
        responses.await(TagVideoListResult.class);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared so the await below returns the offline answer, not the first one.
        responses.events.clear();
        bus().post(new TagVideoListRequest("tag", 1));
        // Offline, the two-argument request still gets a full page of ten videos.
        assertEquals(10, ((VideoListResult) responses.await(TagVideoListResult.class).payload).videos.length);
    }

    @Test
    public void aFailedFurtherCommentOrTagPageEndsThePullSoTheNextPullAsksAgain() {
        open();
        page.viewHolder.commentButton.performClick();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.comment_tag_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 10);
        server.failing("comment", true);
        drag(list, 150, -10000);
        // Waits until the second comment request has been answered with a failure.
        waitUntil(() -> server.count("comment") == 2 && !responses.last(VideoCommentResult.class).succeeded);
        server.failing("comment", false);
        // With the server back, one more drag sends exactly one comment request, so the failed
        // pull did not leave loading stuck.
        assertEquals(1, asked(VideoCommentRequest.class, () -> drag(list, 150, -10000)));
        activity.findViewById(R.id.comment_tag_cancel).performClick();
        idle();

        ((TextView) page.viewHolder.tagsLayout.getChildAt(0)).performClick();
        idle();
        ListView tagged = (ListView) activity.findViewById(R.id.comment_tag_list);
        waitUntil(() -> tagged.getAdapter() != null && tagged.getAdapter().getCount() == 2 + 10);
        server.failing("videolist", true);
        drag(tagged, 150, -10000);
        // The same check for a tag's video list: the failed second page is followed by exactly one
        // new request on the next drag.
        waitUntil(() -> server.count("videolist") == 2 && !responses.last(TagVideoListResult.class).succeeded);
        server.failing("videolist", false);
        assertEquals(1, asked(TagVideoListRequest.class, () -> drag(tagged, 150, -10000)));
    }

    @Test
    public void theActivityRecreatedWithCommentsOpenStartsAgain() {
        open();
        page.viewHolder.commentButton.performClick();
        idle();
        controller.recreate();
        // Passes if the recreated activity loads its feed again while the comment list had been
        // open.
        waitForFeed(controller.get());
    }
}
