/*
 * Serializable holder of a reply's author name, avatar and text, so it can be carried inside a
 * serialized Comment; the accessors keep values unchanged.
 */
package com.elbenia.entry;

import java.io.Serializable;

/**
 * A reply to a Comment.
 */
public class Echo implements Serializable {
    private String username;
    private String avatar;
    private String reply;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
