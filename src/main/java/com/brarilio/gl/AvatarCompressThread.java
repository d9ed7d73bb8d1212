/*
 * Runs as a Thread that crops a square from portraitView's drawing cache, scales it to 400x400 and
 * encodes it as PNG. It then passes the bytes, key and token to `com.c.a.b.i.a`, with an
 * AvatarUploadCallback that holds this thread.
 */
package com.brarilio.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

class AvatarCompressThread extends Thread{
	
	private final String key;
	private final String token;
	final SetHeadPortraitActivity activity;
	
	AvatarCompressThread(SetHeadPortraitActivity activity,String key,String token){
		this.activity = activity;
		this.key = key;
		this.token = token;
	}
	
	@Override
	public void run() {
		super.run();
		// crop the centred square (4/5 of the view width) and scale it to 400x400
		int width = activity.portraitView.getWidth() * 4 / 5;
		 
        Matrix matrix = new Matrix(); 
        // Worked example: a 1000-pixel-wide view gives width 800, scale 0.5 and x 100, and the
        // scaled square comes out at 400x400.
        float scaleWidth = (400.0f/width);  
        float scaleHeight = (400.0f/width);     
        matrix.postScale(scaleWidth,scaleHeight);
        
        int x = (activity.portraitView.getWidth() * 1 / 10);
		int y = (activity.portraitView.getHeight() - width) / 2;
		// The drawing cache must already be built here; SetHeadPortraitUploadClickListener builds
		// it before the request starts.
		Bitmap bitmap = Bitmap.createBitmap(activity.portraitView.getDrawingCache(), x, y, width, width, matrix, true);
		activity.portraitView.setDrawingCacheEnabled(false);
        // The cache is released only after the cropped bitmap has been made from it.
        activity.portraitView.destroyDrawingCache();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycling is done after compress, because baos already holds the PNG bytes.
		bitmap.recycle();
		byte[] bs = baos.toByteArray();
		new com.c.a.b.i().a(bs, key, token, new AvatarUploadCallback(this), null);
	}

}
