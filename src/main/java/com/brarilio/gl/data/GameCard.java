package com.brarilio.gl.data;

/**
 * Holds an action name and the activity it starts, plus an optional game and news item. Every
 * field stays null until it is set.
 */
public class GameCard {
	private String actionName;
    private String activity;
    private UserGame game;
    private NewsItem feed;
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public UserGame getGame() {
		return game;
	}
	public void setGame(UserGame game) {
		this.game = game;
	}
	public NewsItem getFeed() {
		return feed;
	}
	public void setFeed(NewsItem feed) {
		this.feed = feed;
	}
}
