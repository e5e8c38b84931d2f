package com.baidu.dutube.util;

import android.content.Context;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return DeviceInfo.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
