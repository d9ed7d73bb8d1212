/*
 * Derives a device token as the MD5 hex of the telephony device id joined with the Wi-Fi MAC
 * address. It works through a lazily created singleton that keeps no state.
 */
package com.brarilio.gl.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceIdentifier {
    public static DeviceIdentifier instance = null;

    public static DeviceIdentifier getInstance() {
        if (instance == null) {
            instance = new DeviceIdentifier();
        }

        return instance;
    }

    public String getDeviceToken(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddr = "";
        if (wifiInfo != null) {
            macAddr = wifiInfo.getMacAddress();
        } else {
            // A null part is joined as the text "null", so the hash is still computed.
            macAddr = null;
        }

        return Hashes.md5(deviceId + macAddr);
    }
}
