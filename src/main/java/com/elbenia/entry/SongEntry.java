package com.elbenia.entry;

/**
 * Version M's song. It is a Song, so PlayerList queues it and ElbeniaService plays it; M's names
 * stand for Song's fields: name is the title, singerName the artname, remote the mp3 URL,
 * largeImage the albpic and albumId the albid. xUtils' DbUtils stores it in the "download" and
 * "cache" databases with id as the key.
 */
public class SongEntry extends Song {

    private String id;
    private String smallImage;
    private String parentId;
    private String remark;
    /** 1 once the file is downloaded, 0 while it waits in the download queue. */
    private int isDownload;
    private long download_total;
    private long download_current;
    /** Ticked in the download manager's list; not stored. */
    private transient boolean sel;

    public SongEntry() {
        // M reads these as numbers, so they start at 0 rather than null.
        setDuration(0L);
        setCurrent(0);
        setPercent(0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        setSonid(id);
    }

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public String getSingerName() {
        return getArtname();
    }

    public void setSingerName(String singerName) {
        setArtname(singerName);
    }

    public String getRemote() {
        return getMp3();
    }

    public void setRemote(String remote) {
        setMp3(remote);
    }

    public String getLargeImage() {
        return getAlbpic();
    }

    public void setLargeImage(String largeImage) {
        setAlbpic(largeImage);
    }

    public String getAlbumId() {
        return getAlbid();
    }

    public void setAlbumId(String albumId) {
        setAlbid(albumId);
    }

    public void setDuration(long duration) {
        setDuration(Integer.valueOf((int) duration));
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public long getDownload_total() {
        return download_total;
    }

    public void setDownload_total(long download_total) {
        this.download_total = download_total;
    }

    public long getDownload_current() {
        return download_current;
    }

    public void setDownload_current(long download_current) {
        this.download_current = download_current;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
