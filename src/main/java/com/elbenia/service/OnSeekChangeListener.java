package com.elbenia.service;

/**
 * Progress callback; times arrive both as ints and as preformatted strings.
 */
public interface OnSeekChangeListener {
	
	/**
	 * 给播放器添加进度改变侦听
	 * 
	 * @param totalTime 文件总时间
	 * @param second 文件缓冲量
	 * @param position 文播放位置
	 * @param currentTime 文件当前播放时间
	 * @param duration 文件播放时间
	 */
	public abstract void onSeekChange(int totalTime,int second,int position, String currentTime,String duration); 
}
