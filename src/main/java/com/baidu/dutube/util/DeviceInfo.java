/*
 * Collects device, screen, network and install facts from Android system services and build
 * constants. Screen size is measured once and cached in a static Point, while the other getters
 * query the system on each call. The MAC address and device id getters fall back to fixed all-zero
 * strings, and the network and country getters fall back to "default" and "unknow", so callers get
 * a string instead of null in those cases.
 */
package com.baidu.dutube.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.main.MainApplication;

import java.util.HashSet;

public class DeviceInfo {

    /**
     * getDeviceId returns this value when neither the telephony id nor the android_id setting
     * gives a usable value; a telephony id equal to it, in any letter case, is treated as missing.
     */
    private static final String EMPTY_IMEI = "000000000000000";
    
    /**
     * Holds the exact Build.MODEL values that isSupportedModel accepts; it is a mutable public
     * set, so entries added at run time are accepted too.
     */
    public static HashSet<String> supportedModels =  new HashSet<String>();
    
    //default models
    public static final String MODEL_SM_G530H = "SM-G530H";
    public static final String MODEL_SM_G9006V = "SM-G9006V";
    public static final String MODEL_GT_I9060 = "GT-I9060";
    
    //default device models
    static {
    	supportedModels.add(MODEL_SM_G530H);
    	supportedModels.add(MODEL_SM_G9006V);
    	supportedModels.add(MODEL_GT_I9060);
    }


    /**
     * Filled on the first getScreenSize call and reused after that, so a later rotation or display
     * change is not reflected.
     */
    private static Point cachedScreenSize = null;

    @SuppressLint("NewApi")
    public static synchronized Point getScreenSize() {
        // Synchronized so two first callers cannot both build the Point; the cached Point itself
        // is returned, so a caller that writes x or y changes what every later caller sees.
        if (cachedScreenSize == null) {
            final WindowManager wm = (WindowManager) MainApplication.getInstance()
                    .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            cachedScreenSize = new Point();
            Display defaultDisplay = wm.getDefaultDisplay();
            // API 13 and later fill the Point with getSize; older releases read width and height
            // separately.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                defaultDisplay.getSize(cachedScreenSize);
            } else {
                cachedScreenSize.x = defaultDisplay.getWidth();
                cachedScreenSize.y = defaultDisplay.getHeight();
            }
        }
        return cachedScreenSize;
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    /*
     * get the network Operator name
     */
    public static String getOperatorName(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(
                Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * get the current version of system
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);

    }

    /*
     * get the mac address
     */
    public static String getMacAddress(Context ctx) {
        try {
            final String DEFAULT_WIFI_MAC = "000000000000";
            WifiManager wifi = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            if (wifiInfo != null) {
                // A reported address such as "aa:bb:cc:dd:ee:ff" comes back as "aabbccddeeff"; a
                // null or empty address gives the twelve-zero default.
                return wifiInfo.getMacAddress() == null
                        || wifiInfo.getMacAddress().length() == 0 ?
                        DEFAULT_WIFI_MAC : wifiInfo.getMacAddress().replace(":", "");
            }
        } catch (Exception e) {
            // Any failure while reaching the Wi-Fi service is printed and returns the same
            // twelve-zero value, as does a missing WifiManager or connection info.
            e.printStackTrace();
            return "000000000000";
        }
        return "000000000000";
    }

    /**
     * get device id
     */
    public static String getDeviceId(Context app) {
        String imei = "";
        TelephonyManager TelephonyMgr =
                (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
        imei = TelephonyMgr.getDeviceId();
        // Fallback order is the telephony id, then the android_id secure setting, then EMPTY_IMEI;
        // a value matching EMPTY_IMEI at either step counts as missing.
        if (imei == null || imei.equalsIgnoreCase(EMPTY_IMEI)) {
            imei = Settings.Secure.getString(app.getContentResolver(),
                    "android_id");
            if (imei == null || imei.equalsIgnoreCase(EMPTY_IMEI)) {
                imei = EMPTY_IMEI;
            }
        }

        return imei;
    }

    /**
     * get the network type
     */
    public static String getNetworkType(Context ctx) {
        String network = "default";

        ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return network;
        }

        NetworkInfo infoNetwork = manager.getActiveNetworkInfo();
        if (infoNetwork != null && infoNetwork.isConnectedOrConnecting()) {
            // Wi-Fi reports its type name and any other network reports its subtype name; with no
            // active or connecting network the result stays "default".
            if (infoNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                network = infoNetwork.getTypeName();
            } else {
                network = infoNetwork.getSubtypeName();
            }
        }

        return network;
    }

    /**
     * get network connection status
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo infoNetwork = manager.getActiveNetworkInfo();
        if (infoNetwork == null) {
            return false;
        }
        // Uses the isAvailable flag, which does not require the network to be connected.
        return infoNetwork.isAvailable();
    }

    /**
     * get product name
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * get app download channel
     */
    public static String getChannelId(Context context) {
        // The context argument is not read; the value comes from the build configuration constant.
        return AppConfig.CHANNEL;
    }

    public static String getCountryCode(Context context){
        String country = "unknow";
        if(context != null){
            Resources resources = context.getResources();
            if(resources != null){
                Configuration configuration = resources.getConfiguration();
                if(configuration != null){
                    // The locale's country is lower-cased, so "SA" becomes "sa"; a null context,
                    // resources or configuration, or an empty country, yields "unknow".
                    country = configuration.locale.getCountry();
                    if(!TextUtils.isEmpty(country)){
                        country = country.toLowerCase();
                    }else{
                        country = "unknow";
                    }
                }
            }
        }
        return country;
    }

    public static String getMetaChannel() {
        MainApplication context = MainApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            // Reads a string entry from the manifest meta-data, which is null when the entry is
            // absent; "" is returned only when the package lookup itself fails.
            return appInfo.metaData.getString("Baidu_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get model
     */
    public static String getModel() {
        return Build.MODEL;
    }
    
    public static boolean isSupportedModel(){
    	// Exact, case-sensitive match of Build.MODEL against supportedModels.
    	return supportedModels.contains(getModel());
    }
}
