/*
 * Helpers over org.json arrays of app records, each an object with name and package_name fields:
 * they turn such arrays into AppInfo lists and compare the names two arrays hold.
 */
package com.sytarel.support;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sytarel.model.AppInfo;

public class JsonUtils {
    /**
     * Compares name fields position by position. Arrays of different lengths, any mismatch, or an
     * element that is not an object or has no name all give false. Two empty arrays give true, and
     * the same names in a different order give false.
     */
    public static boolean sameNames(JSONArray array1, JSONArray array2) {
        boolean sameNames = false;
        String s1,s2;
        if(array1.length() == array2.length()) {
            for(int i = 0; i < array1.length(); i++) {
                try {
                    s1 = ((JSONObject)array1.get(i)).getString("name");
                    s2 = ((JSONObject)array2.get(i)).getString("name");
                    if(!s1.equals(s2))
                        return sameNames;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return sameNames;
                }
            }
            sameNames = true;
        }
        return sameNames;
    }
    
    /**
     * Returns null for null, blank or malformed input, or when any element lacks name or
     * package_name, so the caller gets either every record or none. "[]" gives an empty list.
     */
    public static ArrayList parseAppList(String json) {
        ArrayList list = null;
        JSONArray jsonArray = null;
        if(json == null || json.trim().equals(""))
            return list;
        try {
            jsonArray = new JSONArray(json);
            list = new ArrayList();             
            JSONObject p;
            AppInfo info;
            String name; 
            String pkgName;
            for(int i = 0; i < jsonArray.length(); i++) {
                info = new AppInfo();
                p = jsonArray.getJSONObject(i);
                name = p.getString("name");
                pkgName = p.getString("package_name");
                info.setName(name);
                info.setPackageName(pkgName);
                list.add(info);
            }
        } catch (JSONException e) {
            list = null;
        }
        return list;
    }
}
