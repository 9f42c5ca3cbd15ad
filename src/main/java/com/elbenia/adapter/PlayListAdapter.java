/*
 * Feeds a ListView from the caller's list of MusicInfo, reusing each row's two TextViews through a
 * ViewHolder kept in the row's tag. The list is held by reference, not copied, so the caller's
 * later edits show after notifyDataSetChanged. setPlayPosition only records the index, so the
 * caller must refresh the view before the new colour appears.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;

import java.util.ArrayList;

/**
 * Rows of the play queue (song and singer); the song at the play position is drawn in red.
 */
public class PlayListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MusicInfo> musicList;
    /**
     * -1 matches no row, so nothing is highlighted until setPlayPosition is called.
     */
    private int playPosition = -1;

    public PlayListAdapter(Context context, ArrayList<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.play_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.play_list_item_name);
            holder.artist = (TextView) convertView.findViewById(R.id.play_list_item_artist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MusicInfo info = musicList.get(position);
        // Rows are numbered from one: position 0 holding a song named A shows "1. A".
        holder.name.setText((position + 1) + ". " + info.getMusicName());
        holder.artist.setText(info.getArtist());
        // Both branches set a colour because a recycled row may still be red from the song it
        // showed before.
        int color = position == playPosition ? Color.RED : Color.BLACK;
        holder.name.setTextColor(color);
        holder.artist.setTextColor(color);
        return convertView;
    }

    private class ViewHolder {
        private TextView name;
        private TextView artist;
    }
}
