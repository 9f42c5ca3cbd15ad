/*
 * Plain holder of six String fields, read and written through getters and setters with no checks;
 * t1, t2 and tid are kept exactly as given.
 */
package com.elbenia.entry;

/**
 * An entry of the recommendation page's "often" and "like" rows; type is its "class".
 */
public class Like {
    /**
     * Every field, type included, is a String, so test type against a value with equals, not ==.
     */
    private String type;
    private String pic;
    private String pv;
    private String t1;
    private String t2;
    private String tid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
