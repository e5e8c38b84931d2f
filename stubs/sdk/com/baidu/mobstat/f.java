// Stand-in for Baidu mobile stats' StatService (com.baidu.mobstat): a(String) sets the app key,
// a(Context, String, boolean) sets the channel; the stand-in reports nothing.
package com.baidu.mobstat;

import android.content.Context;

public class f {
    public static void a(String key) {
    }

    public static void a(Context context, String appChannel, boolean withManifest) {
    }
}
