package com.elbenia.service;

import com.elbenia.bean.MusicInfo;

import java.util.ArrayList;

/**
 * Gets the whole player snapshot at once: state, mode, list and current index.
 */
public interface OnPlayerStateChangeListener {

	/**
	 *  给播放器添加状态改变侦听
	 * 
	 * @param playerState 播放器状态，例如： 播放中，暂停，停止
	 * @param playerMode 播放模式，例如： 列表循环、单曲循环、随机播放
	 * @param playList 播放列表
	 * @param playIndex 播放索引
	 */
	public abstract void onStateChange(int playerState, int playerMode,ArrayList<MusicInfo> playList, int playIndex); 
}
