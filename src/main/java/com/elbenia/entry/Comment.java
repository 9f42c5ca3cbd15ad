/*
 * Serializable data holder for a comment's id, author, text, reply text, upload time and replies;
 * the accessors store and return values unchanged. The replies list is held by reference and is
 * null until setList runs.
 */
package com.elbenia.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a song, with its replies.
 */
public class Comment implements Serializable {
    private String id;
    private String username;
    private String avatar;
    private String review;
    /**
     * good and bad are Strings, not numbers, so parse them before any arithmetic.
     */
    private String good;
    private String bad;
    private String reply;
    private String uptime;
    /**
     * Echo is Serializable as well, so a comment with its replies can be serialized as long as the
     * list implementation is.
     */
    private List<Echo> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public List<Echo> getList() {
        return list;
    }

    public void setList(List<Echo> list) {
        this.list = list;
    }
}
