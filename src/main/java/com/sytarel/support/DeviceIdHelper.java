/*
 * Builds a device identifier by concatenating the telephony device id with the Wi-Fi MAC address
 * and returning their MD5 hex digest through Md5Util. A null part enters the string as the text
 * "null", so a hash is still produced.
 */
package com.sytarel.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceIdHelper {
    public static DeviceIdHelper instance = null;

    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            instance = new DeviceIdHelper();
        }
        return instance;
    }

    public String getDeviceHash(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
        String deviceName = deviceId + macAddr;
        return Md5Util.md5Hex(deviceName);
    }
}
