package com.brarilio.gl.data;

/**
 * Plain state holder. A new instance has sound and vibrate false and every other field null.
 * Nothing here checks that the fields agree with one another.
 */
public class HomeData {
	private GameCard card;
    private String ticker;
    private boolean sound;
    private boolean vibrate;
    private String icon;
    private String title;
    private String content;
	public GameCard getCard() {
		return card;
	}
	public void setCard(GameCard card) {
		this.card = card;
	}
	public String getTicker() {
		return ticker;
	}
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	public boolean isSound() {
		return sound;
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	public boolean isVibrate() {
		return vibrate;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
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
}
