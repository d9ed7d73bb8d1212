/*
 * Lazily builds one shared image loader. The first call configures the library's singleton with a
 * 20-thread pool, an unlimited-size disk cache in an avatar folder under the SD card path, and a
 * 20 MB LRU memory cache. Every later call returns that same instance without touching the
 * configuration again.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarilio.gl.download.UpdateDownloader;

import java.io.File;

public class ImageLoaderHolder {
    /**
     * Stays null until the first call, and is the only sign that the library singleton has already
     * been initialised.
     */
    private static ImageLoader imageLoader = null;

    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            String cacheDir = UpdateDownloader.getSdCardPath() + File.separator +
                    "BrariLio/GongLueJingLing" + File.separator + "avatar";
            File cacheDirFile = new File(cacheDir);

            File file = new File(UpdateDownloader.getSdCardPath() + "/BrariLio");
            // A plain file at this path would stop the avatar cache folder from existing beneath
            // it, so it is deleted first.
            if (file.exists() && file.isFile()) file.delete();
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(20)
                    .memoryCacheExtraOptions(480, 800)
                    .diskCacheExtraOptions(480, 800, null)
                    .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDirFile))
                    .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(20 * 1024 * 1024))
                    .diskCacheSize(20 * 1024 * 1024)
                    .build();
            ImageLoader.getInstance().init(imageLoaderConfiguration);
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }
}
