/*
 * Plain mutable holder of ten String fields and one int, each exposed through its own getter and
 * setter, with no validation or other logic.
 */
package com.elbenia.entry;

public class Detail {

	private String sonid;
	private String title;
	private String lyrics;
	private String lyricii;
	private String memo;
	private String caution;
	private String artname;
	private String artid;
	private String albtitle;
	private String albid;
	/**
	 * As a primitive int, enjoy is 0 whenever a constructor does not set it and can never be null,
	 * unlike the Integer fields of Song.
	 */
	private int enjoy;

	public Detail() {}
	
	/**
	 * Sets only sonid; every other String field stays null and enjoy stays 0.
	 */
	public Detail(String sonid) {
		this.sonid = sonid;
	}
	
	/**
	 * Ten String parameters sit side by side, so swapping two of them still compiles and silently
	 * stores values in the wrong fields; enjoy comes last.
	 */
	public Detail(String sonid, String title, String lyrics, String lyricii,
			String memo, String caution, String artname, String artid, 
			String albtitle, String albid, int enjoy) {
		this.sonid = sonid;
		this.title = title;
		this.lyrics = lyrics;
		this.lyricii = lyricii;
		this.memo = memo;
		this.caution = caution;
		this.artname = artname;
		this.artid = artid;
		this.albtitle = albtitle;
		this.albid = albid;
		this.enjoy = enjoy;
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

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public String getLyricii() {
		return lyricii;
	}

	public void setLyricii(String lyricii) {
		this.lyricii = lyricii;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCaution() {
		return caution;
	}

	public void setCaution(String caution) {
		this.caution = caution;
	}
	
	public String getArtname() {
		return artname;
	}

	public void setArtname(String artname) {
		this.artname = artname;
	}

	public String getArtid() {
		return artid;
	}

	public void setArtid(String artid) {
		this.artid = artid;
	}

	public String getAlbtitle() {
		return albtitle;
	}

	public void setAlbtitle(String albtitle) {
		this.albtitle = albtitle;
	}

	public String getAlbid() {
		return albid;
	}

	public void setAlbid(String albid) {
		this.albid = albid;
	}

	public int getEnjoy() {
		return enjoy;
	}

	public void setEnjoy(int enjoy) {
		this.enjoy = enjoy;
	}

}
