/*
 * Starts GcmIntentService with each received GCM intent, holding a partial wake lock so the CPU
 * stays awake until the service calls completeWakefulIntent or the timeout ends. The lock is one
 * static instance shared by all receptions.
 */
package com.baidu.dutube.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

// Hands GCM messages to GcmIntentService, keeping the device awake until the service is done.
public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is created once, on the first message, and reused afterwards.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dutube:gcm");
        }
        // The timeout of 60 × 1000 ms (one minute) releases the lock even if completeWakefulIntent
        // is never called.
        wakeLock.acquire(60 * 1000);
        // The received intent is copied with the service as its component, so its action and
        // extras reach the service.
        context.startService(new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class)));
    }

    /**
     * Returns false when no lock exists or it is no longer held, for example after the one-minute
     * timeout has passed.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        if (wakeLock == null || !wakeLock.isHeld()) {
            return false;
        }
        wakeLock.release();
        return true;
    }
}
