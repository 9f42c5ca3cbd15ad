/*
 * Holds one song's download record (ids, source url, save path, lengths, state and display fields)
 * and converts it to and from the other song types. clone builds a record from a MusicInfo, taking
 * the storage root from SwitchDao and turning the song name into a file name through toFileName.
 * ToMusicInfo maps a record back to a MusicInfo with a caller-given where tag. ToLocalMusicInfo
 * maps it to a LocalMusicInfo that points at the saved file rather than the url.
 */
package com.elbenia.bean;

import android.content.Context;

import com.elbenia.localmusic.LocalMusicInfo;
import com.elbenia.localmusic.SwitchDao;

import java.io.File;

public class DownloadInfo {             
	private String musicid; //歌曲的id
	private String musicName;//歌曲的名
	private String url; //下载地址
	private String savePath; //保存路径
	/**
	 * Starts at 0, so a record made by the no-argument or seven-argument constructor reports zero
	 * total length until setTotal is called.
	 */
	private long total=0; //文件的总长度
	private long compeleteSize; //已经下载的长度
	private String singer; //歌手
	private String duration;//时间
	/**
	 * Kept as a plain string with no check on its value.
	 */
	private String downloadstate;
	private String albumName; //专辑名
	private String pic_path; //图片路径
	 
	public DownloadInfo(){
		
	}

	/**
	 * The int lengths widen to long, so this constructor cannot set a length above
	 * Integer.MAX_VALUE.
	 */
	public DownloadInfo(int total, int compeleteSize, String url,
			String musicid, String musicname, String savePath, String downloadstate,String singer,String duration,String albumName,String pic_path) {
		super();

		this.total = total;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.musicid=musicid;
		this.musicName=musicname;
		this.savePath=savePath;
		this.downloadstate=downloadstate;
		this.singer=singer;
		this.duration=duration;
		this.albumName=albumName;
		this.pic_path=pic_path;
	}
	
	
	/**
	 * Leaves both lengths at 0 and downloadstate and albumName null.
	 */
	public DownloadInfo(String url, String musicid,
			String musicname, String savePath,String singer,String duration,String pic_path) {
		super();

		this.url = url;
		this.musicid=musicid;
		this.musicName=musicname;
		this.savePath=savePath;
		this.singer=singer;
		this.duration=duration;
		this.pic_path=pic_path;
	}

	
	public String getAlbumName() {
		return albumName;
	}


	public void setAlbumName(String zAlbumName) {
		this.albumName = zAlbumName;
	}


	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDownloadstate() {
		return downloadstate;
	}


	public void setDownloadstate(String downloadstate) {
		this.downloadstate = downloadstate;
	}


	/**
	 * Copies the MusicInfo's path into url and its album_name, not album, into albumName; a new
	 * SwitchDao is made on each call.
	 */
	public static DownloadInfo clone(MusicInfo info,Context context){
		SwitchDao swdao = new SwitchDao(context);
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setMusicid(info.getId());
		downloadInfo.setMusicName(info.getMusicName());
		downloadInfo.setUrl(info.getPath());
		downloadInfo.setSinger(info.getArtist());
		downloadInfo.setDuration(info.getDuration());
		// Save path is the "storeplace" switch value plus elbenia/music/<name>.mp3, e.g. "/sdcard"
		// and "A/B" give "/sdcard/elbenia/music/A_B.mp3"; a null name gives "null.mp3".
		downloadInfo.setSavePath(swdao.getSwitchStateByname("storeplace")+File.separator+"elbenia"+File.separator+"music"+File.separator+toFileName(downloadInfo.getMusicName())+".mp3");
		downloadInfo.setAlbumName(info.getAlbum_name());
		downloadInfo.setPic_path(info.getSinger_img_path());
		return downloadInfo;
	}
	
	/**
	 * Replaces '/', '\' and the platform separator with '_', so the name cannot add directory
	 * levels to the save path; null passes through unchanged.
	 */
	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
	}
	
	/**
	 * Maps url back into path and pic_path into singer_img_path; albumName, savePath and the
	 * lengths are not carried over, and where comes from the caller.
	 */
	public static MusicInfo ToMusicInfo(DownloadInfo dinfo,String where){
		MusicInfo musicinfo = new MusicInfo();
		musicinfo.setPath(dinfo.getUrl());
		musicinfo.setMusicName(dinfo.getMusicName());
		musicinfo.setArtist(dinfo.getSinger());
		musicinfo.setId(dinfo.getMusicid());
		musicinfo.setDuration(dinfo.getDuration());
		musicinfo.setSinger_img_path(dinfo.getPic_path());
		musicinfo.setWhere(where);
		return musicinfo;
	}
	
	public static LocalMusicInfo ToLocalMusicInfo(DownloadInfo dinfo){
		LocalMusicInfo lminfo = new LocalMusicInfo();
		lminfo.data = dinfo.getSavePath();
		lminfo.musicName = dinfo.getMusicName();
		lminfo.artist = dinfo.getSinger();
		// Integer.parseInt throws NumberFormatException when musicid is null or not a decimal int,
		// e.g. "123" gives 123 but "a1" fails.
		lminfo.songId=Integer.parseInt(dinfo.getMusicid()) ;
		lminfo.duration=dinfo.getDuration();
		return lminfo;
	}
	
	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicname) {
		this.musicName = musicname;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(long compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		// Only id, name, completed length and save path appear, so total and url are absent from
		// the string.
		return "DownloadInfo [musicid=" + musicid + ",musiname="
				+ musicName + ",compeleteSize=" + compeleteSize
				+ ",savepath=" + savePath + "]";
	}
}
