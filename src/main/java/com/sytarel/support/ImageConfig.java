package com.sytarel.support;

import android.content.Context;

import com.sytarel.d.a.b.c_2;
import com.sytarel.d.a.b.d_2;
import com.sytarel.d.a.b.e_2;

import java.io.File;

public class ImageConfig {

    private static c_2 options = null;

    private static d_2 loader = null;

    /**
     * @return the default options for display image.
     */
    public static c_2 defaultOptions(Context context) {
        if (options == null) {
            options = new c_2.a_2()
            .a(true)
            .b(true).a(com.sytarel.d.a.b.a.d.EXACTLY_STRETCHED)
            .a(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"))
            .b(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"))
            .a();
        }
        return options;
    }

    /**
     * @return the imageLoader
     */
    public static d_2 imageLoader(Context context) {
        if (loader == null) {
            loader = d_2.a();
            File cacheDir = com.sytarel.d.a.c.f.a(context, "adsdk/images");
            e_2 config =
            		new e_2.a_2(context).a(new com.sytarel.d.a.a.a.a.b(cacheDir)).a();
            loader.a(config);
        }
        return loader;
    }
    
}
