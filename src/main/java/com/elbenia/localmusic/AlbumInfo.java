package com.elbenia.localmusic;

/**
 * An album of the local songs: a row of table_album.
 */
public class AlbumInfo {
    public long album_id;
    public String album_name;
    public int number_of_songs;
}
