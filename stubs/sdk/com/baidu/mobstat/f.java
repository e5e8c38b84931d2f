// Stand-in for Baidu mobile stats' StatService (com.baidu.mobstat): a(String) sets the app key,
// a(Context, String, boolean) sets the channel; both are only kept.
package com.baidu.mobstat;

import android.content.Context;

public class f {
    public static volatile String appKey;
    public static volatile String channel;

    public static void a(String key) {
        appKey = key;
    }

    public static void a(Context context, String appChannel, boolean withManifest) {
        channel = appChannel;
    }
}
