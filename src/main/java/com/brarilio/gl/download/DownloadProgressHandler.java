/*
 * Handles the poller's messages on its Looper thread. Message 1 reads the current download's total
 * and received sizes, ends polling when they match or the download has failed, and reports both.
 * Any other message reports 100 of 100 unless the download failed.
 */
package com.brarilio.gl.download;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg){
		
		if (msg.what == 1) {
			
			// send update message
			int totalSize    = UpdateDownloader.getTotalSize(UpdateDownloader.downloadId);
			int bytesSoFar   = UpdateDownloader.getBytesSoFar(UpdateDownloader.downloadId);

			// a failed download ends the polling too, but is not reported as done
			if (totalSize == bytesSoFar || UpdateDownloader.getStatus(UpdateDownloader.downloadId) == DownloadManager.STATUS_FAILED) {
				
				// When no row is found, both sizes read as 0, so 0 == 0 also ends polling.
				UpdateDownloader.finished = true;
				
			}
			
			UpdateDownloader.listener.onProgress(bytesSoFar, totalSize);

		} else if (UpdateDownloader.getStatus(UpdateDownloader.downloadId) != DownloadManager.STATUS_FAILED) {
		
			//finished
			UpdateDownloader.listener.onProgress(100, 100);
			
		}
		
    }
	
}
