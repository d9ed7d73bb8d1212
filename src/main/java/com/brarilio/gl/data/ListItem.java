/*
 * Holds one comment entry: the commenter's nickname and two avatar links, plus the comment's id,
 * text and time. All are stored as strings with plain accessors and no checks.
 */
package com.brarilio.gl.data;

public class ListItem {
    private String avatarHd;
    private String nickname;
    private String commentId;
    private String avatarLarge;
    private String content;
    /**
     * Kept as text, so any date formatting happens before it is set.
     */
    private String time;

    public String getAvatarHd() {
        return avatarHd;
    }

    public void setAvatarHd(String avatarHd) {
        this.avatarHd = avatarHd;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
