/*
 * Starts a version check by sending the installed version code to the server, and
 * UpdateResponseHandler reads the reply. The listener and the result flag are static fields that
 * the handler reads and writes, so each new call resets them and replaces the previous listener.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.brarilio.gl.download.ApiClient;

public class UpdateChecker {
    static boolean updateAvailable;
    static UpdateListener listener;

    public static ApiClient checkUpdate(Context context, UpdateListener update) {
        listener = update;
        updateAvailable = false;
        // Stays 0 when the package lookup fails, so the server is then asked about version 0.
        int versionCode = 0;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient client = new ApiClient("GET", "check_version");
        if (client.isTestServer()) {
            Toast.makeText(context, "测试模式,逗了个逗", Toast.LENGTH_LONG).show();
        }

        client.addParam("version_code", String.valueOf(versionCode));
        // The client is returned so the caller can cancel it; the handler checks for that before
        // acting.
        client.send(new UpdateResponseHandler(client, context));

        return client;
    }

    public interface UpdateListener {
        void onUpdateChecked(boolean updateAvailable);
    }
}
