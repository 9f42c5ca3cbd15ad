/*
 * Serializable holder of a song list's id, title, tag, pv and pic, all Strings, so an instance can
 * be put into a Bundle; its accessors store and return values unchanged.
 */
package com.elbenia.entry;

import java.io.Serializable;

/**
 * A song list.
 */
public class Gedan implements Serializable {
    private String id;
    private String title;
    private String tag;
    private String pv;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
