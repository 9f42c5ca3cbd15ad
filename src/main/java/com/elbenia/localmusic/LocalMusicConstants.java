/*
 * Holds the shared constant names and codes for the local music screens. The SP_ strings are keys
 * read from the preferences named by SP_NAME, and the SORT_ORDER_ strings name the sort choices
 * for each list. The UPDATE_ and REFESH_ strings name refresh and download-progress notices. FROM
 * is paired with the integer codes below, which run from 1 to 18 with no duplicates, so any new
 * code needs an unused value.
 */
package com.elbenia.localmusic;

/**
 * Interface fields are implicitly public, static and final, and a class that implements this
 * interface can use these names without qualifying them.
 */
public interface LocalMusicConstants {

	public static final String REFESH_START_FROM_NEXT_LV = "refesh_start_from_next_lv";
	public static final String REFESH_START_FROM_NEXT_LV_DOWNLOADING = "refesh_start_from_next_lv_downloading";

	public static final String SP_NAME = "com.ldw.music_preference";// sp get name
	public static final String SP_SHAKE_CHANGE_SONG = "shake_change_song";// sp shake set
	public static final String SP_FILTER_SIZE = "filter_size";// sp filter music size
	public static final String SP_FILTER_TIME = "filter_time";// sp filter music time
	public static final String SP_BG_PATH = "bg_path";// sp background path
	public static final String SP_AUTO_DOWNLOAD_LYRIC = "auto_download_lyric";

	/**
	 * 按歌手,歌曲首字母排序
	 */
	public static final String SORT_ORDER_NAME_LOCAL_ARTIST = "sort_order_name_local_artist";
	/**
	 * Each list has its own sort keys: artists and albums sort by name or number, music by name or
	 * time, and folders have only a default.
	 */
	public static final String SORT_ORDER_NUM_LOCAL_ARTIST = "sort_order_num_local_artist";

	public static final String SORT_ORDER_NAME_LOCAL_MUSIC = "sort_order_name_local_music";
	public static final String SORT_ORDER_TIME_LOCAL_MUSIC = "sort_order_time_local_music";

	public static final String SORT_ORDER_DEFALT_LOCAL_FOLDER = "sort_order_defalt_local_folder";

	public static final String SORT_ORDER_NAME_LOCAL_ALBUM = "sort_order_name_local_album";
	public static final String SORT_ORDER_NUM_LOCAL_ALBUM = "sort_order_num_local_album";

	public static final String UPDATE_RECENTLY_PLAY_NUM = "update_recently_play_num";// 最近播放列表刷新

	public static final String UPDATE_LOCAL_DATA_NEW_ADD = "update_local_data_new_add";// 新添加本地列表刷新
	public static final String UPDATE_LOCAL_DATA_DELETE = "update_local_data_delete";// 删除本地列表刷新

	public static final String UPDATE_MUSIC_MENU_LIST = "update_music_menu_list"; // 播放列表刷新

	public static final String UPDATE_DOWNLOADING_INFO = "update_downloading_info";// 更新下载的进度
	public static final String UPDATE_DOWNLOADED_NUM = "update_downloaded_num"; // 更新下载完成的数量
	public static final String UPDATE_DOWNLOADED_NUM_DATA = "update_downloaded_num_data";// 更新下载完成的数据

	public static final String UPDATE_LOCAL_MUSIC_NUM = "update_local_music_num";// 本地音乐总数量

	public static final String UPDATE_LOCAL_MENU_NUM = "update_local_menu_num";// 本地收藏数量更新
	public static final String UPDATE_LOCAL_MENU_NUM_LIST = "update_local_menu_num_list";

	public static final String FROM = "from";
	/**
	 * The START_FROM_ codes mark which screen opened the next one.
	 */
	public static final int START_FROM_ARTIST = 1;
	public static final int START_FROM_ALBUM = 2;
	public static final int START_FROM_LOCAL = 3;
	public static final int START_FROM_FOLDER = 4;
	public static final int START_FROM_FAVORITE = 5;

	/**
	 * Values 6 to 9 continue the same integer sequence, so they must not collide with the
	 * START_FROM_ codes.
	 */
	public static final int FOLDER_TO_MYMUSIC = 6;
	public static final int ALBUM_TO_MYMUSIC = 7;
	public static final int ARTIST_TO_MYMUSIC = 8;
	public static final int MENU_BACKGROUND = 9;

	/**
	 * Values 10 to 18 extend the sequence further, mixing a delete action with more origin codes.
	 */
	public static final int DELETE_LOCAL_MUSIC = 10;// 从本地列表中删除

	public static final int START_FROM_RECNETLY = 11;// 从最近播放
	public static final int START_FROM_ADD_LOCALMUSIC = 12;// 从添加本地音乐
	public static final int START_FROM_UPLV = 13;
	public static final int START_FROM_SELEF = 14;

	public static final int START_FROM_MUSIC_MENU = 15;// 从我的音乐--快捷列表

	public static final int START_FROM_MUSIC_DOWNLOAD = 16;// 从音乐下载
	public static final int START_FROM_MUSIC_DOWNLOADING = 17;// 从正在下载

	public static final int START_FROM_MANAGER_MUSIC_MENU = 18;// 从编辑播放列表返回
}
