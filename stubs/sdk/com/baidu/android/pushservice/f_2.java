// Stand-in for Baidu push's PushManager (com.baidu.android.pushservice): a(Context, loginType, apiKey)
// = startWork. It answers as the push service would: an explicit ACTION_RECEIVE broadcast to the
// app's own package carrying error_code 0, app_id "app-<apiKey>", user_id "user-<apiKey>",
// channel_id "channel-<apiKey>", request_id "bind-<apiKey>" (see PushMessageReceiver).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class f_2 {
    /**
     * Always reports bind success at once, without the push service.
     */
    public static void a(Context context, int loginType, String apiKey) {
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, "app-" + apiKey)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, "user-" + apiKey)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "channel-" + apiKey)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "bind-" + apiKey);
        context.sendBroadcast(bind);
    }
}
