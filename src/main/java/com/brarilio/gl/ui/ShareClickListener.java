/*
 * Starts a share from a ShareDialogFragment button. It first initializes ShareSDK with the
 * fragment's static context, closes the share dialog and shows the static progress dialog. It then
 * calls the share method for the tapped target. ShareResultHandler later closes the progress
 * dialog when the platform reports back.
 */
package com.brarilio.gl.ui;

import android.view.View;
import android.widget.Toast;

import com.brarilio.gl.R;
import com.brarilio.gl.bootstrap.PackageUtils;
import com.brarilio.gl.bootstrap.ShareInitializer;

class ShareClickListener implements View.OnClickListener {
	final ShareDialogFragment shareDialog;
	
	ShareClickListener(ShareDialogFragment s) {
		this.shareDialog = s;
	}
	
	@Override
	public void onClick(View v) {
		ShareInitializer.initShareSdk(ShareDialogFragment.appContext);
		int id = v.getId();
		ShareDialogFragment.instance.dismiss();
		ShareDialogFragment.progressDialog.show();
		switch(id){
			case R.id.tv_share_qq:{
				this.shareDialog.shareToQQ();
			}break;
			case R.id.tv_share_weibo:{
				this.shareDialog.shareToWeibo();
			}break;
			case R.id.tv_share_weixin:{
				// If com.tencent.mm is missing, the progress dialog shown above is dismissed at
				// once, because no share is started and no callback will come to close it.
				if (!PackageUtils.isInstalled(ShareDialogFragment.appContext,"com.tencent.mm")){
					ShareDialogFragment.progressDialog.dismiss();
					Toast.makeText(ShareDialogFragment.appContext, ShareDialogFragment.appContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
				}else{
					this.shareDialog.shareToWechat();
				}
			}break;
			case R.id.tv_share_weixin_moments:{
				this.shareDialog.shareToWechatMoments();
			}break;
			case R.id.tv_share_qq_zone:{
				this.shareDialog.shareToQZone();
			}break;
		}
	}
	
}
