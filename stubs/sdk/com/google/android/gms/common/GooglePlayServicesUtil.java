// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common):
// services are available (a test may set `availability` to another code to take the other path).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static volatile int availability = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static boolean isUserRecoverableError(int code) {
        return false;
    }
}
