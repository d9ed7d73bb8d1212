/*
 * Reads the installed package list from the PackageManager, either to test whether a given package
 * name is present or to build a JSON array that describes every non-system app by its label and
 * package name.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    /**
     * Scans the full list one by one and compares names exactly; returns false when nothing
     * matches.
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (PackageInfo pack: packages) {
            if (pack.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public static JSONArray getUserApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        JSONArray userApps = new JSONArray();

        for (PackageInfo pack: packages) {
            // Any app with the system flag set is left out of the result.
            if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            JSONObject application = new JSONObject();

            // If a put fails, the partly filled object is still appended below.
            try {
                application.put("name", pack.applicationInfo.loadLabel(pm).toString());
                application.put("package_name", pack.packageName);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            userApps.put(application);
        }

        return userApps;
    }
}
