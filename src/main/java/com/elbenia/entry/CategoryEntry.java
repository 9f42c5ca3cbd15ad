/*
 * Serializable data holder, so an instance can travel in a Bundle or Intent extra; every field is
 * set and read through plain accessors with no checks. Its song list is held by reference and
 * stays null until setList is called.
 */
package com.elbenia.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Version M's category: a song list, chart, carousel item or radio channel, with the songs once
 * they are fetched.
 */
public class CategoryEntry implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String note;
    private String fenlei;
    /**
     * The count is kept as text rather than a number.
     */
    private String clickNum;
    /** Unix time in seconds. */
    private long date;
    /**
     * Serializing the entry also serializes this list, so its element type must be serializable
     * too.
     */
    private List<SongEntry> list;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<SongEntry> getList() {
        return list;
    }

    public void setList(List<SongEntry> list) {
        this.list = list;
    }
}
