// Stand-in for the share/social sign-in SDK's Wechat platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
