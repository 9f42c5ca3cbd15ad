/*
 * Plain data holder with four String fields (sid, style, pic, pv), each exposed by a getter and
 * setter that store the value unchanged.
 */
package com.elbenia.entry;

/**
 * A station or song list of a Category.
 */
public class CategoryChild {
    private String sid;
    private String style;
    private String pic;
    /**
     * Stored as a String, so callers that parse it as a number must handle non-numeric text.
     */
    private String pv;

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

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }
}
