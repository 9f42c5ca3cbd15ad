package com.elbenia.entry;

import java.io.Serializable;

/**
 * Version M's song list or song-list category: id and title, with the cover and song count of a
 * user's list.
 */
public class BillEntry implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String count;
    private int type;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
