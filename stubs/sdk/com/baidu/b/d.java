// Stand-in for the Baidu auto-update SDK entry (com.baidu.b): d.a(Context, boolean, listener) checks
// for an update; the stand-in finds none and never calls the listener (typed Object so it does not
// depend on the app's listener class).
package com.baidu.b;

import android.content.Context;

public class d {
    public static void a(Context context, boolean flag, Object listener) {
    }
}
