/*
 * Holds one game of the user's list: id, name, icon, latest news and whether it is installed.
 * UserSession.hasGame matches entries by gameId.
 */
package com.brarilio.gl.data;

public class UserGame {
	/**
	 * Defaults to 0 until set, as installed defaults to false.
	 */
	private int gameId;
	private String gameName;
	private String gameIcon;
	private String latestNews;
	private boolean installed;
	
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getGameIcon() {
		return gameIcon;
	}
	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}
	public String getLatestNews() {
		return latestNews;
	}
	public void setLatestNews(String latestNews) {
		this.latestNews = latestNews;
	}
	public boolean isInstalled() {
		return installed;
	}
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
