// Stand-in for the DU ad SDK's setup entry (com.duapps.ad.base): a(Context, json) registers the
// app's placements ([{"pid":"...","fbids":[...]}]); the stand-in only keeps the JSON.
package com.duapps.ad.base;

import android.content.Context;

public class a {
    public static volatile String placements;

    public static void a(Context context, String json) {
        placements = json;
    }
}
