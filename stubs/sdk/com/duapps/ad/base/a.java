// Stand-in for the DU ad SDK's setup entry (com.duapps.ad.base): a(Context, json) registers the
// app's placements ([{"pid":"...","fbids":[...]}]); the stand-in has nothing to register them with.
package com.duapps.ad.base;

import android.content.Context;

public class a {
    public static void a(Context context, String json) {
    }
}
