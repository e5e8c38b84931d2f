/*
 * Runnable that parses a Baidu push message as JSON and passes it to
 * BaiduPushMsgReceiver.showPushNotification on its own thread.
 */
package com.baidu.dutube.push;

import android.content.Context;

import com.baidu.dutube.util.ConditionalLog;

import org.json.JSONException;
import org.json.JSONObject;

class PushTask implements Runnable {
    private final Context context;
    private final String message;
    final BaiduPushMsgReceiver receiver;

    PushTask(BaiduPushMsgReceiver receiver, Context context, String message) {
        this.receiver = receiver;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Locking on the receiver class serializes every task, so two threads never use the
            // static notificationId or the shared deduplicator at once.
            synchronized (BaiduPushMsgReceiver.class) {
                receiver.showPushNotification(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ConditionalLog.verbose("alder", "JSONException:" + e.getLocalizedMessage());

        }
    }
}
