/*
 * Process-wide singleton holding the play queue and a separate current-song reference. Songs are
 * matched by sonid, so adding a sonid already queued is skipped. next and last move by the current
 * song's position and wrap around the ends, and random picks any index uniformly. addAll also
 * saves the list it was given as JSON under last_sheet_tag.
 */
package com.elbenia.service;

import com.alibaba.fastjson.JSONArray;
import com.elbenia.YunApplication;
import com.elbenia.entry.Song;
import com.elbenia.utils.PreferencesUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PlayerList {
	private final List<Song> mList = new ArrayList<>();
	private Song mSongEntry;
	private SecureRandom random=new SecureRandom();
	private NinePlayer mNinePlayer ;
	private boolean bRandom ;
	private static PlayerList instance;
	
	/**
	 * Created lazily under the class lock.
	 */
	public static synchronized PlayerList instance(){
		if(instance==null){
			instance=new PlayerList();
		} 
		return instance;
	}
	
	public void setCurrentSong(Song entry){
		mSongEntry=entry;
	}
	
	/**
	 * Typed as the caller's kind of song: version M queues SongEntry, a Song of its own.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Song> T getCurrentSong(){
		// The cast is unchecked; a wrong target type fails with ClassCastException at the caller's
		// assignment.
		return (T) mSongEntry ;
	}
	public synchronized Song random(){
		Song entry = null;
		try {
			if (mList.size() <= 0) {
				return entry;
			}
			// nextInt(size) yields 0 to size-1.
			int nLen = random.nextInt(mList.size());
			entry = mList.get(nLen);
		}catch(Exception ex){

		}
		return entry ;
	}
	public synchronized Song next(){
		Song entry = null;
		if (mList.size() <= 0) {
			return entry;
		}
		if (mSongEntry == null) {
			entry = mList.get(0);
		}else{
			// findSongPos returns 0 for a song not in the list, so with 3 songs an absent current
			// song gives index 1.
			int pos=findSongPos(mSongEntry);
			pos++;
			// Wraps around: with 3 songs, position 2 becomes 3 and then 0.
			if(pos==mList.size()){
				pos=0;
			}
			entry = mList.get(pos);
		} 
		return entry ;
	} 
	public synchronized Song last(){
		Song entry = null;
		if (mList.size() <= 0) {
			return entry;
		}
		if (mSongEntry == null) {
			entry = mList.get(0);
		}else{
			int pos=findSongPos(mSongEntry);
			--pos;
			// Position 0, or an absent current song, wraps to the last index.
			if(pos==-1){
				pos = mList.size()-1;
			}
			entry = mList.get(pos);
		} 
		return entry ;
	} 
	public synchronized void addAll(List<? extends Song> list){ 
		for(int i=0;i<list.size();i++){
			Song entry=list.get(i);
			boolean bFind=findIsExist(entry);
			if(!bFind){
				mList.add(entry);
			}
		} 	
		// Adding a batch turns random mode off.
		bRandom=false;
		//save data
		try {
			// Saves the argument list itself, including songs skipped as duplicates.
			String last_playlist = JSONArray.toJSONString(list);
			PreferencesUtils.putSharePre(YunApplication.instance(), "last_sheet_tag", last_playlist);
		}catch(Exception e){}
	}
	private boolean findIsExist(Song sEntry){
		boolean bFind=false;
		for(int i=0;i<mList.size();i++){
			Song tEntry=mList.get(i);
			if(tEntry.getSonid().equals(sEntry.getSonid())){
				bFind=true;
				break;
			}
		} 
		return bFind;
	}
	/**
	 * Returns the first sonid match, or 0 when none matches, which cannot be told apart from the
	 * first position.
	 */
	public int findSongPos(Song sEntry){
		int pos=0;
		for(int i=0;i<mList.size();i++){
			Song tEntry=mList.get(i);
			if(tEntry.getSonid().equals(sEntry.getSonid())){
				pos= i;
				break;
			}
		} 
		return pos;
	}
	public synchronized void addSong(Song entry){ 
		boolean bFind=findIsExist(entry);
		if(!bFind){
			mList.add(entry);
		}
	}
	public synchronized List<Song> getPlayList(){
		// Returns the live list, so edits made through it bypass this object's lock.
		return mList ; 
	}
	public synchronized List<Song> remove(Song entry){
		// Removes by Song.equals rather than sonid and leaves the current song set.
		mList.remove(entry);
		return mList ; 
	}
	public synchronized void clear(){
		mSongEntry=null;
		bRandom=false;
		mList.clear();
	}
	public void setRandom(boolean bRandom){
		this.bRandom=bRandom;
	}
	public boolean getRandom(){
		return this.bRandom;
	}
}
