// Stand-in for the share/social sign-in SDK's entry point: one Platform per name, null before initSDK.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * The key is ignored and no service is contacted, unlike the real SDK, which uses the app key
	 * to identify the app.
	 */
	public static synchronized void initSDK(Context c, String key) {
		context = c.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return getPlatform(context, name);
	}

	public static synchronized Platform getPlatform(Context c, String name) {
		if (context == null || name == null) {
			return null;
		}
		Platform p = platforms.get(name);
		if (p == null) {
			if (name.equals(Wechat.NAME)) p = new Wechat(context);
			else if (name.equals(WechatMoments.NAME)) p = new WechatMoments(context);
			else if (name.equals(QQ.NAME)) p = new QQ(context);
			else if (name.equals(QZone.NAME)) p = new QZone(context);
			else if (name.equals(SinaWeibo.NAME)) p = new SinaWeibo(context);
			else return null;
			platforms.put(name, p);
		}
		return p;
	}

	/** Sign-in here keeps no web cookies, so there are none to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
