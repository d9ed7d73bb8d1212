/*
 * Starts an APK download through the system DownloadManager into update.apk under external storage
 * and lets a ProgressListener follow it. download enqueues the request and, when given a listener,
 * starts a DownloadPoller. DownloadProgressHandler answers the poller's messages by querying the
 * id through the static helpers here. All tracking state (context, manager, id, listener,
 * finished) is static, so only the latest download is followed. init must run before download or
 * any query helper.
 */
package com.brarilio.gl.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.brarilio.gl.R;

import java.io.File;

public class UpdateDownloader {
	
	private static UpdateDownloader instance          = null;
	
	private static DownloadManager downloadManager    = null;
	
	private static Context context;

	static ProgressListener listener;

	private static final String downloadDir           = "ExampleCorp/ExampleApp" + File.separator + "download";

	static long downloadId;
	
	/**
	 * Created when the class is initialised, so it is bound to the Looper of the thread that first
	 * uses UpdateDownloader, and progress callbacks run there.
	 */
	static Handler handler = new DownloadProgressHandler();
	
	public static UpdateDownloader getInstance() {
		
		if (instance == null) {
			
			instance   = new UpdateDownloader();
			
		}
		
		return instance;
		
	}
	
	public void init(Context context) {
		
		this.context = context;
		
		downloadManager = (DownloadManager)(context.getSystemService(Context.DOWNLOAD_SERVICE));
		
	}
	
	/**
	 * Returns the DownloadManager id, or 0 when external storage is not mounted; in that case a
	 * toast is shown and nothing is enqueued.
	 */
	public long download(String url, boolean autoInstall, ProgressListener listener) {
		
		this.listener = listener;

		// Reset first, so that a poller started by this call does not stop at once because an
		// earlier download had finished.
		finished = false;

		if (getSdCardPath() == null) {
			
            Toast.makeText(context, context.getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();

            return 0;
			
		}
		
		File destination = new File(getSdCardPath() + File.separator + downloadDir);
		
		if (!destination.exists()) {
			
			destination.mkdirs();
			
		}
		
		// Any earlier update.apk is deleted, so this download writes a fresh file at the same
		// path.
		destination      = new File(getSdCardPath() + File.separator + downloadDir, "update.apk");
		
		if (destination.exists()) {
			
			destination.delete();
			
		}
		
		Uri uri          = Uri.parse(url);
		
		DownloadManager.Request request  = new DownloadManager.Request(uri);
		
		request.setDestinationUri(Uri.fromFile(destination));
		
		request.setMimeType("application/vnd.android.package-archive");
		
		// start download
		downloadId = downloadManager.enqueue(request);
		
		SharedPreferences settings = context.getSharedPreferences("gl_download",Context.MODE_PRIVATE);
		
		// Stored under its own decimal text, so id 42 is saved as "42" -> 42 in the gl_download
		// preferences.
		settings.edit().putLong(String.valueOf(downloadId), downloadId).commit();
		
		// Without a listener nothing polls, so finished stays false and no progress message is
		// sent.
		if (listener != null) {

			new Thread(new DownloadPoller(this)).start();
			
		}
		
		return downloadId;
		
	}
	
	/**
	 * False when there is no active network; true only when the active one is of Wi-Fi type.
	 */
	public boolean isOnWifi() {
		
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info                        = connectivityManager.getActiveNetworkInfo();
		 
		if (info == null) {
			
		    return false;
		      
		}
		 
		int netType                             = info.getType(); 
		
		if(netType == ConnectivityManager.TYPE_WIFI) { 
		      
		    return true;
		    
		} else {
		   
		    return false;
		}
		 
	}
	
	/**
	 * @method 获取SD卡路径
	 * @return String
	 */
	public static String getSdCardPath()
	{
	    boolean exist = Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED);
	    if (exist) {
	        return Environment.getExternalStorageDirectory().toString();
	    } else {
	        return null;
	    	}
	}
	
	/**
	 * Reads the received byte count for the id, or 0 when no row is found; the cursor is closed on
	 * every path.
	 */
	static int getBytesSoFar(long downloadId) {
		
    	int bytesSoFar             = 0;
    	
    	DownloadManager.Query query = new DownloadManager.Query();
    	
    	query.setFilterById(downloadId);
    	
    	Cursor cursor = downloadManager.query(query);
    	
    	if (cursor != null && cursor.moveToFirst()) {
    	
    		bytesSoFar                  = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
    	   	
    	}
    	
    	if (cursor != null) {
    		
    		cursor.close();
    		
    	}
    	
    	return bytesSoFar;
		
	}

	/**
	 * Same lookup for the total size; DownloadManager reports -1 while the size is still unknown,
	 * so the received count cannot match it then.
	 */
	static int getTotalSize(long downloadId) {
		
    	int totalSize           = 0;
    	
    	DownloadManager.Query query = new DownloadManager.Query();
    	
    	query.setFilterById(downloadId);
    	
    	Cursor cursor = downloadManager.query(query);
    	
    	if (cursor != null && cursor.moveToFirst()) {
    	
    		totalSize               = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
    	   	
    	}
    	
    	if (cursor != null) {
    		
    		cursor.close();
    		
    	}
    	
    	return totalSize;
		
	}
	
	/**
	 * Returns 0 when no row is found, a value that matches none of DownloadManager's STATUS_
	 * constants, so a missing download never counts as failed.
	 */
	static int getStatus(long downloadId) {
		
    	int status              = 0;
    	
    	DownloadManager.Query query = new DownloadManager.Query();
    	
    	query.setFilterById(downloadId);
    	
    	Cursor cursor = downloadManager.query(query);
    	
    	if (cursor != null && cursor.moveToFirst()) {
    	
    		status                  = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
    	   	
    	}
    	
    	if (cursor != null) {
    		
    		cursor.close();
    		
    	}
    	
    	return status;
		
	}
	
	public static interface ProgressListener {
		
		public void onProgress(int progress, int totalSize);
		
	}
	
    /**
     * Set by DownloadProgressHandler, read by DownloadPoller to end its loop, and reset by
     * download.
     */
    static boolean finished = false;
    
}
