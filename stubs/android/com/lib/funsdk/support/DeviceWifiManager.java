// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi the phone is on, for devices reached on the local network. */
public class DeviceWifiManager {
    private final Context mContext;

    DeviceWifiManager(Context context) {
        mContext = context;
    }

    /** The Wi-Fi gateway's address, e.g. "192.168.1.1" ("0.0.0.0" when there is none). */
    public String getGatewayIp() {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        int ip = dhcp == null ? 0 : dhcp.gateway;
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
    }
}
