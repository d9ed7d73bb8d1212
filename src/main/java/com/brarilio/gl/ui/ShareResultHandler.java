/*
 * Handles share result codes from ShareDialogFragment. It closes the shared progress dialog, then
 * shows a toast for complete (0), cancel (1) or error (2). All its state comes from the fragment's
 * static fields.
 */
package com.brarilio.gl.ui;

import android.content.res.Resources;
import android.os.Message;
import android.widget.Toast;

import com.brarilio.gl.R;

class ShareResultHandler extends ShareDialogFragment.ShareHandler {
	
	ShareResultHandler(ShareDialogFragment instance) {
		super(instance);
	}

	@Override
	public void handleMessage(Message msg) {		
		Resources res = ShareDialogFragment.appContext.getResources();
		
		// The dialog is dismissed only when it has an owner activity; otherwise only the static
		// reference is cleared, without dismissing.
		if (ShareDialogFragment.progressDialog != null && ShareDialogFragment.progressDialog.isShowing()){
			if(ShareDialogFragment.progressDialog.getOwnerActivity() != null){
				ShareDialogFragment.progressDialog.dismiss();
			}else{
				ShareDialogFragment.progressDialog = null;
			}
		}

		switch(msg.what){
		//成功
		case 0: {
			Toast.makeText(ShareDialogFragment.appContext, res.getString(R.string.share_complete), Toast.LENGTH_SHORT).show();
		}break;
		//取消
		case 1:{
			Toast.makeText(ShareDialogFragment.appContext, res.getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
		}break;
		//失败
		case 2:{
			Toast.makeText(ShareDialogFragment.appContext, res.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
		}break;
		}

		super.handleMessage(msg);
	}
}
