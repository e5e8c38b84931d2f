// Stand-in for the DU ad SDK's preloader (com.duapps.ad): e.a(Context) gets the shared instance,
// a() preloads ads (nothing to do here).
package com.duapps.ad;

import android.content.Context;

public class e {
    private static e instance;

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public void a() {
    }
}
