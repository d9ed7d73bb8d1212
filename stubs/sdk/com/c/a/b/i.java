// Stand-in for the upload SDK's upload manager: POSTs the bytes to the system property gl.upload.url
// with ?key=&token=, on a background thread; the handler gets the status and JSON answer on the main looper.
package com.c.a.b;

import android.os.Handler;
import android.os.Looper;

import com.c.a.a.f;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class i {
	public void a(final byte[] data, final String key, final String token, final g handler, Object options) {
		new Thread() {
			@Override
			public void run() {
				int status = -1;
				JSONObject response = null;
				try {
					URL url = new URL(System.getProperty("gl.upload.url") + "?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							body.write(buf, 0, n);
						}
						in.close();
						response = new JSONObject(body.toString("UTF-8"));
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final f info = new f(status);
				final JSONObject answer = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.a(key, info, answer);
					}
				});
			}
		}.start();
	}
}
