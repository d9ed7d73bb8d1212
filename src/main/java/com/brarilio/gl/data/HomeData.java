package com.brarilio.gl.data;

/**
 * Plain state holder. A new instance has loaded and hasMore false and every other field null.
 * Nothing here checks that the fields agree with one another.
 */
public class HomeData {
	private GameCard card;
    private String banner;
    private boolean loaded;
    private boolean hasMore;
    private String header;
    private String footer;
    private String footnote;
	public GameCard getCard() {
		return card;
	}
	public void setCard(GameCard card) {
		this.card = card;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public String getFootnote() {
		return footnote;
	}
	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}
}
