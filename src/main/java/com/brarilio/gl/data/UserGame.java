package com.brarilio.gl.data;

/**
 * Holds one entry of the user's game list. UserSession.hasGame matches entries by gameId alone and
 * ignores the other fields.
 */
public class UserGame {
	private int gameId;
	private String gameName;
	private String gameIcon;
	private String gameUrl;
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
	public String getGameUrl() {
		return gameUrl;
	}
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	public boolean isInstalled() {
		return installed;
	}
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
