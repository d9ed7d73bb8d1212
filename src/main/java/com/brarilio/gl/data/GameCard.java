package com.brarilio.gl.data;

/**
 * Holds a title and description plus an optional game and news item. Every field stays null until
 * it is set.
 */
public class GameCard {
	private String title;
    private String description;
    private UserGame game;
    private NewsItem feed;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
