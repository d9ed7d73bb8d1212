package com.brarilio.gl.bootstrap;

import android.content.Context;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.brarilio.gl.download.UpdateDownloader;

import java.io.File;

public class ImageLoaderHolder {
    private static d_2 imageLoader = null;

    public static d_2 getImageLoader(Context context) {
        if (imageLoader == null) {
            String cacheDir = UpdateDownloader.getSdCardPath() + File.separator +
                    "BrariLio/GongLueJingLing" + File.separator + "avatar";
            File cacheDirFile = new File(cacheDir);

            File file = new File(UpdateDownloader.getSdCardPath() + "/BrariLio");
            if (file.exists() && file.isFile()) file.delete();
            e_2 imageLoaderConfiguration = new e_2.a_2(context)
                    .a(20)
                    .a(480, 800)
                    .a(480, 800, null)
                    .a(new com.b.a.a.a.a.b(cacheDirFile))
                    .a(new com.b.a.a.b.a.b(20 * 1024 * 1024))
                    .b(20 * 1024 * 1024)
                    .a();
            d_2.a().a(imageLoaderConfiguration);
            imageLoader = d_2.a();
        }
        return imageLoader;
    }
}
