/*
 * Shows the current song's lyrics as a ListView of text lines that starts empty. LyricHandler's
 * callback fills it by adding each LyrcEntry's content to the adapter. Only a current song that is
 * a SongEntry gets a lyric lookup; any other song, or none, leaves the list empty.
 */
package com.elbenia.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.entry.LyrcEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayerList;

import java.util.List;

/**
 * Third page of PlayerActivity: the lyrics of the current song, fetched as JiuPlayerActivity does.
 */
public class PlayerCFrament extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // Declared final so the anonymous callback can add rows to this adapter after onCreateView
        // has returned the list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        Song song = PlayerList.instance().getCurrentSong();
        if (song instanceof SongEntry) {
            new LyricHandler(getActivity(), new LyricHandler.LyricResult() {
                @Override
                public void onResult(List<LyrcEntry> list) {
                    // A null result adds nothing, so the page stays an empty list.
                    if (list != null) {
                        for (LyrcEntry entry : list) {
                            adapter.add(entry.getContent());
                        }
                    }
                }
            }).loadData(getString(R.string.search_geci_music), (SongEntry) song);
        }
        return listView;
    }
}
