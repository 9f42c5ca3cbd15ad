/*
 * Plain holder of three Strings, sid, style and pic, written and read through getters and setters
 * that keep the values unchanged.
 */
package com.elbenia.entry;

/**
 * A radio station of the recommendation page.
 */
public class DianTai {
    private String sid;
    private String style;
    private String pic;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
