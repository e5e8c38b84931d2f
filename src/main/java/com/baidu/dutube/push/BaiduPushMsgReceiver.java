/*
 * Receives Baidu push callbacks and turns data messages into custom notifications that open
 * MainActivity. onBind stores a non-empty channel id and posts a channel request on the shared
 * event bus. When it is not quiet hours and push is enabled, onMessage starts a thread running
 * PushTask. PushTask parses the message as JSON and calls showPushNotification while holding a
 * lock on this class. That method filters by language and type, drops repeats through
 * MessageDeduplicator, posts a RemoteViews layout under the static notificationId counter and
 * reports a receive event to Analytics.
 */
package com.baidu.dutube.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.api.request.DeviceApi;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DataUtils;
import com.baidu.dutube.util.LocaleUtils;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMsgReceiver extends PushMessageReceiver {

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

    private static final String TAG = BaiduPushMsgReceiver.class.getSimpleName();

    /**
     * Shared by every receiver instance. It serves as both the notification id and the
     * PendingIntent request code, and is incremented after each post, so the first notification
     * gets 100, the next 101, and so on.
     */
    public static int notificationId = 100;

    public static String lastMessage = null;

    private NotificationManager notificationManager;

    NotificationCompat.Builder notificationBuilder;

    private Notification.Builder builder;

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        ConditionalLog.verbose("alder", "errorCode = " + errorCode);
        ConditionalLog.verbose("alder", "appId = " + appId);
        ConditionalLog.verbose("alder", "userId = " + userId);
        ConditionalLog.verbose("alder", "channelId = " + channelId);
        ConditionalLog.verbose("alder", "requestId = " + requestId);
        // A null or empty channel id leaves the stored id untouched and sends no request.
        if (!TextUtils.isEmpty(channelId)){
            ChannelInfo.setChannelId(channelId);
            DeviceApi.PushChannelRequest pushChannelRequest = new DeviceApi.PushChannelRequest();
            // The request is built with no arguments and handed to whatever subscribes to it on
            // the event bus.
            CacheManager.getInstance().getEventBus().post(pushChannelRequest);
        }

    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Shows the raw message text, before any filtering, only when logging is enabled.
        if (ConditionalLog.loggingEnabled) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        // Messages that arrive during quiet hours (hours 0 to 8) or while push is turned off are
        // dropped, not queued for later.
        if (!QuietHours.INSTANCE.isQuietHours() && ChannelInfo.isPushEnabled()) {
            // Parsing, bitmap loading and posting run on a new thread rather than in this
            // callback, and PushTask serializes them on this class's lock.
            new Thread(new PushTask(this, context, message)).start();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        ConditionalLog.verbose("alder", "onNotificationArrived:" + title + ":" + description + ":" + customContentString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    /**
     * getString and getJSONObject throw JSONException when their key is absent, so a message
     * missing la, type, url, title or a branch's own keys ends here and is caught in PushTask. On
     * an Arabic locale only la equal to ar (in any case) passes. On any other locale ar is
     * rejected and every other non-empty value passes, so la=fr is shown on an English device.
     */
    final void showPushNotification(Context context, JSONObject extraObj) throws JSONException {

        String la = extraObj.getString("la");
        if (TextUtils.isEmpty(la)) {
            return;
        } else {
            if (LocaleUtils.isArabicCurrent()) {
                if (!la.equalsIgnoreCase("ar")) {
                    return;
                }

            } else {
                if (la.equalsIgnoreCase("ar")) {
                    return;
                }
            }
        }


        // A type other than videopage or topicpage passes this check but matches neither branch
        // below, so nothing is shown.
        String type = extraObj.getString(TYPE_KEY);
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // For videos, the push id that is reported and passed on comes from the url key; topics
        // read push_id instead.
        String pushID = extraObj.getString(URL_KEY);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = extraObj.getString(TITLE_KEY);

        if(type.equals(VIDEO_PAGE_TYPE)){
            String img = extraObj.getString(IMG_KEY);

            String desc = extraObj.getString(DESC_KEY);
            // Videos are deduplicated by their description text, and an empty desc is never a
            // duplicate. Both push paths use the one shared instance, so a desc recorded here also
            // blocks the same text arriving over GCM.
            if (MessageDeduplicator.INSTANCE.isDuplicate(desc)) {
                return;
            }

            String urlId = extraObj.getString(URL_ID_KEY);

            // data must be a JSON object; it is serialized back to a string so it fits in an
            // Intent extra.
            String data = extraObj.getJSONObject(DATA_KEY).toString();
            Bitmap bitmap = DataUtils.loadBitmap(img);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_message_layout);
            remoteViews.setImageViewBitmap(R.id.custom_icon, bitmap);
            remoteViews.setTextViewText(R.id.tv_custom_content, desc);
            // The layout shows the local receive time in 24-hour HH:mm form, for example 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long currentTime = System.currentTimeMillis();
            remoteViews.setTextViewText(R.id.tv_custom_time, sdf.format(new Date(currentTime)));
            remoteViews.setImageViewResource(R.id.dutube_icon, R.drawable.ic_launcher);

            Intent notiIntent = new Intent(context, MainActivity.class);
            notiIntent.putExtra(TITLE_KEY, title);
            notiIntent.putExtra(URL_KEY, pushID);
            notiIntent.putExtra(URL_ID_KEY, urlId);
            notiIntent.putExtra(DESC_KEY, desc);
            notiIntent.putExtra(DATA_KEY, data);
            notiIntent.putExtra(TYPE_KEY, type);
            notiIntent.putExtra(IMG_KEY, img);


            // With FLAG_UPDATE_CURRENT, a PendingIntent that reuses a request code has its extras
            // replaced. Using the per-notification counter means each notification opens with its
            // own extras.
            PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new Notification.Builder(context);
            builder.setContent(remoteViews)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            notification.contentView = remoteViews;
            if (notificationManager != null) {
                // A failure to post is printed and swallowed; the counter still advances and the
                // analytics event is still sent.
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

            // Topics are deduplicated by title rather than desc, against the same bounded
            // ten-entry history.
            if (MessageDeduplicator.INSTANCE.isDuplicate(title)) {
                return;
            }
            JSONObject jsonObject = extraObj.getJSONObject(DATA_KEY);
            Intent notiIntent = new Intent(context, MainActivity.class);
            notiIntent.putExtra(TITLE_KEY, title);
            // Topic pushes carry their id under push_id, which is passed to MainActivity as the
            // url extra, just as the video branch passes its url value.
            String pushId = extraObj.getString(PUSH_ID_KEY);
            notiIntent.putExtra(URL_KEY, pushId);
            notiIntent.putExtra(DATA_KEY, jsonObject.toString());
            notiIntent.putExtra(TYPE_KEY, type);
            PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), notificationId, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The topic layout uses the launcher icon instead of a downloaded image, so this
            // branch loads no bitmap.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.topic_push_message_layout);
            remoteViews.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
            remoteViews.setTextViewText(R.id.tv_custom_content, title);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long currentTime = System.currentTimeMillis();
            remoteViews.setTextViewText(R.id.tv_custom_time, sdf.format(new Date(currentTime)));

            builder = new Notification.Builder(context);
            builder.setContent(remoteViews)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(context.getString(R.string.push_message_title))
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

                events.put("push_id", pushId);
                events.put("type", type);
                Analytics.reportEventWithParams("app", "receiveinfo", events);
            }
        }
    }

}
