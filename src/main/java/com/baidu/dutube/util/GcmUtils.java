/*
 * Registers the app with Google Cloud Messaging and then posts a RegisterDeviceRequest on the
 * CacheManager event bus. registerIfNeeded picks the path: a stored registration id or missing
 * Play services lead to an immediate post. With no stored id, registerWithGcm runs on a new
 * thread, stores any id it receives and posts the same request whether or not registration
 * succeeded.
 */
package com.baidu.dutube.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.dutube.api.request.DeviceApi.RegisterDeviceRequest;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.main.MainApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmUtils {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static GoogleCloudMessaging gcmInstance;

    public static boolean isPlayServicesAvailable() {
        boolean result = false;
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainApplication.getInstance()
                        .getApplicationContext());
        // Only SUCCESS counts as available; recoverable and other errors are just logged and
        // reported as false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.v("asmith", "Google play services is userrecoverable error");
            } else {
                Log.v("asmith", "Google play services is other error");
            }
        } else {
            result = true;
        }
        return result;
    }

    public static void registerIfNeeded() {
        if (isPlayServicesAvailable()) {
            String registrationId = ChannelInfo.getRegistrationId();
            if (TextUtils.isEmpty(registrationId)) {
                // GCM registration blocks on the network, so it runs on a new thread and not on
                // the caller's.
                new Thread(new GcmRegisterTask()).start();
            } else {
                RegisterDeviceRequest event = new RegisterDeviceRequest();
                CacheManager.getInstance().getEventBus().post(event);
            }
        } else {
            RegisterDeviceRequest event = new RegisterDeviceRequest();
            CacheManager.getInstance().getEventBus().post(event);
        }
    }

    public static GoogleCloudMessaging getGcmInstance() {
        // Created lazily on first use without locking, so concurrent first calls may each call
        // GoogleCloudMessaging.getInstance.
        if (gcmInstance == null) {
            gcmInstance = GoogleCloudMessaging.getInstance(MainApplication.getInstance().getApplicationContext());
        }
        return gcmInstance;
    }

    /**
     * Register with gcm; runs in the background
     */
    public static void registerWithGcm() {
        GoogleCloudMessaging gcm = getGcmInstance();
        try {
            String registrationId = gcm.register(SENDER_ID);
            // An empty id leaves the stored value unchanged, so with nothing stored the next
            // registerIfNeeded call tries again.
            if (!TextUtils.isEmpty(registrationId)) {
                ChannelInfo.setRegistrationId(registrationId);
            }
            RegisterDeviceRequest event = new RegisterDeviceRequest();
            CacheManager.getInstance().getEventBus().post(event);
        } catch (Exception ex) {
            // After a failure the request is still posted, and an exception from the post itself
            // is only printed.
            try {
                RegisterDeviceRequest event = new RegisterDeviceRequest();
                CacheManager.getInstance().getEventBus().post(event);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
