/*
 * Plain Serializable holder for one row of the SONG table. Every field is boxed so that SQL NULL
 * can be kept as null. SongDao reads and writes it through the getters, the setters and the
 * 13-argument constructor.
 */
package com.elbenia.entry;

import java.io.Serializable;

public class Song implements Serializable {

	/**
	 * Text primary key; SongDao returns it as the entity key and binds it without a null check, so
	 * it has to be set before a Song is stored.
	 */
	private String sonid;
	private String title;
	private String artname;
	private String mp3;

	private String albid;
	private String albpic;

	private String local;
	private Integer duration;

	private Integer current;
	private Integer percent;

	/**
	 * Three-valued flags: null means no value stored, which differs from false, written by SongDao
	 * as 0.
	 */
	private Boolean history;
	private Boolean like;
	private Boolean download;
	
	/**
	 * Leaves every field null, including the key.
	 */
	public Song() {}
	
	public Song(String sonid) {
		this.sonid = sonid;
	}
	
	/**
	 * Parameter order is the column order of SongDao.Properties, ordinal 0 through 12;
	 * SongDao.readEntity passes cursor values positionally, so swapping neighbours of the same
	 * type here would load values into the wrong fields without any compile error.
	 */
	public Song(String sonid, String title, String artname, String mp3,
			String albid, String albpic, String local, Integer duration,
			Integer current, Integer percent, Boolean history, Boolean like, Boolean download) {
		this.sonid = sonid;
		this.title = title;
		this.artname = artname;
		this.mp3 = mp3;
		this.albid = albid;
		this.albpic = albpic;
		this.local = local;
		this.duration = duration;
		this.current = current;
		this.percent = percent;
		this.history = history;
		this.like = like;
		this.download = download;
	}

	public String getSonid() {
		return sonid;
	}

	public void setSonid(String sonid) {
		this.sonid = sonid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtname() {
		return artname;
	}

	public void setArtname(String artname) {
		this.artname = artname;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getAlbid() {
		return albid;
	}

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public String getAlbpic() {
		return albpic;
	}

	public void setAlbpic(String albpic) {
		this.albpic = albpic;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getCurrent() {
		return current;
	}

	public void setCurrent(Integer current) {
		this.current = current;
	}

	public Integer getPercent() {
		return percent;
	}

	public void setPercent(Integer percent) {
		this.percent = percent;
	}

	public Boolean getHistory() {
		return history;
	}

	public void setHistory(Boolean history) {
		this.history = history;
	}

	public Boolean getLike() {
		return like;
	}

	public void setLike(Boolean like) {
		this.like = like;
	}

	public Boolean getDownload() {
		return download;
	}

	public void setDownload(Boolean download) {
		this.download = download;
	}
	
}
