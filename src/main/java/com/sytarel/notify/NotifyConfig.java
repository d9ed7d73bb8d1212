/*
 * Serializable so it can travel as a single extra along with a download. Setters exist only for
 * notification, title and content, so wifiOnly, ticker, sound and vibrate keep their defaults of
 * false or null unless an instance is deserialized with other values.
 */
package com.sytarel.notify;

import java.io.Serializable;

/**
 * Notification settings sent along with a download (NMDownloadService's "getui_notify").
 */
public class NotifyConfig implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stored form readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private boolean wifiOnly;
	private boolean notification;
	private String ticker;
	private String title;
	private String content;
	private boolean sound;
	private boolean vibrate;

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public String getTicker() {
		return ticker;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibrate() {
		return vibrate;
	}

}
