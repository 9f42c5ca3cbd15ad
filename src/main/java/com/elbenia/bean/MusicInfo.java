/*
 * Describes one song, local or online, and can be passed between Android components as a
 * Parcelable or stored as Serializable. writeToParcel and CREATOR.createFromParcel must write and
 * read the same fields in the same order: eleven strings, then songid and album_id as longs. The
 * where tag chooses equality: two "local" songs compare by songid and anything else by identity,
 * and hashCode follows the same split.
 */
package com.elbenia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MusicInfo implements Serializable, Parcelable {

	/**
	 * Numeric id used by equals and hashCode for local songs; the string id is separate and
	 * neither is derived from the other.
	 */
	private long songid;// 歌曲的id
	
	private long album_id; //专辑id
	
	/**
	 * Defaults to "internet", so a new instance uses identity equality until where is set to
	 * "local".
	 */
	private String where = "internet";
	
	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public long getSongid() {
		return songid;
	}

	public void setSongid(long songid) {
		this.songid = songid;
	}

	/**
	 * @return the playerAlbum 播放界面的专辑图片路径
	 */
	public String getPlayerAlbum() {
		return playerAlbum;
	}

	/**
	 * @param playerAlbum
	 *            the playerAlbum to set 播放界面的专辑图片路径
	 */
	public void setPlayerAlbum(String playerAlbum) {
		this.playerAlbum = playerAlbum;
	}

	private String singer; // 此为歌手名

	private String musicname;// 歌曲的名

	private String album; // 专辑

	private String duration;

	private String size;

	private String path;
	
	private String playerAlbum;//歌词播放界面的专辑图

	public MusicInfo() {
		super();
	}

	public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {

		@Override
		public MusicInfo createFromParcel(Parcel source) {
			// Each read must match the matching write in writeToParcel; adding a field to one but
			// not the other shifts every later value.
			MusicInfo music = new MusicInfo();
			music.setId(source.readString());
			music.setMusicName(source.readString());
			music.setArtist(source.readString());
			music.setAlbum(source.readString());
			music.setPath(source.readString());
			music.setDuration(source.readString());
			music.setSize(source.readString());
			music.setSinger_img_path(source.readString());
			music.setAlbum_name(source.readString());
			music.setPlayerAlbum(source.readString());
			music.setWhere(source.readString());
			music.setSongid(source.readLong());
			music.setAlbum_id(source.readLong());
			return music;
		}

		@Override
		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}

	};

	public long getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(long album_id) {
		this.album_id = album_id;
	}

	public String getMusicName() {
		return musicname;
	}

	public void setMusicName(String musicName) {
		this.musicname = musicName;
	}

	/**
	 * Artist is stored in the singer field; getArtist and setArtist are its only accessors.
	 */
	public String getArtist() {
		return singer;
	}

	public void setArtist(String artist) {
		this.singer = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String mp3_time) {
		this.duration = mp3_time;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setPath(String str) {
		path = str;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	private static final long serialVersionUID = 1L;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(musicname);
		dest.writeString(singer);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeString(duration);
		dest.writeString(size);
		dest.writeString(singer_img_path);
		dest.writeString(album_name);
		dest.writeString(playerAlbum);
		dest.writeString(where);
		dest.writeLong(songid);
		dest.writeLong(album_id);
	}

	private String singer_img_path;

	public void setSinger_img_path(String singer_img_path) {
		this.singer_img_path = singer_img_path;
	}

	public String getSinger_img_path() {
		return singer_img_path;
	}

	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	private String album_name;

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_name() {
		return album_name;
	}
	
	/**
	 * Public field not written to the parcel, so a parceled copy always comes back with is_read
	 * false.
	 */
	public boolean is_read = false;
	
	
	/**
	 * If both where values are "local", songids are compared, otherwise identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof MusicInfo) {
			MusicInfo minfo = (MusicInfo) o;
			// 本地歌曲按歌曲id比较
			if ("local".equals(where) && "local".equals(minfo.where)) {
				return this.songid == minfo.songid;
			}
			return super.equals(o);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Checks only this object's where, but two equal local songs both have where "local", so
		// equal objects share a hash; e.g. songid 4294967297 hashes to 0. Changing where or songid
		// while the object is a hash set member or map key makes it unfindable.
		if ("local".equals(where)) {
			return (int) (songid ^ (songid >>> 32));
		}
		return super.hashCode();
	}
}
