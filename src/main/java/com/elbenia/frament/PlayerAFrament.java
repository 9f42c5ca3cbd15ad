/*
 * Builds the play queue page as a plain ListView made in code, with no layout file. Each song
 * becomes one text row, read once from the PlayerList singleton when the view is created.
 */
package com.elbenia.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elbenia.entry.Song;
import com.elbenia.service.PlayerList;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of PlayerActivity: the play queue, one song and singer a row.
 */
public class PlayerAFrament extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are a snapshot, each like "Title - Singer", so later queue changes show only
        // when the fragment makes its view again.
        List<String> rows = new ArrayList<String>();
        for (Song song : PlayerList.instance().getPlayList()) {
            rows.add(song.getTitle() + " - " + song.getArtname());
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
