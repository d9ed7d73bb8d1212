// Stand-in for the SMS verification SDK: a random 4-digit code per number, "sent" as an SMS that the
// VerifyCodeReadListener reads (kept until a listener is set), and checked on submit. Callbacks run on a new thread.
package cn.smssdk;


import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No initSDK step or app key and secret are needed before use here, unlike the real SDK, which
 * must be initialised with them first.
 */
public class SMSSDK {
	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String code);
	}

	private static final CopyOnWriteArrayList<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();
	private static VerifyCodeReadListener reader;
	private static String unreadSms;
	public static void registerEventHandler(EventHandler handler) {
		handlers.addIfAbsent(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static synchronized void setVerifyCodeReadListener(VerifyCodeReadListener listener) {
		reader = listener;
		if (listener != null && unreadSms != null) {
			final String sms = unreadSms;
			unreadSms = null;
			deliver(listener, sms);
		}
	}

	private static String key(String country, String phone) {
		String c = country == null ? "" : country.trim();
		if (c.startsWith("+")) {
			c = c.substring(1);
		}
		return c + ":" + (phone == null ? "" : phone.trim());
	}

	private static void report(int event, int result, Object data) {
		for (EventHandler h : handlers) {
			h.afterEvent(event, result, data);
		}
	}

	private static Throwable error(String detail) {
		return new Throwable("{\"detail\":\"" + detail + "\"}");
	}

	private static void deliver(final VerifyCodeReadListener listener, final String sms) {
		new Thread() {
			@Override
			public void run() {
				listener.onReadVerifyCode(sms);
			}
		}.start();
	}

	public static void getVerificationCode(final String country, final String phone) {
		new Thread() {
			@Override
			public void run() {
				if (phone == null || !phone.trim().matches("[0-9]{5,20}")) {
					report(2, 0, error("手机号码格式错误"));
					return;
				}
				String code = String.format("%04d", random.nextInt(10000));
				codes.put(key(country, phone), code);
				report(2, -1, null);
				synchronized (SMSSDK.class) {
					if (reader != null) {
						deliver(reader, code);
					} else {
						unreadSms = code;
					}
				}
			}
		}.start();
	}

	public static void submitVerificationCode(final String country, final String phone, final String code) {
		new Thread() {
			@Override
			public void run() {
				String k = key(country, phone);
				String expected = codes.get(k);
				if (expected != null && expected.equals(code)) {
					codes.remove(k);
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("country", country);
					data.put("phone", phone);
					report(3, -1, data);
				} else {
					report(3, 0, error(expected == null ? "请先获取验证码" : "验证码错误"));
				}
			}
		}.start();
	}
}
