// Stand-in for the share/social sign-in SDK's account store of one platform (SharedPreferences
// "sharesdk_<platform>"). The avatar URL of a stand-in account is the system property sharesdk.icon.url.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

public class PlatformDb {
	private final String platformName;
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		this.prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return prefs.getString("user_id", null);
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getUserName() {
		return prefs.getString("nickname", null);
	}

	public String getUserIcon() {
		return prefs.getString("icon", null);
	}

	boolean isValid() {
		return getToken() != null;
	}

	// the same person signs in again: the user id stays the same per install, the token is new
	synchronized void signIn() {
		// Id, token, nickname and icon are made up on the device here, unlike the real SDK, which
		// stores the values the platform returns for the signed-in account.
		String uid = prefs.getString("install_uid", null);
		if (uid == null) {
			uid = String.valueOf(100000000 + new Random().nextInt(900000000));
		}
		prefs.edit().putString("install_uid", uid).putString("user_id", uid)
				.putString("token", UUID.randomUUID().toString().replace("-", ""))
				.putString("nickname", platformName + "用户" + uid.substring(uid.length() - 4))
				.putString("icon", System.getProperty("sharesdk.icon.url", "")).commit();
	}

	synchronized void clear() {
		prefs.edit().remove("user_id").remove("token").remove("nickname").remove("icon").commit();
	}
}
