/*
 * Lists at most the first three local playlists. Each row shows a fixed icon, the playlist name
 * and its song count, which FavoriteInfoDao reads by playlist id. Rows reuse their views through
 * ViewHolder tags.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;

import java.util.List;

/**
 * 适配三个本地歌单
 */
public class ThreeLocalMenuAdapter extends BaseAdapter {

    private List<LocalMenuInfo> info;
    private Context context;
    private FavoriteInfoDao fdao = null;
    public ThreeLocalMenuAdapter(Context context, List<LocalMenuInfo> info) {
        fdao=new FavoriteInfoDao(context);
        this.context=context;
        this.info = info;
    }

    @Override
    public int getCount() {
        // The count is capped at three: for example, 5 playlists give 3 rows, and 2 give 2. The
        // ListView therefore never asks for positions beyond the third.
        return info.size()<=3?info.size():3;
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the playlist's own id is not used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view to reuse. Reused rows get
        // their widgets from the tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater
                    .from(context).inflate(
                            R.layout.mymusic_menu_listview_item_local, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.music_menu_img_local);
            holder.name = (TextView) convertView
                    .findViewById(R.id.music_menu_name_local);
            holder.number = (TextView) convertView
                    .findViewById(R.id.music_menu_detail_local);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.img.setImageDrawable(context.getResources().getDrawable(
                R.drawable.listicon_bendigedan));
        holder.name.setText(info.get(position).getMenuname());
        // The id is turned into a string and its count is read from the database each time a row
        // is bound, followed by the 首 suffix.
        holder.number.setText( fdao.getDataCountById(info.get(position).getId()+"")+"首 ");
        return convertView;
    }

    // 列表项的holder
    private class ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView number;
    }

}
