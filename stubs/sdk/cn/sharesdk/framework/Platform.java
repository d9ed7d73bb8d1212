// Stand-in for the share/social sign-in SDK's Platform: sign-in and share succeed at once and are
// reported on a new thread (action 8 is the user info that sign-in asks for).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 1;
	private static final int ACTION_AUTHORIZE = 2;
	private static final int ACTION_USER_INFO = 8;
	private static final int ACTION_SHARE = 3;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(context.getApplicationContext(), name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.clear();
	}

	/** There is no client app to sign in through here, so the choice changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		report(ACTION_AUTHORIZE, null, true);
	}

	public void showUser(String account) {
		report(ACTION_USER_INFO, null, !db.isValid());
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>(params.values), false);
	}

	/**
	 * Every action ends in onComplete on a new thread. onError and onCancel are never called here,
	 * whereas the real SDK calls them when an action fails or the user backs out.
	 */
	private void report(final int action, final HashMap<String, Object> result, final boolean signIn) {
		final PlatformActionListener l = listener;
		new Thread() {
			@Override
			public void run() {
				if (signIn) {
					db.signIn();
				}
				HashMap<String, Object> res = result;
				if (action == ACTION_USER_INFO) {
					res = new HashMap<String, Object>();
					res.put("id", db.getUserId());
					res.put("nickname", db.getUserName());
					res.put("icon", db.getUserIcon());
				}
				if (l != null) {
					l.onComplete(Platform.this, action, res);
				}
			}
		}.start();
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String s) { values.put("title", s); }
		public void setTitleUrl(String s) { values.put("titleUrl", s); }
		public void setText(String s) { values.put("text", s); }
		public void setImageUrl(String s) { values.put("imageUrl", s); }
		public void setSite(String s) { values.put("site", s); }
		public void setSiteUrl(String s) { values.put("siteUrl", s); }
		public void setUrl(String s) { values.put("url", s); }
		public void setShareType(int t) { values.put("shareType", t); }
	}
}
