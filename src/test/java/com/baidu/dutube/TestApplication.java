package com.baidu.dutube;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.server.StubServer;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The test host's Application (robolectric.properties): before the app's own start it reports what a
 * phone reports (an operator name, a connected mobile network with its names) and points the app at
 * the stand-in server, so that the start's requests reach it.
 */
public class TestApplication extends MainApplication {
    /**
     * Started once when the class loads.
     */
    static final StubServer server = StubServer.start();

    @Override
    public void onCreate() {
        // Robolectric creates the Application anew for each test, so the server's settings are
        // reset per test.
        server.reset();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("scb4", server.baseUrl()).commit();
        shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setNetworkOperatorName("");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true);
        // mTypeName has no public setter, so it is set by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        mobile.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // Everything above must be in place before the app's own start reads it.
        super.onCreate();
    }
}
