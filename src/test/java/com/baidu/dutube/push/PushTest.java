/*
 * Feeds push messages into the app through two paths and checks the notifications they raise, what
 * tapping one opens and what is logged to the server. One path is a Baidu broadcast; the other is
 * a GCM broadcast that starts GcmIntentService. Every test starts at a local noon set by the
 * default time zone: clockAt changes the zone, and realClock restores the zone saved when the
 * instance was built. video and topic build the two message shapes, and gcm copies their fields
 * into intent extras. tap needs controller to be set by launch, since it hands the notification's
 * intent to that running MainActivity.
 */
package com.baidu.dutube.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.ChannelInfo;
import com.duvideos.amrdiabmusic.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Job 15: Baidu and GCM messages become notifications that open the video or topic; registration. */
public class PushTest extends AppTestCase {
    /**
     * JUnit makes a new instance for each test, so this holds the zone in effect before noon()
     * changes it.
     */
    private final TimeZone realZone = TimeZone.getDefault();
    /**
     * Built on the first gcm call of a test and reused, so later messages go to the same service
     * instance.
     */
    private ServiceController<GcmIntentService> gcm;
    private ActivityController<MainActivity> controller;

    /** Sets the local hour that QuietHours reads, by choosing the default time zone. */
    private static void clockAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: for hour 4 at 20:00 UTC, (4 - 20 + 24) % 24 = 8, so a zone eight hours ahead of
        // UTC reads 04:00. Adding 24 keeps the remainder non-negative.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour + 24) % 24 * 3600000, "test"));
    }

    @Before
    public void noon() {
        clockAt(12);
    }

    @After
    public void realClock() {
        TimeZone.setDefault(realZone);
    }

    /**
     * A video-page message. The detail title "Pushed " + urlId and a loaded URL ending in that id
     * are what waitForVideoPage later checks.
     */
    private JSONObject video(String urlId, String desc) throws Exception {
        return new JSONObject().put("la", "en").put("type", "videopage").put("title", "Push").put("desc", desc)
                .put("img", server.baseUrl() + "/img/push.png").put("url", "https://www.youtube.com/watch?v=" + urlId)
                .put("urlid", urlId).put("data", new JSONObject().put("title", "Pushed " + urlId).put("likes", 5).put("vcount", "9"));
    }

    /**
     * A topic-page message with no desc or img; its push_id is what logged later looks for.
     */
    private static JSONObject topic(String title, String pushId, String topicId) throws Exception {
        return new JSONObject().put("la", "en").put("type", "topicpage").put("title", title).put("url", "")
                .put("push_id", pushId).put("data", new JSONObject().put("topic_id", topicId).put("topic_name", "T"));
    }

    private void baidu(JSONObject message) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Google's broadcast through GcmBroadcastReceiver to GcmIntentService, run until its worker is idle. */
    private void gcm(JSONObject message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (String key : new String[] {"la", "type", "title", "desc", "img", "url", "urlid", "push_id", "data"}) {
            // Each field goes in as a string: the nested data object as its JSON text, and a
            // missing key as a null extra.
            intent.putExtra(key, message.optString(key, null));
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to have started GcmIntentService; that intent is taken here and
        // run by hand through a ServiceController.
        Intent started = shadowOf(app).getNextStartedService();
        gcm = gcm == null ? Robolectric.buildService(GcmIntentService.class, started).create() : gcm;
        gcm.withIntent(started).startCommand(0, 1);
        // Idling every looper, not only the main one, lets work the service handed to another
        // thread finish before the caller asserts.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String text(int i) {
        // Inflates the notification's custom view and reads its tv_custom_content text. That text
        // shows the video message's desc, and the topic message's title.
        return ((TextView) notifications().get(i).contentView.apply(app, null).findViewById(R.id.tv_custom_content)).getText().toString();
    }

    /** Taps notification i: the running MainActivity (singleTask) gets its intent. */
    private MainActivity tap(int i) {
        controller.newIntent(shadowOf(notifications().get(i).contentIntent).getSavedIntent());
        // Advances the main looper's clock by 300 ms, so delayed work posted on the new intent
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller.get();
    }

    private static void waitForVideoPage(MainActivity activity, String urlId) {
        // Concatenating with "" turns a null last URL into "null", so the endsWith check can run
        // before any page has loaded.
        waitUntil(() -> activity.findViewById(R.id.web) != null
                && ("" + shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl()).endsWith("vid=" + urlId));
        assertEquals("Pushed " + urlId, ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
    }

    private static boolean logged(String action, String pushId) {
        // Matches a log request by its action and by a push_id field inside its extend JSON text.
        return server.received("log").stream().anyMatch(q -> action.equals(q.get("action"))
                && q.get("extend").contains("\"push_id\":\"" + pushId + "\""));
    }

    @Test
    public void baiduMessagesNotifyAndOpenTheVideoAndTheTopic() throws Exception {
        controller = launch(MainActivity.class);
        baidu(video("tamally-maak", "Baidu video message"));
        // Waiting for each notification before sending the next fixes their order, so index 0 is
        // the video and index 1 the topic.
        waitUntil(() -> notifications().size() == 1);
        baidu(topic("Baidu topic message", "p13", "13"));
        waitUntil(() -> notifications().size() == 2);
        assertEquals("Baidu video message", text(0));
        assertEquals("Baidu topic message", text(1));

        waitForVideoPage(tap(0), "tamally-maak");
        MainActivity activity = tap(1);
        // The topic tap is expected to fetch that topic's video list with topic_id 13, taken from
        // the message.
        waitUntil(() -> server.received("videolist").stream().anyMatch(q -> "13".equals(q.get("topic_id"))));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.videoTopicFragmentTag));
        // Both receiving and clicking the topic message are logged with its push_id.
        waitUntil(() -> logged("receiveinfo", "p13") && logged("clickpush", "p13"));
    }

    @Test
    public void gcmMessageNotifiesAndOpensTheVideoWithItsImage() throws Exception {
        controller = launch(MainActivity.class);
        gcm(video("pasta-in-10", "GCM video message"));
        gcm(topic("GCM topic message", "p14", "14"));
        // gcm runs each message to completion, so the count is read without waiting.
        assertEquals(2, notifications().size());
        assertEquals("GCM video message", text(0));
        assertEquals(server.baseUrl() + "/img/push.png",
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("img"));
        waitForVideoPage(tap(0), "pasta-in-10");
        // The topic message is logged as received even though its notification is never tapped.
        waitUntil(() -> logged("receiveinfo", "p14"));
    }

    @Test
    public void baiduBindAndGcmRegistrationSendTheirIdsToTheServer() {
        launch(MainActivity.class);
        // Both ids are sent in device requests, and the GCM id is also kept in ChannelInfo.
        waitUntil(() -> server.received("device").stream().anyMatch(q -> "channel-dutube-push-key".equals(q.get("channelid"))));
        waitUntil(() -> server.received("device").stream().anyMatch(q -> "gcm-reg-YOUR_GCM_SENDER_ID".equals(q.get("reg_id"))));
        assertEquals("gcm-reg-YOUR_GCM_SENDER_ID", ChannelInfo.getRegistrationId());
    }

    @Test
    public void quietHoursPushOffRepeatsAndOtherLanguagesMakeNoNotification() throws Exception {
        // No MainActivity is launched in this test; at 04:00 local time, neither path may notify.
        clockAt(4);
        baidu(video("kunafa", "quiet baidu"));
        gcm(video("kunafa", "quiet gcm"));
        clockAt(12);
        ChannelInfo.setPushEnabled(false);
        gcm(video("kunafa", "off gcm"));
        ChannelInfo.setPushEnabled(true);
        // Messages whose la is "ar" are expected to make no notification.
        baidu(video("kunafa", "baidu arabic").put("la", "ar"));
        gcm(video("kunafa", "gcm arabic").put("la", "ar"));
        // Two identical messages give one notification, so the count ends at 1 and shows "once".
        gcm(video("kunafa", "once"));
        gcm(video("kunafa", "once"));
        assertEquals(1, notifications().size());
        assertEquals("once", text(0));
    }

    @Test
    public void gcmMessageWithPushOffStillReleasesTheWakeLock() throws Exception {
        ChannelInfo.setPushEnabled(false);
        gcm(video("kunafa", "off gcm"));
        ChannelInfo.setPushEnabled(true);
        // completeWakefulIntent must return false here; the assertion's message reads that as the
        // service having already released the lock.
        assertFalse("the service had not released it", GcmBroadcastReceiver.completeWakefulIntent(null));
    }
}
