package com.elbenia.localmusic;

import com.elbenia.bean.MusicInfo;

/**
 * One song on the device: a row of the local music, favorite or downloaded table.
 */
public class LocalMusicInfo {
    /** Row id in the table the song was read from. */
    public int _id;
    /** MediaStore Audio._ID; for a download, the remote song id. */
    public int songId;
    /** MediaStore ALBUM_ID. */
    public long albumId;
    public String musicName;
    public String artist;
    /** Path of the file. */
    public String data;
    /** Path of the folder holding the file. */
    public String folder;
    public String duration;
    /** _id of the local menu (table_local_music_menu) a favorite row belongs to. */
    public int favorite;

    /**
     * The song as the player takes it: a local song with no picture path, whose id is its song
     * id.
     */
    public static MusicInfo ToMusicinfo(LocalMusicInfo info) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setId(String.valueOf(info.songId));
        musicInfo.setSongid(info.songId);
        musicInfo.setAlbum_id(info.albumId);
        musicInfo.setMusicName(info.musicName);
        musicInfo.setArtist(info.artist);
        musicInfo.setPath(info.data);
        musicInfo.setDuration(info.duration);
        musicInfo.setSinger_img_path("");
        musicInfo.setWhere("local");
        return musicInfo;
    }
}
