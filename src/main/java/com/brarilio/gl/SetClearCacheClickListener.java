/*
 * On click, clears the image loader's disk and memory caches, then runs ShareInitializer. It then
 * tells ShareSDK to remove cookies on authorization, wipes every FeedStore entry and shows a
 * toast.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.bootstrap.ShareInitializer;
import com.brarilio.gl.feeds.FeedStore;

class SetClearCacheClickListener implements View.OnClickListener{

	final SetActivity activity;
	
	SetClearCacheClickListener(SetActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ImageLoaderHolder.getImageLoader(activity).clearDiskCache();
		ImageLoaderHolder.getImageLoader(activity).clearMemoryCache();
		ShareInitializer.initShareSdk(activity);
		ShareSDK.removeCookieOnAuthorize(true);
		// FeedStore is given the application context, not the activity.
		FeedStore.getInstance(activity.getApplicationContext()).clearAll();
		Toast.makeText(activity, activity.getResources().getString(R.string.set_memory_is_clear), Toast.LENGTH_SHORT).show();
	}

}
