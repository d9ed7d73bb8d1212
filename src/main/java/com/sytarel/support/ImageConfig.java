/*
 * Lazily builds, and shares across the process, one set of Universal Image Loader display options
 * and one initialized ImageLoader. Both statics are created on the first call, and later calls
 * return them unchanged. The Context passed first therefore decides the placeholder resource and
 * the cache directory.
 */
package com.sytarel.support;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageConfig {

    private static DisplayImageOptions options = null;

    private static ImageLoader loader = null;

    /**
     * @return the default options for display image.
     */
    public static DisplayImageOptions defaultOptions(Context context) {
        if (options == null) {
            // Images are cached in memory and on disk and stretched to the target size. The
            // placeholder for loading and for an empty URI is looked up by name through
            // reflection, so a missing drawable yields id 0.
            options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
            .showImageOnLoading(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"))
            .showImageForEmptyUri(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"))
            .build();
        }
        return options;
    }

    /**
     * @return the imageLoader
     */
    public static ImageLoader imageLoader(Context context) {
        if (loader == null) {
            loader = ImageLoader.getInstance();
            // The disk cache lives in an app-owned cache directory and has no size limit; init
            // must run before any image is displayed through this loader.
            File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, "adsdk/images");
            ImageLoaderConfiguration config =
            		new ImageLoaderConfiguration.Builder(context).diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir)).build();
            loader.init(config);
        }
        return loader;
    }
    
}
