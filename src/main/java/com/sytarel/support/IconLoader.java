/*
 * Loads an app's icon off the main thread and caches it in a process-wide map of soft references
 * and, optionally, as PNG files on external storage. initCacheDir must run once before display, so
 * that the file cache directory is set. display looks in memory, then in the file cache, and only
 * when both miss does it start a LoadIconTask, whose result reaches the Callback on the main
 * thread. Each loader instance tracks one pending task, and a new display cancels it, so a reused
 * loader does not report an older icon.
 */
package com.sytarel.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class IconLoader {
    private static boolean initialized = false;
    
    private static File cacheDir = null; 
    
    //图标的内存缓存
    private static HashMap memoryCache = new HashMap();
    /**
     * Only the first call in a process sets the directory; later calls keep it.
     */
    public static void initCacheDir() {
        if(!initialized) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/wallpaperAppBox/images");
            if(!cacheDir.exists())
                cacheDir.mkdirs();            
            initialized = true;
        }    
    } 
      
    public interface Callback {
        public void onLoaded(Drawable aIcon);
    }
    
    private Callback callback;
    private Context context;
    
    /**
     * keyVersion and keySalt stay 0 here, so the key depends only on the package's string form.
     */
    private int keyVersion = 0;
    private int keySalt = 0;
    private int cacheLevel = 0;     //0:不memory不存File, 1:存Memory不存File, >=2:存Memory并且存File
    private String cacheKey;
    private LoadIconTask loadTask;
    private File cacheFile;
    
    /**
     * Synchronized so that cancelling the previous task and replacing the loader's fields happen
     * as one step. The key is the MD5 hex of the package's string form, so the same package maps
     * to the same memory entry and file name across loader instances.
     */
    public synchronized void display(Context context, PackageInfo packageInfo, int cacheLevel, Callback callback) {
        if (loadTask != null) {
            loadTask.cancel(true);          
        }

        this.context = context;
        this.cacheKey = hashKey(packageInfo.toString() + keyVersion + keySalt);
        this.cacheLevel = cacheLevel;
        this.callback = callback;
        
        SoftReference softRef = (SoftReference) memoryCache.get(cacheKey);
        // A soft reference that the garbage collector has cleared counts as a miss, the same as
        // having no entry.
        Drawable d = softRef == null ? null : (Drawable) softRef.get();
        if (d != null) {
            //memory中获取到
            callback.onLoaded(d);
        } else {
            //memory中没有,到File缓存查找
            cacheFile = new File(cacheDir, cacheKey + ".png");
            // The file name is the key plus .png; a file left from an earlier run is reused as it
            // is.
            if (!cacheFile.exists()) {
                //启动加载, 加载成功后按cacheLevel存放到memory和File
                loadTask = new LoadIconTask();
                loadTask.execute(packageInfo);
            } else {
                //从File中获取,按cacheLevel存放到memory
                d = null;
                try {
                    FileInputStream in = new FileInputStream(cacheFile);
                    d = Drawable.createFromStream(in, null);
                    in.close();
                } catch (IOException e) {
                    
                }
                // An unreadable or undecodable file leaves d null, and then no callback fires for
                // this call.
                if(d != null) {
                    // Level 0 reads the file but does not copy the icon into memory.
                    if(this.cacheLevel >= 1)
                        memoryCache.put(cacheKey, new SoftReference<Drawable>(d));
                    callback.onLoaded(d);                    
                } 
            }        
        }
    }
    
    /**
     * Runs loadIcon on a background thread and hands the drawable back on the main thread through
     * onPostExecute.
     */
    public class LoadIconTask extends AsyncTask<PackageInfo, Void, Drawable> {        
        // This load's own key, file and level: a later display on the same loader overwrites the loader's.
        private final String key = cacheKey;
        private final File file = cacheFile;
        private final int level = cacheLevel;

        protected Drawable doInBackground(PackageInfo... packageInfo) {
            return loadIconInBackground(packageInfo);
        }
    
        protected void onPostExecute(Drawable d) {
            onIconLoaded(d);
        }
        
        protected Drawable loadIconInBackground(PackageInfo... packageInfo) {
            PackageInfo p = packageInfo[0];
            Log.d("ImageLoader", "Load from local server: " + p);              
            // The context used here is the outer loader's field, so it is the one from the latest
            // display call.
            Drawable d = p.applicationInfo.loadIcon(context.getPackageManager());
                      
            //存在memory
            if(level >= 1)
                memoryCache.put(key, new SoftReference<Drawable>(d));
            
            //存FileCache
            Bitmap bmp = toBitmap(d);
            // Level 2 and above write a PNG to the file fixed when the task was created; PNG is
            // lossless, so the quality value 100 has no effect. Write errors are dropped and leave
            // no file, so the next display loads the icon again.
            if(level >= 2) {
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch(Exception ex){    
                }                 
            }
            
            return d;
        }
        
        protected void onIconLoaded(Drawable d) {
            // The callback is the outer loader's current one; a cancelled task, a null icon or a
            // null context suppresses it.
            if (context != null && d != null && !isCancelled()) {
                callback.onLoaded(d);
            }
            super.onPostExecute(d);
        }
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters, two per byte, keeping leading zeros.
     * For example, byte 0x0A gives 0x10A, hex "10a", substring "0a"; byte -1 masks to 0xFF, giving
     * "1ff" and then "ff". Returns null if MD5 is unavailable.
     */
    private String hashKey(String key) {
        String cacheKey = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] md5=mDigest.digest(key.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                // 把密文转换成十六进制的字符串形式
                sb.append(Integer.toHexString((0x000000FF & md5[i]) | 0x100).substring(1,3));
                
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return cacheKey;
        
    }
    
    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic width and height, with its bounds reset to fill it.
     */
    public static Bitmap toBitmap(Drawable d) {
        Bitmap bmp;
        if (!(d instanceof BitmapDrawable)) {
            bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        } else {
            bmp = ((BitmapDrawable)d).getBitmap();
        }
        return bmp;
    }
}
