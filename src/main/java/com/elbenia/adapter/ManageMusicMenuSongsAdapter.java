/*
 * Binds each MusicMenuSongInfo.Data to a recycled row showing a check box, the song name and the
 * singer. The check state is read from a static map keyed by position, not from the row itself.
 * The constructor resets that map to false for every position, so only one adapter's selections
 * exist at a time, and building another adapter discards them. Callers change a check by writing
 * to the map that getIsSelected returns, then redraw the list to show it.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicMenuSongInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Check-box rows of a song list's songs for batch management. The row checks live in one static
 * map by position, which the managing screen reads and writes; each new adapter clears them.
 */
public class ManageMusicMenuSongsAdapter extends BaseAdapter {

    /**
     * Keys are row positions from 0 to size-1; they do not follow the songs if the list is
     * reordered or shrunk after construction.
     */
    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private ArrayList<MusicMenuSongInfo.Data> list;
    private Context context;

    public ManageMusicMenuSongsAdapter(ArrayList<MusicMenuSongInfo.Data> list, Context context) {
        this.list = list;
        this.context = context;
        isSelected.clear();
        // For example, three songs give {0:false, 1:false, 2:false}.
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.local_music_listview_item_manager, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.first_pic);
            // The row click toggles the box, so the box itself takes no touch or focus.
            holder.cb.setClickable(false);
            holder.cb.setFocusable(false);
            holder.name = (TextView) convertView.findViewById(R.id.local_music_name);
            holder.singer = (TextView) convertView.findViewById(R.id.local_music_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Boolean.TRUE.equals treats a missing key, such as a position added after construction,
        // as unchecked instead of failing while unboxing null.
        holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        holder.name.setText(list.get(position).musicname);
        holder.singer.setText(list.get(position).singer);
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cb;
        public TextView name;
        public TextView singer;
    }
}
