/*
 * Plain holder of one local song list: its id, its name and its song count. Each is set and read
 * through a getter and setter with no checks.
 */
package com.elbenia.localmusic;

/**
 * A local song list: a row of table_local_music_menu.
 */
public class LocalMenuInfo {
    private int id;
    private String menuname;
    private int song_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public int getSong_number() {
        return song_number;
    }

    public void setSong_number(int song_number) {
        this.song_number = song_number;
    }
}
