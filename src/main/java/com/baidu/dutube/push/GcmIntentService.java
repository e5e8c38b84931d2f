/*
 * Handles GCM intents on the IntentService worker thread and turns their extras into the same
 * custom notifications the Baidu receiver builds. onHandleIntent checks that push is enabled and
 * that it is not quiet hours. It then passes the extras of send-error, deleted and ordinary
 * message intents to showNotification. showNotification filters by language and type, drops
 * repeats through the shared MessageDeduplicator, posts a RemoteViews notification that opens
 * MainActivity, and reports a receive event. Every intent, whether handled or skipped, ends with
 * completeWakefulIntent.
 */
package com.baidu.dutube.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.DataUtils;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GcmIntentService extends IntentService {
    public final static String LOG_TAG = "GcmIntentService";

    public final static String VIDEO_PAGE_TYPE = "videopage";
    public final static String TOPIC_PAGE_TYPE = "topicpage";

    public final static String PUSH_VIDEO_TYPE = "push_video";
    public final static int DEFAULT_FLAG = 1;

    public final static String PUSH_ID_KEY = "push_id";
    public final static String IMG_KEY = "img";

    public final static String DESC_KEY = "desc";

    public final static String TITLE_KEY = "title";

    public final static String COLLAPSE_KEY_KEY = "collapse_key";

    public final static String URL_KEY = "url";
    public final static String URL_ID_KEY = "urlid";
    public final static String DATA_KEY = "data";
    public final static String TYPE_KEY = "type";

    public static String logPrefix = "birch";

    public static String lastMessage = null;

    /**
     * This counter is separate from BaiduPushMsgReceiver.notificationId. It serves as the
     * notification id and PendingIntent request code and grows by one after each post.
     * IntentService handles intents one at a time on its single worker thread.
     */
    public static int notificationId = 100;

    private NotificationManager notificationManager;

    NotificationCompat.Builder notificationBuilder;

    private Notification.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Push disabled, a null intent or quiet hours (hours 0 to 8) each skip straight to
        // completeWakefulIntent.
        if (ChannelInfo.isPushEnabled()) {
            if (null != intent && !QuietHours.INSTANCE.isQuietHours()) {
                Bundle extras = intent.getExtras();
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                // getMessageType classifies the intent; types other than the three checked below
                // are ignored.
                String messageType = gcm.getMessageType(intent);

                // Intents without extras are ignored, since every field shown comes from the
                // bundle.
                if (extras != null && !extras.isEmpty()) {
                    // Send-error and deleted intents take the same showNotification path as
                    // messages, so they display only if their extras hold an accepted la and a
                    // known type.
                    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                            .equals(messageType)) {
                        showNotification(extras);
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                            .equals(messageType)) {
                        showNotification(extras);

                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                            .equals(messageType)) {

                        Log.i(logPrefix, "Completed work @ " + SystemClock.elapsedRealtime());

                        showNotification(extras);
                        Log.i(logPrefix, "Received: " + extras.toString());
                    }
                }
            }
        }
        // Reached on every path, including a null intent or a filtered-out message, so
        // GcmBroadcastReceiver is told the work is finished each time.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Missing bundle keys return null rather than throwing. An absent la or type ends the method
     * early, and other missing values become null extras or null text. The language rule is
     * stricter than the Baidu path: an Arabic locale accepts only ar and any other locale accepts
     * only en, both case-insensitive, so la=fr is dropped everywhere.
     */
    private void showNotification(Bundle bundle) {

        String la = bundle.getString("la");
        if (TextUtils.isEmpty(la)) {
            return;
        } else {
            if (LocaleUtils.isArabicCurrent()) {
                if (!la.equalsIgnoreCase("ar")) {
                    return;
                }

            } else {
                if (!"en".equalsIgnoreCase(la)) {
                    return;
                }
            }
        }

        String type = bundle.getString(TYPE_KEY);
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // As in the Baidu path, videos report the url value as their push id.
        String pushID = bundle.getString(URL_KEY);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String title = bundle.getString(TITLE_KEY);

        if(type.equals(VIDEO_PAGE_TYPE)){
            String img = bundle.getString(IMG_KEY);

            String desc = bundle.getString(DESC_KEY);
            // This is the same shared instance BaiduPushMsgReceiver uses, so a desc seen through
            // either channel is not shown twice while it stays among the last ten.
            if (MessageDeduplicator.INSTANCE.isDuplicate(desc)) {
                return;
            }

            String urlId = bundle.getString(URL_ID_KEY);

            // Unlike the Baidu path, data arrives already as a string and is passed through
            // unchanged.
            String data = bundle.getString(DATA_KEY);
            // DataUtils.loadBitmap runs here on the IntentService worker thread, not the main
            // thread.
            Bitmap bitmap = DataUtils.loadBitmap(img);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.push_message_layout);
            remoteViews.setImageViewBitmap(R.id.custom_icon, bitmap);
            remoteViews.setTextViewText(R.id.tv_custom_content, desc);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long currentTime = System.currentTimeMillis();
            remoteViews.setTextViewText(R.id.tv_custom_time, sdf.format(new Date(currentTime)));
            remoteViews.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

            Intent notiIntent = new Intent(this, MainActivity.class);
            notiIntent.putExtra(TITLE_KEY, title);
            notiIntent.putExtra(URL_KEY, pushID);
            notiIntent.putExtra(URL_ID_KEY, urlId);
            notiIntent.putExtra(DESC_KEY, desc);
            notiIntent.putExtra(DATA_KEY, data);
            notiIntent.putExtra(TYPE_KEY, type);
            notiIntent.putExtra(IMG_KEY, img);


            // Request code notificationId keeps each notification's PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
            PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new Notification.Builder(this);
            builder.setContent(remoteViews)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(getString(R.string.push_message_title))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            notification.contentView = remoteViews;
            if (notificationManager != null) {
                // Posting errors are printed and swallowed; the id still advances and analytics is
                // still reported.
                try {
                    notificationManager.notify(notificationId, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationId++;
                HashMap<String, String> events = new HashMap<String, String>(3);
                events.put("push_id", pushID);

                Analytics.reportEventWithParams("app", "receiveinfo", events);
            }
        }else if(type.equals(TOPIC_PAGE_TYPE)) {

            bundle.getString(URL_ID_KEY);

            // Topics are deduplicated by title, against the same ten-entry history used for video
            // descriptions.
            if (MessageDeduplicator.INSTANCE.isDuplicate(title)) {
                return;
            }

            String data = bundle.getString(DATA_KEY);

            Intent notiIntent = new Intent(this, MainActivity.class);
            notiIntent.putExtra(TITLE_KEY, title);
            // The topic's push_id is sent on as the url extra, matching what MainActivity receives
            // for videos.
            notiIntent.putExtra(URL_KEY, bundle.getString("push_id"));
            notiIntent.putExtra(DATA_KEY, data);
            notiIntent.putExtra(TYPE_KEY, type);
            PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.topic_push_message_layout);
            remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            remoteViews.setTextViewText(R.id.tv_custom_content, title);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long currentTime = System.currentTimeMillis();
            remoteViews.setTextViewText(R.id.tv_custom_time, sdf.format(new Date(currentTime)));

            builder = new Notification.Builder(this);
            builder.setContent(remoteViews)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(getString(R.string.push_message_title))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            notification.contentView = remoteViews;
            if (notificationManager != null) {
                try {
                    notificationManager.notify(notificationId, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationId++;
                HashMap<String, String> events = new HashMap<String, String>(4);

                // Reads push_id again for the event, so a missing key is reported as null.
                events.put("push_id", bundle.getString(PUSH_ID_KEY));
                events.put("type", type);
                Analytics.reportEventWithParams("app", "receiveinfo", events);
            }
        }
    }


}
