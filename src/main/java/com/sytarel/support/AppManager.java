/*
 * Lists the device's non-system packages, matches them against a chosen set, checks whether a
 * package name is installed and opens an app's launcher entry. One shared instance keeps the first
 * Context it was given and the PackageManager taken from it. loadUserApps rebuilds the userApps
 * list that isInstalled scans, so isInstalled only sees the packages present at the last
 * loadUserApps or filterSelected call.
 */
package com.sytarel.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sytarel.model.AppInfo;

public class AppManager {
    
    private static AppManager instance = null;
    private Context context;
    
    private PackageManager packageManager;
    private ArrayList userApps;
    
    private AppManager(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }
    
    /**
     * Later calls ignore their context and return the instance built from the first one.
     */
    public static AppManager getInstance(Context context) {
        if(instance==null) {
            instance = new AppManager(context);
        }
        return instance;
    }
    
    public ArrayList loadUserApps() {
        userApps = new ArrayList();
        List packages = packageManager.getInstalledPackages(0);
        for(int i=0;i<packages.size();i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            // FLAG_SYSTEM is the lowest bit, so the masked value is 0 or 1, and this keeps
            // packages without the system flag.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1){
                this.userApps.add(packageInfo);
            }
        }
        
        return userApps;
   }
    
    /**
     * Reloads the installed list first, then keeps each PackageInfo whose label and package name,
     * wrapped in an AppInfo, are found in selectedApps. AppInfo's equality decides a match, and
     * the result keeps the device list's order.
     */
    public ArrayList filterSelected(ArrayList selectedApps) {
        ArrayList filteredApps = new ArrayList();
        loadUserApps();
        for(Iterator itr=userApps.iterator();itr.hasNext();) {
            PackageInfo app = (PackageInfo)itr.next();
            AppInfo pkgInfo = new AppInfo();
            pkgInfo.setName(app.applicationInfo.loadLabel(packageManager).toString());
            pkgInfo.setPackageName(app.packageName);
            if(selectedApps.contains(pkgInfo)) {
                filteredApps.add(app);
            }
        }
        return filteredApps;
    }
    
    /**
     * Requires loadUserApps or filterSelected to have run first; package names must match exactly.
     */
    public boolean isInstalled(String packageName) {
        for(Iterator itr=userApps.iterator();itr.hasNext();) {
            PackageInfo app = (PackageInfo)itr.next();
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    
    public void launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher activity has nothing to open.
        if(intent != null)
            context.startActivity(intent);
    }

}
