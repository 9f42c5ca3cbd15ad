/*
 * Inflates the player's middle page and fills its cover image, song name and singer name from
 * PlayerList's current song. This happens once, when the view is created.
 */
package com.elbenia.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayerList;

/**
 * Second page of PlayerActivity: the current song's cover, title and singer.
 */
public class PlayerBFrament extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_player_b, container, false);
        Song song = PlayerList.instance().getCurrentSong();
        // With no current song the views keep their layout defaults instead of failing on a null
        // song, and the inflated layout is still returned.
        if (song != null) {
            new RemoteImage(getActivity()).displayImage(song.getAlbpic(), (ImageView) view.findViewById(R.id.image));
            ((TextView) view.findViewById(R.id.song_name)).setText(song.getTitle());
            ((TextView) view.findViewById(R.id.singer_name)).setText(song.getArtname());
        }
        return view;
    }
}
