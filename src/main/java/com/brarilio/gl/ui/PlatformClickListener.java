/*
 * Maps taps on the QQ, WeChat and Weibo login buttons to PlatformView.login with the matching
 * ShareSDK platform name; the QQ button logs in through QZone, and other view ids are ignored.
 */
package com.brarilio.gl.ui;

import android.view.View;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarilio.gl.R;
import com.brarilio.gl.bootstrap.PackageUtils;

class PlatformClickListener implements View.OnClickListener {
	final PlatformView platformView;
	
	PlatformClickListener(PlatformView p) {
		this.platformView = p;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id){
		case R.id.image_btn_qq:{
			this.platformView.login(QZone.NAME);
		}
		break;
			case R.id.image_btn_weixin:{
			// WeChat login starts only when package com.tencent.mm is installed; otherwise a toast
			// asks the user to install it.
			if (!PackageUtils.isInstalled(platformView.context, "com.tencent.mm")){
				Toast.makeText(platformView.context, platformView.context.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
			}else{
				this.platformView.login(Wechat.NAME);
			}
		}
		break; 
			case R.id.image_btn_weibo:{
			this.platformView.login(SinaWeibo.NAME);
		}
		break;
		}
	}
}
