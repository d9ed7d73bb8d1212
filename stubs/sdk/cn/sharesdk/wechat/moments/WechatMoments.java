// Stand-in for the share/social sign-in SDK's WechatMoments platform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
