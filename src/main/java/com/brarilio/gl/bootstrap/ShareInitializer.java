/*
 * Initialises the share SDK with the app key kept in the string resources.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.brarilio.gl.R;

public class ShareInitializer {
    public static void initShareSdk(Context context) {
        ShareSDK.initSDK(context, context.getResources().getString(R.string.mob_app_key));
    }
}
