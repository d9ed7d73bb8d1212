/*
 * Holds one article's fields for display, with a getter and setter per field and no checks.
 * Strings start as null and video starts as 0.
 */
package com.brarilio.gl.data;

public class Article {
    /**
     * Kept as an int; nothing here limits its range.
     */
    private int video;
    private String url;
    private String thumb;
    private String title;
    private String source;
    private String summary;
    /**
     * GetuiReceiver stores relative text from DateFormatter here, such as "3天前" or "最近", not a
     * timestamp.
     */
    private String publishedTime;
    private String commentedTime;
    private String gameName;

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getCommentedTime() {
        return commentedTime;
    }

    public void setCommentedTime(String commentedTime) {
        this.commentedTime = commentedTime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
