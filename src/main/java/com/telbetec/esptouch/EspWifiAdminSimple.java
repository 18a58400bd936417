/*
 * Reports the SSID of the WiFi network the phone is connected to, checking the connection through
 * ConnectivityManager and reading the name through WifiManager.
 */
package com.telbetec.esptouch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The WiFi the phone is connected to.
 */
public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    /**
     * The SSID without its quotes, or null when no WiFi is connected.
     */
    public String getWifiConnectedSsid() {
        // The application context is used for both system services.
        ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing WiFi network or an unconnected one both return null, which callers treat as
        // "not connected".
        if (wifi == null || !wifi.isConnected()) {
            return null;
        }
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String ssid = info.getSSID();
        // The SSID is stripped only when it is wrapped in quotes: "\"Home\"" becomes "Home". The
        // length check keeps a lone quote character from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
