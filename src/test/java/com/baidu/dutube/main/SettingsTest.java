/*
 * Exercises the settings rows for language, update check and the push switch. The click helper
 * idles the main looper, so a click's posted work has finished before the asserts. The language
 * test also reaches the home screen, which must rebuild its feed after the restart intent. The
 * push test broadcasts messages to the Baidu receiver and counts the notifications that result.
 * Because quiet hours depend on the local time, it moves the default time zone and restores it in
 * finally.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.AppApi;
import com.baidu.dutube.dialog.LanguageDialog;
import com.baidu.dutube.dialog.UpdateAppDialog;
import com.baidu.dutube.util.ChannelInfo;
import com.duvideos.amrdiabmusic.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: the settings screen. */
public class SettingsTest extends AppTestCase {

    private SettingActivity settings() {
        return launch(SettingActivity.class).get();
    }

    private static void click(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageIsChosenAndTheHomeRestartsInIt() {
        // The home is launched and its feed loaded first, so its adapter object can be compared
        // after the restart.
        ActivityController<MainActivity> main = launch(MainActivity.class);
        ListView feed = (ListView) main.get().findViewById(R.id.movie_list);
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 2);
        ListAdapter shown = feed.getAdapter();

        SettingActivity settings = settings();
        click(settings, R.id.setting_language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguageDialog && dialog.isShowing());
        ((ListView) dialog.findViewById(R.id.language_list)).performItemClick(null, 1, 1);
        assertEquals("ar", ChannelInfo.getLanguage());
        assertEquals("ar", app.getResources().getConfiguration().locale.getLanguage());

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        main.newIntent(restart); // singleTask: the running home gets the intent
        shadowOf(Looper.getMainLooper()).idle();
        // A different adapter object shows that the feed was rebuilt on the new intent rather than
        // kept.
        assertNotSame(shown, feed.getAdapter());
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmOpensItsDownload() {
        // Configures the server's version answer so that the app offers an update.
        server.appVersion("1.1", "2");
        click(settings(), R.id.setting_update);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.update_des)).getText().toString());

        // queding is the dialog's confirm button. Confirming starts a view intent for the download
        // URL through the application context.
        dialog.findViewById(R.id.queding).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/dl/dutube.apk", download.getDataString());
    }

    @Test
    public void noUpdateWhenTheServerVersionIsNotNewer() {
        click(settings(), R.id.setting_update);
        // Waits for the version response event and then idles, so any dialog would already be
        // showing when it is checked.
        responses.await(AppApi.AppVersionResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.count("appversion"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
    }

    /** A Baidu push message (topic page, in English) as the push service broadcasts it. */
    private void push(String title) {
        // title is spliced into the JSON text unescaped, so it must not contain a quote or a
        // backslash.
        Intent message = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"la\":\"en\",\"type\":\"topicpage\",\"title\":\""
                        + title + "\",\"push_id\":\"7\",\"url\":\"7\",\"data\":{\"topic_id\":11,\"topic_name\":\"Music\"}}");
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushOffStopsAPushMessageBecomingANotification() {
        // outside the quiet hours (00:00-08:59 local): a time zone where it is now noon
        TimeZone zone = TimeZone.getDefault();
        // Example: at 15:00 UTC the offset is 12 - 15 = -3, which %+03d formats as "GMT-03:00",
        // where it is 12:00. utcHour 0..23 gives zones from GMT+12 down to GMT-11.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            SettingActivity settings = settings();
            CheckBox push = (CheckBox) settings.findViewById(R.id.setting_push);
            assertTrue(push.isChecked());
            push.performClick();
            assertFalse(ChannelInfo.isPushEnabled());
            // Nothing is asserted here. The single notification counted later proves this message
            // made none.
            push("Off message");

            push.performClick();
            assertTrue(ChannelInfo.isPushEnabled());
            push("On message");
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits for the "On message" notification, then requires exactly one, so the earlier
            // message cannot have been shown too.
            waitUntil(() -> shadowOf(notifications).size() > 0);
            assertEquals(1, shadowOf(notifications).size());
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("On message", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("title"));
        } finally {
            // Restores the zone even when an assertion fails, so later tests see the real clock.
            TimeZone.setDefault(zone);
        }
    }
}
