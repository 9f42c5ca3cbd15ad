/*
 * Plain data holder for one category: four String fields, read and written through matching
 * getters and setters with no checks.
 */
package com.elbenia.entry;

/**
 * A category; style holds the JSON text of its CategoryChild list.
 */
public class Category {
    private String catid;
    private String catname;
    private String catpic;
    /**
     * Kept as raw text; nothing here parses it.
     */
    private String style;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatpic() {
        return catpic;
    }

    public void setCatpic(String catpic) {
        this.catpic = catpic;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
