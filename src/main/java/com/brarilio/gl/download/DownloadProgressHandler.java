package com.brarilio.gl.download;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg){
		
		if (msg.what == 1) {
			
			// send update message
			int totalSize    = UpdateDownloader.getTotalSize(UpdateDownloader.downloadId);
			int bytesSoFar   = UpdateDownloader.getBytesSoFar(UpdateDownloader.downloadId);

			if (totalSize == bytesSoFar) {
				
				UpdateDownloader.finished = true;
				
			}
			
			UpdateDownloader.listener.onProgress(bytesSoFar, totalSize);

		} else {
		
			//finished
			UpdateDownloader.listener.onProgress(100, 100);
			
		}
		
    }
	
}
