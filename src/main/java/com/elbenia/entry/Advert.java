package com.elbenia.entry;

/**
 * An advert: pic is the JSON text of its image URLs, url the page it opens.
 */
public class Advert {
    private String url;
    private String pic;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
