package com.elbenia.localmusic;

/**
 * An artist of the local songs: a row of table_artist.
 */
public class ArtistInfo {
    public String artist_name;
    public int number_of_tracks;
}
