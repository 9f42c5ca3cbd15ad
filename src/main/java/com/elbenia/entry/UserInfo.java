/*
 * Plain holder of a user's uid, name and avatar, all Strings, stored and returned unchanged by the
 * accessors; nothing here reads or writes preferences.
 */
package com.elbenia.entry;

/**
 * The signed-in user, from the login reply.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}
