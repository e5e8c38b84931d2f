/*
 * Turns each system connectivity broadcast into a ConnectionEvent posted on the shared event bus
 * from CacheManager. It reads the mobile and Wi-Fi network info. If the device reports neither
 * type, nothing is posted. If neither is connected, a disconnected event goes out; otherwise a
 * connected one does.
 */
package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dutube.bus.CacheManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager)   context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info_data = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo info_wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // With both lookups null there is nothing to judge, so the broadcast is dropped without an
        // event.
        if (info_data != null || info_wifi != null) {
            // Disconnected only when each type is either absent or not connected; one connected
            // type is enough to take the else branch.
            if ((info_data == null || !info_data.isConnected()) && (info_wifi == null || !info_wifi.isConnected())) {
                //disconnect
                ConnectionEvent disconnectEvent = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
                // The event is built with the connected value and then reassigned, so subscribers
                // receive STATE_DISCONNECTED.
                disconnectEvent.state = ConnectionEvent.STATE_DISCONNECTED;
                CacheManager.getInstance().getEventBus().post(disconnectEvent);
            } else {
                //connected
                ConnectionEvent connectEvent = new ConnectionEvent(ConnectionEvent.STATE_CONNECTED);
                CacheManager.getInstance().getEventBus().post(connectEvent);
            }
        }
    }

    /**
     * onReceive only posts STATE_CONNECTED or STATE_DISCONNECTED; the other two values are never
     * set by the code in this file.
     */
    public static class ConnectionEvent {
        public final static int STATE_CONNECTED = 0;
        public final static int STATE_DISCONNECTED = 1;
        public final static int STATE_CONNECTING = 2;
        public final static int STATE_UNKNOWN = 3;

        public int state;

        public ConnectionEvent(int state) {
            this.state = state;
        }
    }

}
