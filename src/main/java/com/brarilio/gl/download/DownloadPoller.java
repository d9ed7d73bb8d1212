/*
 * Background loop for UpdateDownloader. Every 300 ms it posts message 1 to the shared progress
 * handler until the static finished flag is set, and then posts message 2 once. An interrupt only
 * prints its trace; the loop keeps running.
 */
package com.brarilio.gl.download;

import android.os.Message;

class DownloadPoller implements Runnable {
	
	final UpdateDownloader downloader;
	
	DownloadPoller(UpdateDownloader downloader) {
		
		this.downloader = downloader;
		
	}
	
	@Override
	public void run() {

		while (!UpdateDownloader.finished) {
			
			try {
				
				Thread.sleep(300);
				
			} catch (InterruptedException e) {
				
				e.printStackTrace();
				
			}
			
			Message msg   = new Message();
			
			msg.what = 1;
			
			UpdateDownloader.handler.sendMessage(msg);
			
		}
		
		if (UpdateDownloader.finished) {
			
			Message msg   = new Message();
			
			msg.what = 2;
			
			UpdateDownloader.handler.sendMessage(msg);
			
		}
		
	}
	
}
